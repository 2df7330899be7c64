/*
 * Pairs a text content string with an image URL; content can be replaced through setContent, while
 * the URL is read-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class EmoticonImage implements Serializable {
    private String content;
    private String image_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }
}
