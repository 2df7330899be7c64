/*
 * Holds one chat message, writes it as a new row of the chat table with create(), and classifies
 * it. The type field decides both the is... tests and which getter can read content: getImage,
 * getAudio and getRedPacket each parse content through contentAs, which turns empty or unparsable
 * content into null. isSelfSend compares the sender with the logged-in user from RuntimeData, and
 * isNormalUser compares it with a fixed list of system sender ids.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.dao.ChatDbHelper;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.ChatImage;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/**
 * One message of the local chat store. groupId names the conversation: the other user's id
 * negated for a private chat. content is plain text for text messages and JSON of the
 * image, audio or red packet otherwise.
 */
public class ChatMsgDM implements Serializable {
    /**
     * Type codes stored in the type column; the values are not contiguous, so test with these
     * constants or the is... methods rather than with ranges.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 4;
    public static final int TYPE_DIALOG_VIDEO = 5;
    public static final int TYPE_DIALOG_AUDIO = 6;
    public static final int TYPE_RED_PACKET = 7;
    /**
     * Sender ids that isNormalUser treats as system senders; any other id, including 0, counts as
     * a normal user.
     */
    private static final int[] SYSTEM_USER_IDS = {1, 2, 5};
    private static final Gson GSON = new Gson();

    private int id;
    private int groupId;
    private int type;
    private String content;
    private int sender_id;
    private User sender;
    private User receiver;
    private long created_at;
    private int status;
    private String chat_tag;

    /**
     * Inserts every field as a new row and writes id exactly as set, including 0; the row id that
     * insert returns is not stored back into this object.
     */
    public void create() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("group_id", groupId);
        values.put("type", type);
        values.put("content", content);
        values.put("sender_id", sender_id);
        // sender and receiver are stored as Gson JSON, and a null user becomes a null column
        // rather than the text "null" that Gson would write for it.
        values.put("sender", sender == null ? null : GSON.toJson(sender));
        values.put("receiver", receiver == null ? null : GSON.toJson(receiver));
        values.put("created_at", created_at);
        values.put("status", status);
        values.put("chat_tag", chat_tag);
        ChatDbHelper.getDatabase().insert(ChatDbHelper.TABLE_CHAT_MSG, null, values);
    }

    /**
     * Parses content as JSON of cls without looking at type, so a caller should test isImage,
     * isAudio or isRedPacket first. Null or empty content gives null, and so does JSON that Gson
     * rejects: plain text such as "hello" read as ChatImage ends in the catch and returns null.
     */
    private <T> T contentAs(Class<T> cls) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return GSON.fromJson(content, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public boolean isNormalUser() {
        for (int systemId : SYSTEM_USER_IDS) {
            if (sender_id == systemId) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only for the six type constants; any other stored type, such as 2 or 3, returns false.
     */
    public boolean isNormalMessage() {
        switch (type) {
            case TYPE_TEXT:
            case TYPE_IMAGE:
            case TYPE_AUDIO:
            case TYPE_DIALOG_VIDEO:
            case TYPE_DIALOG_AUDIO:
            case TYPE_RED_PACKET:
                return true;
            default:
                return false;
        }
    }

    /**
     * Compares as strings: sender_id 42 matches a user id of "42" but not "042", and a null user
     * id never matches.
     */
    public boolean isSelfSend() {
        return TextUtils.equals(String.valueOf(sender_id), RuntimeData.getInstance().getUserId());
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public boolean isAudio() {
        return type == TYPE_AUDIO;
    }

    public boolean isDialogVideo() {
        return type == TYPE_DIALOG_VIDEO;
    }

    public boolean isDialogAudio() {
        return type == TYPE_DIALOG_AUDIO;
    }

    public boolean isRedPacket() {
        return type == TYPE_RED_PACKET;
    }

    public ChatImage getImage() {
        return contentAs(ChatImage.class);
    }

    public Audio getAudio() {
        return contentAs(Audio.class);
    }

    public RedPacket getRedPacket() {
        return contentAs(RedPacket.class);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChat_tag(String chat_tag) {
        this.chat_tag = chat_tag;
    }

    public int getGroupId() {
        return groupId;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public String getChat_tag() {
        return chat_tag;
    }
}
