/*
 * Holds one profile-menu entry: a key and a name that are read-only, plus a status int that
 * callers can change through setStatus.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ChatProfileMenu implements Serializable {
    private String key;
    private int status;
    private String name;

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }
}
