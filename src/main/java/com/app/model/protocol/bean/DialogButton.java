/*
 * Read-only description of a dialog button: title, type string, price text and a lock flag, with
 * no setters, so each value stays as populated.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class DialogButton extends BaseProtocol {
    private String title;
    private String type;
    private String price_text;
    private boolean is_lock;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPrice_text() {
        return price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }
}
