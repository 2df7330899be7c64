package com.app.model.protocol.bean;

import java.io.Serializable;

public class CallRecord implements Serializable {
    private User sender;
    private User receiver;
    private String type;

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public String getType() {
        return type;
    }
}
