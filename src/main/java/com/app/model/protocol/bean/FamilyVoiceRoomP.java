/*
 * Extends VoiceRoomBaseP with a room id, a description, a role code and an inside flag. role has a
 * setter but no getter, and is read only through isManager.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class FamilyVoiceRoomP extends VoiceRoomBaseP {
    private int voice_room_id;
    private String description;
    private int role;
    private boolean inside_voice_room;

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isInsideLantaRen() {
        return inside_voice_room;
    }

    /**
     * True for role 1 or 2, the same two codes Family treats as managers; the default 0 gives
     * false.
     */
    public boolean isManager() {
        return role == 1 || role == 2;
    }
}
