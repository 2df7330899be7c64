// Stand-in for the app's backend: the state of private chat (the messages users sent each other).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChatState {
    /** Private messages as the app's ChatMsgDM: id, sender_id, receiver_id, type, content, created_at (ms), sender. */
    public final List<JsonObject> messages = new ArrayList<>();
    /** The last input status each user reported: {user, partner, kind, state}. */
    public final List<JsonObject> inputReports = new ArrayList<>();
    /** Whose chats each user set on top, and whose feed each user hides. */
    public final java.util.Map<Integer, java.util.Set<Integer>> pinned = new java.util.HashMap<>();
    public final java.util.Map<Integer, java.util.Set<Integer>> feedForbidden = new java.util.HashMap<>();
    /** The emoticon images offered for a search keyword: {content, image_url}. */
    public final java.util.Map<String, JsonArray> emoticons = new java.util.HashMap<>();

    /**
     * Stores a message from sender to receiver and pushes it over the receiver's event channel as a "chat" event,
     * and a "notify" event: the tip the app shows while that chat is not open.
     */
    public JsonObject deliver(StubServer server, JsonObject sender, int receiverId, int type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", server.state.newId());
        message.addProperty("sender_id", sender.get("id").getAsInt());
        message.addProperty("receiver_id", receiverId);
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("created_at", System.currentTimeMillis());
        message.add("sender", sender.deepCopy());
        messages.add(message);
        JsonArray data = new JsonArray();
        data.add(message);
        server.push(receiverId, "chat", data);
        JsonObject tip = new JsonObject();
        tip.addProperty("title", sender.get("nickname").getAsString());
        tip.addProperty("content", type == 0 ? content : "发来一条消息");
        tip.addProperty("avatar_url", sender.get("avatar_url").getAsString());
        tip.addProperty("sender_id", sender.get("id").getAsInt());
        tip.addProperty("click_url", "app://users/chat?user_id=" + sender.get("id").getAsInt());
        tip.addProperty("duration", 3);
        tip.addProperty("chat_list_show", true);
        JsonArray tips = new JsonArray();
        tips.add(tip);
        server.push(receiverId, "notify", tips);
        return message;
    }
}
