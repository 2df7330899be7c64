// Stand-in for the app's backend: 1:1 calls (kept in ServerState.agoraDialogs), their channel reports, heartbeats and ratings.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallState {
    /** Diamonds a video call costs the caller per minute; audio calls are free. */
    public int videoPricePerMinute = 10;
    /** Per call id: the channel reports (agora id and status) and the heartbeats received. */
    public final Map<String, List<JsonObject>> reports = new HashMap<>();
    public final Map<String, Integer> heartbeats = new HashMap<>();
    /** Per call id: the rating (level, remark, option ids, rater). */
    public final Map<String, JsonObject> ratings = new HashMap<>();
    public final List<JsonObject> commentOptions = new ArrayList<>();

    public CallState() {
        String[][] texts = {{"很差", "没有回应"}, {"不太愉快", "态度冷淡"}, {"一般", "聊得还行"}, {"很开心", "声音好听"}, {"非常满意", "超有趣", "还想再聊"}};
        int id = 1;
        for (int level = 1; level <= texts.length; level++) {
            for (String text : texts[level - 1]) {
                JsonObject option = new JsonObject();
                option.addProperty("id", id++);
                option.addProperty("level", level);
                option.addProperty("content", text);
                commentOptions.add(option);
            }
        }
    }

    public List<JsonObject> reportsOf(String callId) {
        return reports.computeIfAbsent(callId, k -> new ArrayList<>());
    }
}
