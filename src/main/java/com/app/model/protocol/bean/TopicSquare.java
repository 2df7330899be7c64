/*
 * Describes one topic entry: numeric id, name and subtitle, description, image and background
 * links, a click link, a two-colour background pair and two display flags.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TopicSquare implements Serializable {
    private int id;
    private String name;
    private String sub_title;
    private String describe;
    private String image;
    private String bg_image;
    private String bg_url;
    private String click_url;
    /**
     * Start and end colours are kept as raw strings; nothing here parses or checks their format.
     */
    private String start_bg_color;
    private String end_bg_color;
    /**
     * Both flags are primitive, so either reads false when never filled.
     */
    private boolean is_show_join_talk;
    private boolean can_click;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImage() {
        return image;
    }

    public String getBg_image() {
        return bg_image;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getStart_bg_color() {
        return start_bg_color;
    }

    public String getEnd_bg_color() {
        return end_bg_color;
    }

    public boolean isIs_show_join_talk() {
        return is_show_join_talk;
    }

    public boolean isCan_click() {
        return can_click;
    }
}
