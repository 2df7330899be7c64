package com.app.model.protocol.bean;

import java.io.Serializable;

public class DynamicComment implements Serializable {
    private int id;
    private int user_id;
    private String nickname;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }
}
