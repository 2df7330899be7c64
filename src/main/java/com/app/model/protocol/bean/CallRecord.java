/*
 * Read-only call record: sender and receiver User objects, type and content strings, and the
 * creation time as a text string.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class CallRecord implements Serializable {
    private User sender;
    private User receiver;
    private String type;
    private String content;
    private String created_at_text;

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }
}
