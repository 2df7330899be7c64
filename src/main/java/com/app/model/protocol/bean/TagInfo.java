/*
 * Describes one tag by type, image link, click link, icon and a title/value pair; the two-argument
 * constructor sets only that pair and leaves the rest null.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private String tag_type;
    private String tag_url;
    private String click_url;
    private String icon;
    private String tagtitle;
    private String tagvalue;

    public String getTag_type() {
        return tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getIcon() {
        return icon;
    }

    public String getTagtitle() {
        return tagtitle;
    }

    public String getTagvalue() {
        return tagvalue;
    }

    public TagInfo() {
    }

    public TagInfo(String tagtitle, String tagvalue) {
        this.tagtitle = tagtitle;
        this.tagvalue = tagvalue;
    }

    /**
     * Checks the link's suffix ignoring case: "a/B.SVGA" gives true, "a.svga?x=1" gives false, and
     * a null link gives false.
     */
    public boolean isSvga() {
        return tag_url != null && tag_url.toLowerCase().endsWith(".svga");
    }
}
