/*
 * Serializable room mode choice: an int id, an image_url and an is_selected flag, exposed only
 * through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RoomMode implements Serializable {
    private int id;
    private String image_url;
    private boolean is_selected;

    public int getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isIs_selected() {
        return is_selected;
    }
}
