/*
 * Read-only comment record: a numeric id, the author's user id and nickname, and the comment text;
 * Dynamic holds one of these in its comment field.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DynamicComment extends BaseProtocol {
    private int id;
    private int user_id;
    private String nickname;
    private String content;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
