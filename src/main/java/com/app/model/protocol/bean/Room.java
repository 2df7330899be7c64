/*
 * Describes one room: its user (user_id, nickname, avatar, age, sex), status and action text,
 * connection values (channel_no, token), display strings, ranking, mount and tag data, advertising
 * lists and level info. Most fields are read-only; the setters cover user_id, nickname,
 * avatar_url, fight_status, gift_version_code, following and the transient isTitle flag, so those
 * are what callers update in place. Two derived methods read existing fields: getShowName and
 * isPkFight.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class Room extends BaseProtocol {
    private String id;
    private int user_id;
    private String nickname;
    private String avatar_url;
    /**
     * age is a String, not an int, so it passes through as given with no numeric parsing here.
     */
    private String age;
    private int sex;
    private int status;
    private String action;
    private String content;
    private String describe;
    private String channel_no;
    private String token;
    private String live_notice;
    private String button_tip;
    /**
     * Both diamond amounts are Strings, and the class does no arithmetic on them.
     */
    private String diamond_amount;
    private String diamond_amount_text;
    private String duration_text;
    private String enter_svga_url;
    private String face_attributes;
    /**
     * fight_status is the only input to isPkFight, so changing it through setFight_status changes
     * that result.
     */
    private int fight_status;
    private long gift_version_code;
    private HotRankInfo hot_rank_info;
    private String hot_text;
    private String location_text;
    private Mount mount_info;
    private String nameplate_url;
    private String noble_icon_url;
    private int noble_level;
    /**
     * online_user_num and user_num are Strings, so any count arithmetic has to parse them first.
     */
    private String online_user_num;
    private String poster_url;
    private String super_number;
    private TagInfo tag_info;
    private String user_num;
    private String violations_description;
    private int watch_status;
    private boolean following;
    /**
     * These lists are returned by their getters as the stored references with no copy, so changes
     * made through a returned list alter this Room.
     */
    private List<String> fast_messages;
    private List<TagInfo> side_advertising_info;
    private List<TagInfo> top_advertising_info;
    private Level fortune_level_info;
    private Level live_level_info;
    /**
     * Transient, so Java serialization and any serializer that honors the modifier skips it; it is
     * written by setIsTitle and read by isTitle, and stays false on an instance until
     * setIsTitle(true) is called.
     */
    private transient boolean isTitle;

    public String getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getDescribe() {
        return describe;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public String getToken() {
        return token;
    }

    public String getLive_notice() {
        return live_notice;
    }

    public String getButton_tip() {
        return button_tip;
    }

    public String getDiamond_amount() {
        return diamond_amount;
    }

    public String getDiamond_amount_text() {
        return diamond_amount_text;
    }

    public String getDuration_text() {
        return duration_text;
    }

    public String getEnter_svga_url() {
        return enter_svga_url;
    }

    public String getFace_attributes() {
        return face_attributes;
    }

    public int getFight_status() {
        return fight_status;
    }

    public void setFight_status(int fight_status) {
        this.fight_status = fight_status;
    }

    public long getGift_version_code() {
        return gift_version_code;
    }

    public void setGift_version_code(long gift_version_code) {
        this.gift_version_code = gift_version_code;
    }

    public HotRankInfo getHot_rank_info() {
        return hot_rank_info;
    }

    public String getHot_text() {
        return hot_text;
    }

    public String getLocation_text() {
        return location_text;
    }

    public Mount getMount_info() {
        return mount_info;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public String getOnline_user_num() {
        return online_user_num;
    }

    public String getPoster_url() {
        return poster_url;
    }

    public String getSuper_number() {
        return super_number;
    }

    public TagInfo getTag_info() {
        return tag_info;
    }

    public String getUser_num() {
        return user_num;
    }

    public String getViolations_description() {
        return violations_description;
    }

    public int getWatch_status() {
        return watch_status;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * following is one of the few writable fields, so a caller can flip it locally without
     * building a new Room.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public List<String> getFast_messages() {
        return fast_messages;
    }

    public List<TagInfo> getSide_advertising_info() {
        return side_advertising_info;
    }

    public List<TagInfo> getTop_advertising_info() {
        return top_advertising_info;
    }

    public Level getFortune_level_info() {
        return fortune_level_info;
    }

    public Level getLive_level_info() {
        return live_level_info;
    }

    /**
     * The setter is named setIsTitle while the getter is isTitle; both touch the same transient
     * field.
     */
    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    /**
     * Returns nickname unchanged, the same value getNickname gives; a null nickname yields null.
     */
    public String getShowName() {
        return nickname;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * True only for a strictly positive fight_status: 0 gives false, 1 gives true, and a negative
     * value such as -1 also gives false.
     */
    public boolean isPkFight() {
        return fight_status > 0;
    }
}
