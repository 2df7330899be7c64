package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Medals extends BaseProtocol {
    private int userid;

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
