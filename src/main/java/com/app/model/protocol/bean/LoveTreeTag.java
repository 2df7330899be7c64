/*
 * Serializable pair of tag_url and client_url strings, each read-only through a getter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class LoveTreeTag implements Serializable {
    private String tag_url;
    private String client_url;

    public String getTag_url() {
        return tag_url;
    }

    public String getClient_url() {
        return client_url;
    }
}
