/*
 * Response for editing profile fields: a nickname with its length limit, audio tag choices with
 * minimum and maximum durations, generic options, a price list and TabMenu menus. Only the
 * nickname can be changed after parsing.
 */
package com.app.model.protocol;

import java.util.List;

public class UserOptionP extends BaseProtocol {
    private String nickname;
    private int nickname_max_limit;
    private List<String> audio_tag_options;
    /**
     * min_duration and max_duration are plain ints, so a missing key leaves 0 for either.
     */
    private int min_duration;
    private int max_duration;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getNickname_max_limit() {
        return nickname_max_limit;
    }

    public List<String> getAudio_tag_options() {
        return audio_tag_options;
    }

    public int getMin_duration() {
        return min_duration;
    }

    public int getMax_duration() {
        return max_duration;
    }

    /** The choices of a profile field's editor (occupations, personal tags). */
    private List<String> options;

    public List<String> getOptions() {
        return options;
    }

    private List<Price> price_list;
    private List<com.app.model.protocol.bean.TabMenu> menus;

    public List<Price> getPrice_list() {
        return price_list;
    }

    public List<com.app.model.protocol.bean.TabMenu> getMenus() {
        return menus;
    }

    /**
     * Pairs a numeric price with its display text. It is Serializable so Java serialization of the
     * enclosing response works when price_list holds entries.
     */
    public static class Price implements java.io.Serializable {
        private int price;
        private String price_text;

        public int getPrice() {
            return price;
        }

        public String getPrice_text() {
            return price_text;
        }
    }
}
