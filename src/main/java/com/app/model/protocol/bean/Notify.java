/*
 * Carries one notification's text, links, sender details and display settings; the style string
 * has no getter and is read only through three predicates that pick the layout.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Notify implements Serializable {
    private String style;
    private String title;
    private String content;
    private String click_url;
    private String avatar_url;
    private String button_content;
    private String noble_icon;
    private int sender_id;
    private int duration;
    private int real_person_status;
    private boolean chat_list_show;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getButton_content() {
        return button_content;
    }

    public String getNoble_icon() {
        return noble_icon;
    }

    public int getSender_id() {
        return sender_id;
    }

    public int getDuration() {
        return duration;
    }

    public int getReal_person_status() {
        return real_person_status;
    }

    public boolean isChat_list_show() {
        return chat_list_show;
    }

    /**
     * Each style predicate calls equals on its literal, so a null style makes all three false;
     * since the literals differ, at most one is true, and an unknown style matches none.
     */
    public boolean isNormalStyleOne() {
        return "normal_style_one".equals(style);
    }

    public boolean isNormalStyleTwo() {
        return "normal_style_two".equals(style);
    }

    public boolean isThrowBall() {
        return "throw_ball".equals(style);
    }
}
