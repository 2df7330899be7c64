/*
 * Read-only room snapshot holding ids, name, mode and its text, channel number, background link,
 * seat list, mode tabs, hot words, a rank object, a User and a tourist flag. Every field has only
 * a getter, so none can be changed through this class.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

/** A voice room as the user inside sees it: its settings, seats, who is inside and the user's own place. */
public class VoiceRoom extends BaseProtocol {
    private int id;
    private int family_id;
    private String name;
    private String mode;
    private String mode_text;
    private String channel_no;
    private String background_url;
    private List<SeatUser> seats;
    /**
     * Modes reuse TabMenu, so each carries its code, title and a transient Fragment slot.
     */
    private List<TabMenu> modes;
    private List<FastWord> hot_words;
    private RoomRank rank;
    private User user;
    /**
     * Primitive, so it reads false when never filled.
     */
    private boolean tourist_mode;

    public int getId() {
        return id;
    }

    public int getFamily_id() {
        return family_id;
    }

    public String getName() {
        return name;
    }

    public String getMode() {
        return mode;
    }

    public String getMode_text() {
        return mode_text;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public String getBackground_url() {
        return background_url;
    }

    public List<SeatUser> getSeats() {
        return seats;
    }

    public List<TabMenu> getModes() {
        return modes;
    }

    public List<FastWord> getHot_words() {
        return hot_words;
    }

    public RoomRank getRank() {
        return rank;
    }

    public User getUser() {
        return user;
    }

    public boolean isTourist_mode() {
        return tourist_mode;
    }
}
