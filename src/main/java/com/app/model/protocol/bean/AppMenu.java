/*
 * Read-only menu entry with a title, a sub head, a description, an icon URL, a target URL and tip
 * text, plus an integer warning_status that is 0 when absent.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class AppMenu implements Serializable {
    private String title;
    private String sub_head;
    private String description;
    private String icon_url;
    private String url;
    private String tip;
    private int warning_status;

    public String getTitle() {
        return title;
    }

    public String getSub_head() {
        return sub_head;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getUrl() {
        return url;
    }

    public String getTip() {
        return tip;
    }

    public int getWarning_status() {
        return warning_status;
    }
}
