/*
 * Menu entry whose type, title and resource id are set only by the constructor and then read
 * through getters, since there are no setters.
 */
package com.app.model.protocol.bean;

public class Menu {
    private String type;
    private String title;
    private int res_id;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getRes_id() {
        return res_id;
    }

    public Menu(String type, String title, int res_id) {
        this.type = type;
        this.title = title;
        this.res_id = res_id;
    }
}
