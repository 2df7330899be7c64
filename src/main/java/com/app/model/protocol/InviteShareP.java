/*
 * Read-only response carrying three strings: a title, a URL and an image URL.
 */
package com.app.model.protocol;

public class InviteShareP extends BaseProtocol {
    private String title;
    private String url;
    private String image_url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }
}
