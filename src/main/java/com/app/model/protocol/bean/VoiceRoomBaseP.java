/*
 * Holds a voice room id read from a server reply; only a getter exposes it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class VoiceRoomBaseP extends BaseProtocol {
    private String id;

    public String getId() {
        return id;
    }
}
