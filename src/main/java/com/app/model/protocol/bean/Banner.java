/*
 * Read-only banner with an image URL and a redirect URL, both strings.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Banner implements Serializable {
    private String image_url;
    private String redirect_url;

    public String getImage_url() {
        return image_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }
}
