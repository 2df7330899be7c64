// Stand-in for the app's backend: families, their members (by role), mutes, join applications and exit notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FamilyState {
    public static final int PATRIARCH = 1;
    public static final int ELDER = 2;
    public static final int MEMBER = 3;
    public static final int TOURIST = 4;

    public final Map<Integer, JsonObject> families = new LinkedHashMap<>();
    /** family id -> (user id -> role) */
    public final Map<Integer, Map<Integer, Integer>> roles = new LinkedHashMap<>();
    public final Map<Integer, Set<Integer>> muted = new LinkedHashMap<>();
    /** family id -> user ids waiting to join */
    public final Map<Integer, Set<Integer>> applies = new LinkedHashMap<>();
    /** family id -> user ids who left or were kicked */
    public final Map<Integer, List<Integer>> exits = new LinkedHashMap<>();
    /** family id -> its chat room's messages, oldest first */
    public final Map<Integer, List<JsonObject>> chats = new LinkedHashMap<>();
    /** family id -> members who signed in */
    public final Map<Integer, Set<Integer>> signedIn = new LinkedHashMap<>();

    public JsonObject addFamily(ServerState s, String name, int patriarchId) {
        int id = s.newId();
        JsonObject family = new JsonObject();
        family.addProperty("id", id);
        family.addProperty("name", name);
        family.addProperty("descriptions", "欢迎加入" + name);
        family.addProperty("level", 1);
        family.addProperty("active_score_text", "0");
        family.addProperty("avatar_url", "");
        families.put(id, family);
        roles.put(id, new LinkedHashMap<>());
        muted.put(id, new LinkedHashSet<>());
        applies.put(id, new LinkedHashSet<>());
        exits.put(id, new ArrayList<>());
        chats.put(id, new ArrayList<>());
        signedIn.put(id, new LinkedHashSet<>());
        roles.get(id).put(patriarchId, PATRIARCH);
        return family;
    }

    public void join(int familyId, int userId, int role) {
        roles.get(familyId).put(userId, role);
        applies.get(familyId).remove(userId);
    }

    public int role(int familyId, int userId) {
        Map<Integer, Integer> members = roles.get(familyId);
        Integer role = members == null ? null : members.get(userId);
        return role == null ? 0 : role;
    }

    /** The family the user belongs to (as patriarch, elder or member), or 0. */
    public int familyOf(int userId) {
        for (Map.Entry<Integer, Map<Integer, Integer>> e : roles.entrySet()) {
            int role = e.getValue().getOrDefault(userId, 0);
            if (role >= PATRIARCH && role <= MEMBER) {
                return e.getKey();
            }
        }
        return 0;
    }

    /** A message of sender (a member's JSON) in the family's room, pushed to everyone else in it. */
    public JsonObject say(StubServer server, int familyId, JsonObject sender, String type, String content, int top, String mentions) {
        JsonObject message = new JsonObject();
        message.addProperty("id", server.state.newId());
        message.addProperty("family_id", familyId);
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("top", top);
        message.addProperty("at_user_ids", mentions);
        message.addProperty("created_at", System.currentTimeMillis() / 1000);
        if ("image".equals(type)) {
            JsonObject image = new JsonObject();
            image.addProperty("big_url", content);
            message.add("image", image);
        }
        message.add("sender", sender);
        chats.get(familyId).add(message);
        JsonArray data = new JsonArray();
        data.add(message);
        for (int uid : roles.get(familyId).keySet()) {
            if (uid != sender.get("id").getAsInt()) {
                server.push(uid, "family_chat", data);
            }
        }
        return message;
    }
}
