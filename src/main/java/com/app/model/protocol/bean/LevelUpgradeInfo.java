/*
 * Holds display data for a level upgrade: a name, image URLs, texts, rank strings, colors and
 * nested Level info. Every field is read-only. The two rank getters substitute a fixed placeholder
 * string when no rank is set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class LevelUpgradeInfo implements Serializable {
    private String name;
    private String avatar_url;
    private String bg_url;
    private String text_url;
    private String level_text_url;
    private String content_url;
    private String describe;
    private String client_url;
    private String room_id;
    /**
     * These raw rank strings may be null; callers see them only through getters that replace null.
     */
    private String day_rank;
    private String total_rank;
    private String differ_score_text;
    private String fonts_color;
    private String left_color;
    private String right_color;
    /**
     * List of color strings that is null unless populated and is returned without copying.
     */
    private List<String> level_color;
    private Level level_info;

    public String getName() {
        return name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getText_url() {
        return text_url;
    }

    public String getLevel_text_url() {
        return level_text_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getDescribe() {
        return describe;
    }

    public String getClient_url() {
        return client_url;
    }

    public String getRoom_id() {
        return room_id;
    }

    /** "未上榜" (not ranked) when the server names no rank. */
    public String getDay_rank() {
        return day_rank == null ? "未上榜" : day_rank;
    }

    /**
     * Same fallback as getDay_rank: null gives the placeholder, while an empty string is returned
     * as it is.
     */
    public String getTotal_rank() {
        return total_rank == null ? "未上榜" : total_rank;
    }

    public String getDiffer_score_text() {
        return differ_score_text;
    }

    public String getFonts_color() {
        return fonts_color;
    }

    public String getLeft_color() {
        return left_color;
    }

    public String getRight_color() {
        return right_color;
    }

    public List<String> getLevel_color() {
        return level_color;
    }

    public Level getLevel_info() {
        return level_info;
    }
}
