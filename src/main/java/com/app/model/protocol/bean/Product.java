/*
 * Serializable product entry with a String id, a title and a price_text string, all read-only
 * through getters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Product implements Serializable {
    private String id;
    private String title;
    private String price_text;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice_text() {
        return price_text;
    }
}
