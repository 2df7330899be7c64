/*
 * Serializable share parameters filled through setters: type and id can be set and read, while
 * room_user_id can only be set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ShareParam implements Serializable {
    private String type;
    private String id;
    private String room_user_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoom_user_id(String room_user_id) {
        this.room_user_id = room_user_id;
    }
}
