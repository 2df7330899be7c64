/*
 * Read-only item with a title, an image URL and a click URL, each null when its key is missing.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class AirDropActivities implements Serializable {
    private String title;
    private String image_url;
    private String click_url;

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getClick_url() {
        return click_url;
    }
}
