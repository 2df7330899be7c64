/*
 * Serializable wrapper around one content string, which setContent can replace and which is null
 * until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Content implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
