/*
 * Carries one family group's profile, membership, voice-room and ability data, and turns its
 * numeric role and status codes into named checks. Role codes 1, 2 and 4 map to isPatriarch,
 * isElder and isTourist, and isManager combines the first two. Each status code from 1 to 6 maps
 * to its own check. Some fields, such as id, member count, role, members and voice-room id, have
 * setters, so callers can update the object in place.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class Family extends BaseProtocol {
    private int id;
    private String name;
    private String avatar_url;
    private String avatar_frame_url;
    private String descriptions;
    private int level;
    private String level_icon_url;
    private Level level_info;
    private String rank;
    private String rank_text;
    private int user_num;
    /**
     * Role code read by isPatriarch, isElder, isTourist and isManager on every call; any other
     * value, including the default 0, matches none of them.
     */
    private int role;
    /**
     * Status code read by the six status checks below; each check matches one value from 1 to 6,
     * so 0 or 7 matches none of them.
     */
    private int status;
    private String status_text;
    private String action;
    private String active_score_text;
    private String auth_num_text;
    private String auth_tip_text;
    private String auth_click_url;
    private String mention_color;
    private boolean is_show_avatar_frame;
    private String contribute_avatar_url;
    private String top_price_text;
    private long gift_version_code;
    private Button button_info;
    private TagInfo tag;
    private List<String> chat_top_tags;
    private List<User> members;
    /**
     * Abilities keyed by string, null unless populated; a key that is absent gives null from get.
     */
    private java.util.Map<String, GroupAbilitie> abilities;
    private String redPacketId;
    /**
     * Nested voice-room details; voice_room_id and voice_room_status are also held directly on the
     * family, next to it.
     */
    private FamilyVoiceRoomP voice_room;
    private int voice_room_id;
    private int voice_room_status;
    private int visitor_pattern_status;
    private boolean can_create_voice_room;
    private boolean is_join;
    private boolean is_support_voice_room;
    private boolean is_supported_tourist;
    private boolean sign_in;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getAvatar_frame_url() {
        return avatar_frame_url;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public int getLevel() {
        return level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public String getRank() {
        return rank;
    }

    public String getRank_text() {
        return rank_text;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public int getRole() {
        return role;
    }

    /**
     * The role checks read the field on each call, so a new role changes what they return at once.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getAction() {
        return action;
    }

    public String getActive_score_text() {
        return active_score_text;
    }

    public String getAuth_num_text() {
        return auth_num_text;
    }

    public void setAuth_num_text(String auth_num_text) {
        this.auth_num_text = auth_num_text;
    }

    public String getAuth_tip_text() {
        return auth_tip_text;
    }

    public String getAuth_click_url() {
        return auth_click_url;
    }

    public void setAuth_click_url(String auth_click_url) {
        this.auth_click_url = auth_click_url;
    }

    public String getMention_color() {
        return mention_color;
    }

    public boolean isIs_show_avatar_frame() {
        return is_show_avatar_frame;
    }

    public String getContribute_avatar_url() {
        return contribute_avatar_url;
    }

    public String getTop_price_text() {
        return top_price_text;
    }

    public long getGift_version_code() {
        return gift_version_code;
    }

    public Button getButton_info() {
        return button_info;
    }

    public TagInfo getTag() {
        return tag;
    }

    public List<String> getChat_top_tags() {
        return chat_top_tags;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this object.
     */
    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public FamilyVoiceRoomP getVoice_room() {
        return voice_room;
    }

    public int getVoice_room_id() {
        return voice_room_id;
    }

    public void setVoice_room_id(int voice_room_id) {
        this.voice_room_id = voice_room_id;
    }

    public int getVoice_room_status() {
        return voice_room_status;
    }

    public int getVisitor_pattern_status() {
        return visitor_pattern_status;
    }

    public boolean isCan_create_voice_room() {
        return can_create_voice_room;
    }

    public void setCan_create_voice_room(boolean can_create_voice_room) {
        this.can_create_voice_room = can_create_voice_room;
    }

    public boolean isIs_join() {
        return is_join;
    }

    public boolean isIs_support_voice_room() {
        return is_support_voice_room;
    }

    public boolean isIs_supported_tourist() {
        return is_supported_tourist;
    }

    public boolean isSign_in() {
        return sign_in;
    }

    /**
     * Role 1, which isManager also counts.
     */
    public boolean isPatriarch() {
        return role == 1;
    }

    public boolean isElder() {
        return role == 2;
    }

    /**
     * Role 4, which isManager does not include.
     */
    public boolean isTourist() {
        return role == 4;
    }

    /**
     * True for role 1 or 2: role 2 makes isElder true and so isManager true, while role 3 or 4
     * gives false.
     */
    public boolean isManager() {
        return isPatriarch() || isElder();
    }

    /**
     * Status 1. The status checks exclude one another because each compares the same field with a
     * different value.
     */
    public boolean isKickOut() {
        return status == 1;
    }

    public boolean isExit() {
        return status == 2;
    }

    public boolean isFamilyDissolution() {
        return status == 3;
    }

    public boolean isAuth() {
        return status == 4;
    }

    public boolean isAlreadyJoinFamily() {
        return status == 5;
    }

    public boolean isAlreadyIgnore() {
        return status == 6;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public java.util.Map<String, GroupAbilitie> getAbilities() {
        return abilities;
    }
}
