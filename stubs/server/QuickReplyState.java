// Stand-in for the app's backend: the state of quick voice replies, common words and call history.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickReplyState {
    /** Per user: the voice replies {id, remark, file_url, duration}. */
    public final Map<Integer, List<JsonObject>> replies = new HashMap<>();
    /** Set to block recording new replies, with this text shown instead. */
    public String createTip = "";
    public int remarkMinLength = 1;
    public int remarkMaxLength = 10;
    public int minDuration = 1;
    public int maxDuration = 60;
    /** Common words {id, content, is_system, user_id}: the system's (user 0) and each user's own. */
    public final List<JsonObject> fastWords = new ArrayList<>();
    /** Calls {id, sender, receiver, type, content, created_at_text}. */
    public final List<JsonObject> callRecords = new ArrayList<>();

    public QuickReplyState() {
        for (String word : new String[]{"你好呀，很高兴认识你", "在干嘛呢？", "晚安，好梦"}) {
            addFastWord(0, word, -fastWords.size() - 1);
        }
    }

    public JsonObject addFastWord(int userId, String content, int id) {
        JsonObject word = new JsonObject();
        word.addProperty("id", id);
        word.addProperty("content", content);
        word.addProperty("is_system", userId == 0);
        word.addProperty("user_id", userId);
        fastWords.add(word);
        return word;
    }

    public JsonObject addReply(int userId, int id, String url, int duration, String remark) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("remark", remark);
        reply.addProperty("file_url", url);
        reply.addProperty("duration", duration);
        replies.computeIfAbsent(userId, k -> new ArrayList<>()).add(reply);
        return reply;
    }

    public JsonObject addCallRecord(int id, JsonObject sender, JsonObject receiver, String type, String content) {
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.add("sender", sender.deepCopy());
        record.add("receiver", receiver.deepCopy());
        record.addProperty("type", type);
        record.addProperty("content", content);
        record.addProperty("created_at_text", "刚刚");
        callRecords.add(0, record);
        return record;
    }
}
