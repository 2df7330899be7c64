package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * Limits on the user's voice quick replies: a non-empty create_tip forbids recording a new one
 * and says why.
 */
public class QuickReplyConfig implements Serializable {
    private String create_tip;
    private String remark_tip;
    private int max_length;
    private int min_length;
    private long max_duration;
    private long min_duration;

    public String getCreate_tip() {
        return create_tip;
    }

    public String getRemark_tip() {
        return remark_tip;
    }

    public int getMax_length() {
        return max_length;
    }

    public int getMin_length() {
        return min_length;
    }

    public long getMax_duration() {
        return max_duration;
    }

    public long getMin_duration() {
        return min_duration;
    }
}
