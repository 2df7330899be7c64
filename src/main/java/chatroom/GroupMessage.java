package chatroom;

import com.app.model.protocol.bean.Chat;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** A group chat message: a Chat with the group it belongs to. */
public class GroupMessage extends Chat {
    private static final Gson GSON = new Gson();

    private int group_id;
    private String extra;

    public int getGroup_id() {
        return group_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** A message to send: type ("text", "image", "audio", "game"), its content and, for "image", the picture. */
    static GroupMessage of(int groupId, String type, String content, JsonObject image) {
        JsonObject json = new JsonObject();
        json.addProperty("group_id", groupId);
        json.addProperty("type", type);
        json.addProperty("content", content);
        if (image != null) {
            json.add("image", image);
        }
        return GSON.fromJson(json, GroupMessage.class);
    }
}
