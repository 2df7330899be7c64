/*
 * Holds one image URL, big_url, read through a single getter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ChatImage implements Serializable {
    private String big_url;

    public String getBig_url() {
        return big_url;
    }
}
