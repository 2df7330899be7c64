/*
 * Describes one group event: the action string names what happened, and a run of predicates each
 * compares it to one fixed value so callers can branch on the event type. Alongside it travel
 * content and describe texts, click and file URLs, the member's role, voice-room details and an
 * optional LevelUpgradeInfo. Every field is read-only here.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class MemberGroup implements Serializable {
    private String action;
    private String content;
    private String describe;
    private String click_url;
    private String file_url;
    private int role;
    private int voice_room_id;
    private boolean can_create_voice_room;
    private boolean inside_voice_room;
    private LevelUpgradeInfo upgrade_info;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getDescribe() {
        return describe;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public int getRole() {
        return role;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public LevelUpgradeInfo getUpgrade_info() {
        return upgrade_info;
    }

    /**
     * Each is* predicate below except isInsideLantaRen calls equals on a literal, so a null action
     * makes every one return false; because the literals all differ, at most one of them is true
     * for a given action, and an unknown action matches none.
     */
    public boolean isEnter() {
        return "enter".equals(action);
    }

    public boolean isKick() {
        return "kick".equals(action);
    }

    public boolean isPunish() {
        return "punish".equals(action);
    }

    public boolean isDisband() {
        return "disband".equals(action);
    }

    public boolean isSetElder() {
        return "set_elder".equals(action);
    }

    public boolean isCancelElder() {
        return "cancel_elder".equals(action);
    }

    public boolean isUpdateRole() {
        return "update_role".equals(action);
    }

    public boolean isUpdateName() {
        return "update_name".equals(action);
    }

    public boolean isUpdateRankAvatar() {
        return "update_rank_avatar".equals(action);
    }

    public boolean isAuthRemind() {
        return "auth_remind".equals(action);
    }

    public boolean isFamilyLevelUpgrade() {
        return "family_level_upgrade".equals(action);
    }

    public boolean isCreateLantaRen() {
        return "create_voice_room".equals(action);
    }

    public boolean isCloseLantaRen() {
        return "close_voice_room".equals(action);
    }

    public boolean isFullLantaRen() {
        return "full_voice_room".equals(action);
    }

    /**
     * Unlike its neighbors it ignores action and returns the inside_voice_room flag, so it can be
     * true together with any of the action predicates.
     */
    public boolean isInsideLantaRen() {
        return inside_voice_room;
    }

    public boolean isUpdateLantaRenDes() {
        return "update_voice_room_description".equals(action);
    }
}
