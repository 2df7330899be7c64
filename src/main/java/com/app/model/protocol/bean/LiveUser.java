package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class LiveUser extends BaseProtocol {
    private int fight_status;

    public int getFight_status() {
        return fight_status;
    }
}
