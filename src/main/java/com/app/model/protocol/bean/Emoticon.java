/*
 * Immutable pair of an emoticon code string and an int color, both set only by the constructor.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Emoticon implements Serializable {
    private String code;
    private int color;

    public Emoticon(String code, int color) {
        this.code = code;
        this.color = color;
    }

    public String getCode() {
        return code;
    }

    public int getColor() {
        return color;
    }
}
