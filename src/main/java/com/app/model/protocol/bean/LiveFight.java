/*
 * Carries the state of a fight that pairs this room's values with another room's (the other_*
 * fields): both scores, timers, live and mic status, ranked users and channel details. Most fields
 * are read-only; only room_id, live_status and live_describe have setters, so those three are the
 * values callers can change after the object is filled. The action string is read through two
 * predicates that tell which follow-up request the object represents.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class LiveFight extends BaseProtocol {
    private int fight_id;
    private int room_id;
    private int other_room_id;
    private int other_user_id;
    private String other_nickname;
    private String other_avatar_url;
    private int other_noble_level;
    private int score;
    private int other_score;
    private int total_score;
    private int result;
    private int duration;
    private int seconds;
    private int total_seconds;
    private int punish_seconds;
    private int live_status;
    private int mic_status;
    private String live_describe;
    private String action;
    private List<User> ranks;
    private FightChannelInfo fight_channel_info;
    /**
     * Transient, so Java serialization and any serializer that honors the modifier skips it; after
     * such a round trip it reads false.
     */
    private transient boolean fromHttp;

    public int getFight_id() {
        return fight_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getOther_room_id() {
        return other_room_id;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public String getOther_nickname() {
        return other_nickname;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public int getOther_noble_level() {
        return other_noble_level;
    }

    public int getScore() {
        return score;
    }

    public int getOther_score() {
        return other_score;
    }

    public int getTotal_score() {
        return total_score;
    }

    public int getResult() {
        return result;
    }

    public int getDuration() {
        return duration;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getTotal_seconds() {
        return total_seconds;
    }

    public int getPunish_seconds() {
        return punish_seconds;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getMic_status() {
        return mic_status;
    }

    public String getLive_describe() {
        return live_describe;
    }

    public void setLive_describe(String live_describe) {
        this.live_describe = live_describe;
    }

    public List<User> getRanks() {
        return ranks;
    }

    public FightChannelInfo getFight_channel_info() {
        return fight_channel_info;
    }

    public String getAction() {
        return action;
    }

    public boolean isFromHttp() {
        return fromHttp;
    }

    /**
     * Calling equals on the literal makes this null-safe, so a null action gives false instead of
     * throwing; only the exact string matches, so "once_more_invite" makes this false and
     * isOnceMoreInvite true.
     */
    public boolean isOnceMore() {
        return "once_more".equals(action);
    }

    public boolean isOnceMoreInvite() {
        return "once_more_invite".equals(action);
    }
}
