/*
 * Call signal payload that identifies a channel by number and token, names the two User parties,
 * and carries a string action and type that the is-methods test against fixed literals. Because it
 * extends BaseProtocol, it can be parsed as a full response with error fields. isICall compares
 * the sender with the signed-in user held by BaseRuntimeData.
 */
package com.app.model.protocol.bean;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

public class AgoraDialog extends BaseProtocol {
    private String id;
    private String action;
    private String type;
    private String channel_no;
    private String token;
    private int delay_time;
    private User sender;
    private User receiver;
    private boolean is_support_guess;
    /**
     * transient, so neither Gson nor Java serialization carries it; it exists only on the object
     * where setReverseCall was called.
     */
    private transient boolean reverseCall;

    public String getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDelay_time() {
        return delay_time;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public boolean isIs_support_guess() {
        return is_support_guess;
    }

    public void setIs_support_guess(boolean is_support_guess) {
        this.is_support_guess = is_support_guess;
    }

    public void setReverseCall(boolean reverseCall) {
        this.reverseCall = reverseCall;
    }

    /**
     * Each action test calls equals on the literal, so a null action makes all of them false
     * instead of throwing.
     */
    public boolean isCall() {
        return "call".equals(action);
    }

    public boolean isWait() {
        return "wait".equals(action);
    }

    public boolean isClose() {
        return "close".equals(action);
    }

    public boolean isCancel() {
        return "cancel".equals(action);
    }

    public boolean isReject() {
        return "reject".equals(action);
    }

    public boolean isTimeout() {
        return "timeout".equals(action);
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    /**
     * False when either the sender or the signed-in user is null; otherwise true only if their ids
     * match.
     */
    public boolean isICall() {
        User self = BaseRuntimeData.getInstance().getUser();
        return sender != null && self != null && sender.getId() == self.getId();
    }

    /** Where the call came from, e.g. "fast" for a speed-dating match. */
    private String fr;

    public String getFr() {
        return fr;
    }
}
