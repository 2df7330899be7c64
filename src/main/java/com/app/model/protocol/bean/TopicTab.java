/*
 * Holds a category id string, a name and a selection state kept as a raw int rather than a
 * boolean.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TopicTab implements Serializable {
    private String category_id;
    private String name;
    private int is_select;

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public int getIs_select() {
        return is_select;
    }
}
