/*
 * A level number with its icon URL, description and click URL; the level and the icon URL can be
 * changed.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Level implements Serializable {
    /**
     * Public as well as behind getLevel and setLevel, so writes can bypass the setter; both paths
     * change the same field.
     */
    public int level;

    private String level_icon_url;
    private String describe;
    private String click_url;

    public String getClick_url() {
        return click_url;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getDescribe() {
        return describe;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
