/*
 * Read-only pair of display text and a click URL, with no setters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class HotRankInfo implements Serializable {
    private String content;
    private String click_url;

    public String getContent() {
        return content;
    }

    public String getClick_url() {
        return click_url;
    }
}
