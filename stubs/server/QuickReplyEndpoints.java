// Stand-in for the app's backend: the endpoints of quick replies, common words and call history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class QuickReplyEndpoints {
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final int PER_PAGE = 20;

    static void register(StubServer server) {
        ServerState s = server.state;
        StubServer.Handler list = c -> c.user == null ? ServerState.fail(NOT_LOGGED_IN) : replies(s, c);
        server.route("ChatApi/searchQuickReplies", list);
        server.route("ChatApi/getQuickReplies", list);
        server.route("ChatApi/getQuickRepliesByType", list);
        server.route("ChatApi/createQuickReply", c -> c.user == null ? ServerState.fail(NOT_LOGGED_IN) : createReply(s, c));
        server.route("ChatApi/deleteQuickReply", c -> {
            JsonObject reply = ownReply(s, c);
            if (reply == null) {
                return ServerState.fail("语音不存在");
            }
            s.area(QuickReplyState.class).replies.get(c.userId()).remove(reply);
            return ServerState.ok("删除成功");
        });
        server.route("ChatApi/updateQuickReplyRemark", c -> {
            QuickReplyState q = s.area(QuickReplyState.class);
            JsonObject reply = ownReply(s, c);
            String remark = c.arg(1) == null ? "" : c.arg(1).trim();
            if (reply == null) {
                return ServerState.fail("语音不存在");
            }
            if (remark.length() < q.remarkMinLength || remark.length() > q.remarkMaxLength) {
                return ServerState.fail("备注长度为" + q.remarkMinLength + "-" + q.remarkMaxLength + "个字");
            }
            reply.addProperty("remark", remark);
            return ServerState.ok("修改成功");
        });
        server.route("MainApi/saveFastWords", c -> c.user == null ? ServerState.fail(NOT_LOGGED_IN) : fastWords(s, c));
        server.route("MainApi/deleteByIntId", c -> {
            QuickReplyState q = s.area(QuickReplyState.class);
            for (JsonObject word : q.fastWords) {
                if (word.get("id").getAsInt() == c.argInt(0) && c.user != null) {
                    if (word.get("user_id").getAsInt() != c.userId()) {
                        return ServerState.fail("系统常用语不能删除");
                    }
                    q.fastWords.remove(word);
                    return ServerState.ok("删除成功");
                }
            }
            return ServerState.fail("常用语不存在");
        });
        server.route("ChatDialogApi/queryCallRecords", c -> {
            if (c.user == null) {
                return ServerState.fail(NOT_LOGGED_IN);
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject record : s.area(QuickReplyState.class).callRecords) {
                if (record.getAsJsonObject("sender").get("id").getAsInt() == c.userId()
                        || record.getAsJsonObject("receiver").get("id").getAsInt() == c.userId()) {
                    mine.add(record);
                }
            }
            return page(mine, c, "call_records");
        });
    }

    private static JsonObject replies(ServerState s, StubServer.Call c) {
        QuickReplyState q = s.area(QuickReplyState.class);
        JsonObject answer = ServerState.ok();
        JsonArray items = new JsonArray();
        for (JsonObject reply : q.replies.getOrDefault(c.userId(), new ArrayList<>())) {
            items.add(reply);
        }
        answer.add("quick_replies", items);
        JsonObject config = new JsonObject();
        config.addProperty("create_tip", q.createTip);
        config.addProperty("remark_tip", "请输入" + q.remarkMinLength + "-" + q.remarkMaxLength + "个字的备注");
        config.addProperty("min_length", q.remarkMinLength);
        config.addProperty("max_length", q.remarkMaxLength);
        config.addProperty("min_duration", q.minDuration);
        config.addProperty("max_duration", q.maxDuration);
        answer.add("config", config);
        return answer;
    }

    /** [file url, duration in seconds, remark]. */
    private static JsonObject createReply(ServerState s, StubServer.Call c) {
        QuickReplyState q = s.area(QuickReplyState.class);
        if (!q.createTip.isEmpty()) {
            return ServerState.fail(q.createTip);
        }
        int duration = c.argInt(1);
        if (c.arg(0) == null || c.arg(0).isEmpty()) {
            return ServerState.fail("请先录音");
        }
        if (duration < q.minDuration || duration > q.maxDuration) {
            return ServerState.fail("语音时长为" + q.minDuration + "-" + q.maxDuration + "秒");
        }
        q.addReply(c.userId(), s.newId(), c.arg(0), duration, c.arg(2) == null ? "" : c.arg(2).trim());
        return ServerState.ok("保存成功");
    }

    private static JsonObject ownReply(ServerState s, StubServer.Call c) {
        for (JsonObject reply : s.area(QuickReplyState.class).replies.getOrDefault(c.userId(), new ArrayList<>())) {
            if (reply.get("id").getAsInt() == c.argInt(0)) {
                return reply;
            }
        }
        return null;
    }

    /** The system's words, then the caller's own. */
    private static JsonObject fastWords(ServerState s, StubServer.Call c) {
        List<JsonObject> words = new ArrayList<>();
        for (JsonObject word : s.area(QuickReplyState.class).fastWords) {
            int owner = word.get("user_id").getAsInt();
            if (owner == 0 || owner == c.userId()) {
                words.add(word);
            }
        }
        return page(words, c, "fast_words");
    }

    /** The page after the request's current_page (argument 0, a list protocol), 20 a page. */
    private static JsonObject page(List<JsonObject> all, StubServer.Call c, String key) {
        return ServerState.page(all, key, ServerState.nextPage(c.argJson(0), null), PER_PAGE);
    }
}
