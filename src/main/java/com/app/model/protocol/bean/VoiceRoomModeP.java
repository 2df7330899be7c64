/*
 * Carries two lists from a server reply, tab menus and room modes (decorates). Only the decorates
 * list can be replaced after parsing.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class VoiceRoomModeP extends BaseProtocol {
    private List<TabMenu> tabs;
    private List<RoomMode> decorates;

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public List<RoomMode> getDecorates() {
        return decorates;
    }

    public void setDecorates(List<RoomMode> decorates) {
        this.decorates = decorates;
    }
}
