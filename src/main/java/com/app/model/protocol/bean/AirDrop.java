/*
 * Read-only item with an id, a type, a target id, a name, an image URL, a background color string
 * and reward text. All fields are strings and stay null when the source leaves them out.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class AirDrop implements Serializable {
    private String id;
    private String type;
    private String target_id;
    private String name;
    private String image_url;
    private String bgcolor;
    private String reward_text;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getReward_text() {
        return reward_text;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTarget_id() {
        return target_id;
    }
}
