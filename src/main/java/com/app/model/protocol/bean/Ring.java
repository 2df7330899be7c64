/*
 * Holds an image_url and a free_chat_num count, both read-only through getters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Ring extends BaseProtocol {
    private String image_url;
    private int free_chat_num;

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public String getImage_url() {
        return image_url;
    }
}
