/*
 * Holds a background image link, content text, a client link and an int seconds count, all
 * read-only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Televisions implements Serializable {
    private String bg_url;
    /**
     * Defaults to 0 when never filled.
     */
    private int seconds;
    private String content;
    private String client_url;

    public String getBg_url() {
        return bg_url;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getContent() {
        return content;
    }

    public String getClient_url() {
        return client_url;
    }
}
