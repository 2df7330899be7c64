// Stand-in for the app's backend: the state of live rooms, their viewers, room chat and PK battles.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooms by id, one per anchor: status 0 preparing, 1 live, 2 ended. Per room: who is watching,
 * the chat, managers, muted and kicked users, and what each viewer gave (diamonds). PK fights by id.
 */
public class LiveState {
    public static final int PREPARING = 0;
    public static final int LIVE = 1;
    public static final int ENDED = 2;

    public final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    public final Map<String, Set<Integer>> viewers = new HashMap<>();
    /** Everyone who watched the room's current (or last) broadcast. */
    public final Map<String, Set<Integer>> watched = new HashMap<>();
    public final Map<String, List<JsonObject>> chats = new HashMap<>();
    public final Map<String, Set<Integer>> managers = new HashMap<>();
    public final Map<String, Set<Integer>> muted = new HashMap<>();
    public final Map<String, Set<Integer>> kicked = new HashMap<>();
    public final Map<String, Map<Integer, Integer>> contributions = new HashMap<>();
    /** PK fights by id: the two anchors and rooms (a_*, b_*; a invited), scores, state and who gave on each side. */
    public final Map<Integer, JsonObject> fights = new LinkedHashMap<>();
    public final Map<String, Map<Integer, Integer>> fightGivers = new HashMap<>();
    /** How long a PK round and its punishment last. */
    public int roundSeconds = 300;
    public int punishSeconds = 60;
    public final java.util.Timer timer = new java.util.Timer("live-pk", true);
    /** Shown to an anchor before going live. */
    public String liveNotice = "直播时请遵守社区规范，禁止低俗、暴力等违规内容。";
    /** A room list stays fresh this long (the app refreshes when it runs out). */
    public int listSeconds = 60;

    public <T> Set<T> set(Map<String, Set<T>> of, String roomId) {
        return of.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
    }

    public List<JsonObject> chat(String roomId) {
        return chats.computeIfAbsent(roomId, k -> new ArrayList<>());
    }

    public JsonObject roomOf(int anchorId) {
        for (JsonObject room : rooms.values()) {
            if (room.get("user_id").getAsInt() == anchorId) {
                return room;
            }
        }
        return null;
    }
}
