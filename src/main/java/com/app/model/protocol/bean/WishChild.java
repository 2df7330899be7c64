/*
 * A serializable option with an id, a count and a title, plus a selection flag that the UI can
 * toggle.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class WishChild implements Serializable {
    private int id;
    private int num;
    private String title;
    /**
     * Transient, so the selection is not serialized and reads back as false after deserialization.
     */
    private transient boolean select;

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
