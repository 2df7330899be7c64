/*
 * One seat entry: its number, the seated user's id, avatar and nickname, and whether the mic is
 * open, all read-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class SeatUser implements Serializable {
    private int number;
    private int user_id;
    private String avatar_url;
    private String nickname;
    private boolean mic_open;
    /**
     * Transient, so Java serialization skips it and a deserialized SeatUser starts with select
     * false; it is the only writable field, set through setSelect.
     */
    private transient boolean select;

    public int getNumber() {
        return number;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isMic_open() {
        return mic_open;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
