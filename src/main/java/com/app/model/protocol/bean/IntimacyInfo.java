/*
 * Read-only intimacy display data: a numeric intimacy and its text, two icon URLs, an icon count,
 * a description and a click URL.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class IntimacyInfo implements Serializable {
    /**
     * intimacy is an int and intimacy_text a string; neither is derived from the other here.
     */
    private int intimacy;
    private String click_url;
    private String intimacy_text;
    private String svga_icon_url;
    private String upper_icon_url;
    private int icon_number;
    private String describe;

    public int getIntimacy() {
        return intimacy;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public String getSvga_icon_url() {
        return svga_icon_url;
    }

    public String getUpper_icon_url() {
        return upper_icon_url;
    }

    public int getIcon_number() {
        return icon_number;
    }

    public String getDescribe() {
        return describe;
    }

    public String getClick_url() {
        return click_url;
    }
}
