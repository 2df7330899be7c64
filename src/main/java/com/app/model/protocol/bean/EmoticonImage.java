package com.app.model.protocol.bean;

import java.io.Serializable;

public class EmoticonImage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
