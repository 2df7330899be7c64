/*
 * Serializable banner data for wishes: a picture, the address it leads to and a progress text, all
 * read-only once filled.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class WishBanner implements Serializable {
    private String image_url;
    private String redirect_url;
    private String progress_text;

    public String getImage_url() {
        return image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public String getProgress_text() {
        return progress_text;
    }
}
