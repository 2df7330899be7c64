/*
 * Serializable progress state for a red packet: tip, end_tip and button texts plus begin_at and
 * end_at long values, all read through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RedPacketProgress implements Serializable {
    private String type;
    private String tip;
    private String end_tip;
    private String button_content;
    private long begin_at;
    private long end_at;

    public String getTip() {
        return tip;
    }

    public String getEnd_tip() {
        return end_tip;
    }

    public String getButton_content() {
        return button_content;
    }

    public long getBegin_at() {
        return begin_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    /**
     * type has no getter and is read only here; equals on the literal makes a null type return
     * false.
     */
    public boolean isAudioReply() {
        return "audio_reply".equals(type);
    }
}
