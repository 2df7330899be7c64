/*
 * Read-only quick-reply entry: an int id, its text and an is_system flag.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class FastWord implements Serializable {
    private int id;
    private String content;
    private boolean is_system;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isIs_system() {
        return is_system;
    }
}
