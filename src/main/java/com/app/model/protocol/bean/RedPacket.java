/*
 * Describes one red packet and, through setters, the sender shown with it: the action string says
 * who issued it and the scene string says where it appeared, each tested by its own group of
 * predicates. The three-argument constructor fills only action, scene and scene_id, so a packet
 * built that way keeps every other field at its Java default until set. Many sender fields have
 * setters but no getters, so code here can write them but not read them back.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {
    private int id;
    private String action;
    private String scene;
    private String scene_id;
    private String name;
    private String amount;
    private String unit_text;
    private String message;
    private String client_url;
    private int status;
    private int show_seconds;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String noble_frame_url;
    private String noble_icon_url;
    private int real_person_status;
    private boolean is_visitor;
    private Level fortune_level_info;
    private Level charm_level_info;
    private Level live_level_info;

    public int getId() {
        return id;
    }

    /**
     * action has no getter; the three action predicates below are its only readers.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public String getMessage() {
        return message;
    }

    public String getClient_url() {
        return client_url;
    }

    public int getStatus() {
        return status;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setNoble_frame_url(String noble_frame_url) {
        this.noble_frame_url = noble_frame_url;
    }

    public void setNoble_icon_url(String noble_icon_url) {
        this.noble_icon_url = noble_icon_url;
    }

    public void setReal_person_status(int real_person_status) {
        this.real_person_status = real_person_status;
    }

    public void setIs_visitor(boolean is_visitor) {
        this.is_visitor = is_visitor;
    }

    public void setFortune_level_info(Level fortune_level_info) {
        this.fortune_level_info = fortune_level_info;
    }

    public void setCharm_level_info(Level charm_level_info) {
        this.charm_level_info = charm_level_info;
    }

    public void setLive_level_info(Level live_level_info) {
        this.live_level_info = live_level_info;
    }

    /**
     * Leaves every field at its default: null strings and Levels, zero ints and false is_visitor.
     */
    public RedPacket() {
    }

    public RedPacket(String action, String scene, String scene_id) {
        this.action = action;
        this.scene = scene;
        this.scene_id = scene_id;
    }

    /**
     * Action predicates: each calls equals on a literal, so a null action gives false for all
     * three and at most one can be true; for example, action "user" makes only isUserRedPacket
     * true.
     */
    public boolean isSystemRedPacket() {
        return "system".equals(action);
    }

    public boolean isUserRedPacket() {
        return "user".equals(action);
    }

    public boolean isSendRedPacket() {
        return "send_redpacket".equals(action);
    }

    /**
     * Scene predicates work the same way on scene and are independent of action, so a packet can
     * be both isUserRedPacket and isFromChat; scene "voice_room" is the value isFromLantaRen
     * matches.
     */
    public boolean isFromChat() {
        return "chat".equals(scene);
    }

    public boolean isFromFamily() {
        return "family".equals(scene);
    }

    public boolean isFromGroup() {
        return "group".equals(scene);
    }

    public boolean isFromLive() {
        return "live".equals(scene);
    }

    public boolean isFromLantaRen() {
        return "voice_room".equals(scene);
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
