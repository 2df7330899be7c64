/*
 * One quick reply entry: an int id, a remark, a file_url and an int duration, all read-only
 * through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class QuickReply implements Serializable {
    private int id;
    private String remark;
    private String file_url;
    private int duration;

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getFile_url() {
        return file_url;
    }

    public int getDuration() {
        return duration;
    }
}
