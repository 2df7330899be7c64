/*
 * Serializable pair of a preview_url and a click_url, both read-only through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class LoveStory implements Serializable {
    private String preview_url;
    private String click_url;

    public String getPreview_url() {
        return preview_url;
    }

    public String getClick_url() {
        return click_url;
    }
}
