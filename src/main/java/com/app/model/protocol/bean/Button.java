/*
 * Button description parsed from data: text content, a client URL, a style name, an integer
 * timeout and four color strings for text, start, end and stroke. Content, client URL and style
 * can be overwritten after parsing. The timeout reads 0 and each color reads null when its key is
 * absent.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Button implements Serializable {
    private String content;
    private String client_url;
    private String style;
    private int timeout;
    private String text_color;
    private String start_color;
    private String end_color;
    private String stroke_color;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getText_color() {
        return text_color;
    }

    public String getStart_color() {
        return start_color;
    }

    public String getEnd_color() {
        return end_color;
    }

    public String getStroke_color() {
        return stroke_color;
    }
}
