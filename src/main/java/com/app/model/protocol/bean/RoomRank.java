/*
 * Ranking snapshot for one room: a String room_id, an online_user_num string and two User lists,
 * users and top_users; each getter returns the stored list itself, so edits through it change this
 * object.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class RoomRank implements Serializable {
    private String room_id;
    private String online_user_num;
    private List<User> users;
    private List<User> top_users;

    public String getRoom_id() {
        return room_id;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<User> getTop_users() {
        return top_users;
    }
}
