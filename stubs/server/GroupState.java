// Stand-in for the app's backend: group chat rooms, their members, who is in each room, mutes, kicks and messages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupState {
    /** What a message put on top of a room costs, in diamonds. */
    public static final int TOP_PRICE = 10;

    public final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    /** group id -> its owner and admins, who may mute and kick. */
    public final Map<Integer, Set<Integer>> admins = new LinkedHashMap<>();
    /** group id -> users who joined it, in joining order. */
    public final Map<Integer, Set<Integer>> members = new LinkedHashMap<>();
    /** group id -> users in the room now (their event channels get its messages). */
    public final Map<Integer, Set<Integer>> inRoom = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> muted = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> kicked = new LinkedHashMap<>();
    public final Map<Integer, List<JsonObject>> messages = new LinkedHashMap<>();
    /** Users who paid for @-mentions; nobody unless a test adds one. */
    public final Set<Integer> mentionPaid = new LinkedHashSet<>();

    public JsonObject addGroup(ServerState s, String name, int ownerId) {
        int id = s.newId();
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("name", name);
        group.addProperty("icon_url", "");
        group.addProperty("mention_color", "#1AD7FF");
        group.addProperty("top_price_text", "置顶消息" + TOP_PRICE + "钻石");
        groups.put(id, group);
        admins.put(id, new LinkedHashSet<>(Set.of(ownerId)));
        members.put(id, new LinkedHashSet<>(Set.of(ownerId)));
        inRoom.put(id, new LinkedHashSet<>());
        muted.put(id, new LinkedHashSet<>());
        kicked.put(id, new LinkedHashSet<>());
        messages.put(id, new ArrayList<>());
        return group;
    }

    /** Stores a message from sender in the group and pushes it to everyone else in the room as a "group_chat" event. */
    public JsonObject post(StubServer server, JsonObject sender, int groupId, JsonObject message) {
        message.addProperty("id", server.state.newId());
        message.addProperty("group_id", groupId);
        message.addProperty("created_at", System.currentTimeMillis());
        message.add("sender", sender.deepCopy());
        messages.get(groupId).add(message);
        pushToRoom(server, groupId, sender.get("id").getAsInt(), "group_chat", message);
        return message;
    }

    public void pushToRoom(StubServer server, int groupId, int senderId, String action, JsonObject item) {
        JsonArray data = new JsonArray();
        data.add(item);
        for (int uid : inRoom.get(groupId)) {
            if (uid != senderId) {
                server.push(uid, action, data);
            }
        }
    }
}
