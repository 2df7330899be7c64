/*
 * One chat message in a room: the String room_id, the content and the sending User, all read-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RoomChat implements Serializable {
    private String room_id;
    private String content;
    private User sender;

    public String getRoom_id() {
        return room_id;
    }

    public String getContent() {
        return content;
    }

    public User getSender() {
        return sender;
    }
}
