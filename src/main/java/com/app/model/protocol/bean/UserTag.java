/*
 * Holds a tag image link, text and background colour strings, and a list of strings, all exposed
 * only through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class UserTag implements Serializable {
    private String tag_url;
    private String text_color;
    private String back_color;
    private List<String> list;

    public String getTag_url() {
        return tag_url;
    }

    public String getText_color() {
        return text_color;
    }

    public String getBack_color() {
        return back_color;
    }

    public List<String> getList() {
        return list;
    }
}
