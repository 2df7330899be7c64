package com.app.model.protocol.bean;

import java.io.Serializable;

public class Televisions implements Serializable {
    private String bg_url;
    private int seconds;

    public String getBg_url() {
        return bg_url;
    }

    public int getSeconds() {
        return seconds;
    }
}
