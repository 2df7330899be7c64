/*
 * Holds an int num and an active_icon string; num is read-only, while active_icon also has a
 * setter so callers can replace it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class SignIn extends BaseProtocol {
    private int num;
    private String active_icon;

    public int getNum() {
        return num;
    }

    public String getActive_icon() {
        return active_icon;
    }

    public void setActive_icon(String active_icon) {
        this.active_icon = active_icon;
    }
}
