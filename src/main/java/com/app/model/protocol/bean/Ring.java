package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Ring extends BaseProtocol {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
