/*
 * Album item that is either parsed from a response or built locally from an image URL. Its server
 * fields include an id, file and preview URLs, a like count kept as a string, a status code and a
 * type. The like state, the like count and two of the URLs can be changed in place.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Album implements Serializable {
    private String id;
    private String file_url;
    private String preview_url;
    private String image_url;
    private String like_num;
    private int status;
    private String type;
    private boolean is_like;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    /** Picked on this device and not uploaded yet. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Album() {
    }

    /**
     * Builds a local entry holding only image_url; id and type stay null, so isAvatar gives false
     * and status reads 0.
     */
    public Album(String image_url) {
        this.image_url = image_url;
    }
    public boolean isAvatar() {
        return "avatar".equals(type);
    }
}
