package com.app.model.protocol.bean;

import java.io.Serializable;

public class ChatProfileMenu implements Serializable {
    private String key;
    private int status;

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }
}
