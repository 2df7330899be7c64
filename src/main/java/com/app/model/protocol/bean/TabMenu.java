/*
 * Describes one tab: display strings and colours, icon, background and tag image links, a code,
 * remind and select flags, and a slot for the Fragment shown under it. The code string drives the
 * two kind checks, and callers attach and clear the Fragment slot through setFragment and destroy.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;
import java.io.Serializable;

public class TabMenu implements Serializable {
    private int index;
    private String title;
    private String title_color;
    private String sub_head;
    private String code;
    private String url;
    private String style;
    private String icon_url;
    private String select_icon_url;
    private String bg_url;
    private String tag_url;
    private boolean is_remind;
    private boolean is_select;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy starts with null
     * here.
     */
    private transient Fragment fragment;

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public String getSub_head() {
        return sub_head;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getStyle() {
        return style;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getSelect_icon_url() {
        return select_icon_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public boolean isIs_remind() {
        return is_remind;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Putting the constant first makes this return false, not throw, when code is null.
     */
    public boolean isFastVideo() {
        return "fast_video".equals(code);
    }

    public boolean isFastAudio() {
        return "fast_audio".equals(code);
    }

    /**
     * Drops only the Fragment reference; every other field keeps its value.
     */
    public void destroy() {
        fragment = null;
    }
}
