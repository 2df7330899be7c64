/*
 * Chat message that can be parsed on its own as a response, since it extends BaseProtocol. Its
 * type string selects the kind of message, which the is-methods test, and the text, image and red
 * packet payloads sit in separate fields. isSelfSend and isMentioned relate a message to the
 * signed-in user or to a given user id.
 */
package com.app.model.protocol.bean;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {
    private int id;
    private String type;
    private String content;
    private String chat_tag;
    private long created_at;
    private String chat_placeholder;
    private String top_svga_url;
    private int top;
    private int free_chat_num;
    private User sender;
    private User receiver;
    private TagInfo tag;
    private RedPacket red_packet;
    private ChatImage image;
    private int family_id;
    private String at_user_ids;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getChat_tag() {
        return chat_tag;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getChat_placeholder() {
        return chat_placeholder;
    }

    public String getTop_svga_url() {
        return top_svga_url;
    }

    public int getTop() {
        return top;
    }

    public int getFree_chat_num() {
        return free_chat_num;
    }

    public User getSender() {
        return sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public TagInfo getTag() {
        return tag;
    }

    public ChatImage getImage() {
        return image;
    }

    public RedPacket getRedPacket() {
        return red_packet;
    }

    /**
     * Returns a fresh Content wrapper on every call, holding the raw content string; null content
     * gives null rather than an empty wrapper.
     */
    public Content getContentObject() {
        if (content == null) {
            return null;
        }
        Content object = new Content();
        object.setContent(content);
        return object;
    }

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isAudio() {
        return "audio".equals(type);
    }

    public boolean isImage() {
        return "image".equals(type);
    }

    public boolean isRedPacket() {
        return "red_packet".equals(type);
    }

    /**
     * Same check as AgoraDialog.isICall: false if either side is null, otherwise true only when
     * the ids match the user from BaseRuntimeData.
     */
    public boolean isSelfSend() {
        User self = BaseRuntimeData.getInstance().getUser();
        return sender != null && self != null && sender.getId() == self.getId();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public void setAt_user_ids(String at_user_ids) {
        this.at_user_ids = at_user_ids;
    }

    /**
     * Wraps both the list and the id in commas so that only whole ids match: with "12,345" the
     * text becomes ",12,345,", so 345 matches but 34 and 45 do not. A null list mentions nobody.
     */
    public boolean isMentioned(int userId) {
        return at_user_ids != null && ("," + at_user_ids + ",").contains("," + userId + ",");
    }
}
