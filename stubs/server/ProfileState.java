// Stand-in for the app's backend: the state of profiles and relations.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Who follows whom, blocks, remarks, picked close friends, guards and medals; keys are user ids. */
public final class ProfileState {
    /** Follower id -> the ids it follows, in order of following. */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** Blocker id -> the ids it has blocked. */
    public final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    /** Owner id -> (user id -> remark). */
    public final Map<Integer, Map<Integer, String>> remarks = new HashMap<>();
    /** Owner id -> the friends it has picked as close friends. */
    public final Map<Integer, Set<Integer>> closeFriends = new HashMap<>();
    /** Visited id -> the ids that opened its profile, the latest visit last. */
    public final Map<Integer, Set<Integer>> visitors = new HashMap<>();
    /** Guards: user_id guards guarded_id since created_at (epoch seconds), with intimacy and anonymous_status (0/1). */
    public final List<JsonObject> guards = new ArrayList<>();

    public JsonObject addGuard(int guardian, int guarded, int intimacy) {
        JsonObject guard = new JsonObject();
        guard.addProperty("user_id", guardian);
        guard.addProperty("guarded_id", guarded);
        guard.addProperty("intimacy", intimacy);
        guard.addProperty("anonymous_status", 0);
        guard.addProperty("created_at", System.currentTimeMillis() / 1000);
        guards.add(guard);
        return guard;
    }
    /** The users userId has intimacy with (guarding or guarded, both ways added) and that intimacy, most intimate first. */
    public Map<Integer, Integer> intimacies(int userId) {
        Map<Integer, Integer> pairs = new HashMap<>();
        for (JsonObject g : guards) {
            int guardian = g.get("user_id").getAsInt();
            int guarded = g.get("guarded_id").getAsInt();
            if (g.get("intimacy").getAsInt() > 0 && (guardian == userId || guarded == userId)) {
                pairs.merge(guardian == userId ? guarded : guardian, g.get("intimacy").getAsInt(), Integer::sum);
            }
        }
        Map<Integer, Integer> sorted = new java.util.LinkedHashMap<>();
        pairs.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed())
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }

    /** Owner id -> medals (id, name, image_url, description). */
    public final Map<Integer, List<JsonObject>> medals = new HashMap<>();

    public JsonObject addMedal(int owner, int id, String name, String description) {
        JsonObject medal = new JsonObject();
        medal.addProperty("id", id);
        medal.addProperty("name", name);
        medal.addProperty("image_url", "");
        medal.addProperty("description", description);
        medals.computeIfAbsent(owner, k -> new ArrayList<>()).add(medal);
        return medal;
    }
}
