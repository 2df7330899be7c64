/*
 * Event message made of an int code, an optional action string and an optional payload object.
 * Each of the three constructors fills one more field than the previous one and leaves the rest
 * null; the fields are public and can also be read directly.
 */
package com.app.model.protocol.bean;

public class CustomBus {
    public int what;
    public String action;
    public Object msg;

    public CustomBus(int what) {
        this.what = what;
    }

    public CustomBus(int what, String action) {
        this.what = what;
        this.action = action;
    }

    public CustomBus(int what, String action, Object msg) {
        this.what = what;
        this.action = action;
        this.msg = msg;
    }

    public int getWhat() {
        return what;
    }

    public String getAction() {
        return action;
    }

    public Object getMsg() {
        return msg;
    }
}
