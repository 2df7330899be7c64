/*
 * Serializable record of click_url, image_url and full_svga_url, three strings exposed only
 * through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Mount implements Serializable {
    private String click_url;
    private String image_url;
    private String full_svga_url;

    public String getClick_url() {
        return click_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getFull_svga_url() {
        return full_svga_url;
    }
}
