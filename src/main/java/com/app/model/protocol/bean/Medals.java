/*
 * Holds one medal's id, name, description and image_url, all read-only, plus a userid that has
 * only a setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Medals extends BaseProtocol {
    private int id;
    private int userid;
    private String description;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
    private String name;
    private String image_url;

    /**
     * The only writable field here; this class has no getter for userid.
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
