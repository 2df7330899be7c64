/*
 * One selectable comment choice: id, level and text are read-only, while the select flag is
 * writable through setSelect, so the selection state is kept on the option itself.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class CommentOption implements Serializable {
    private int id;
    private int level;
    private String content;
    private boolean select;

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
