/*
 * Menu entry built from key, title, type and status. Only status can change afterwards, through
 * setStatus, so the other three stay as constructed.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class GeneralMenu implements Serializable {
    private String key;
    private String title;
    private int type;
    private int status;

    public GeneralMenu(String key, String title, int type, int status) {
        this.key = key;
        this.title = title;
        this.type = type;
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The value is not checked; any int is stored.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
