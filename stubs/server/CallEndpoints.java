// Stand-in for the app's backend: the endpoints of calls and call ratings.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class CallEndpoints {
    private static final String NO_CALL = "通话不存在";

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("ChatDialogApi/saveAgoraDialog", c -> {
            if (c.user == null) {
                return ServerState.fail(GiftEndpoints.NOT_LOGGED_IN);
            }
            JsonObject request = c.argJson(0) == null ? new JsonObject() : c.argJson(0).getAsJsonObject();
            String type = request.has("type") ? request.get("type").getAsString() : "video";
            int receiverId = request.has("receiver") ? request.getAsJsonObject("receiver").get("id").getAsInt() : 0;
            synchronized (s) {
                if (!s.users.containsKey(receiverId) || receiverId == c.userId()) {
                    return ServerState.fail("用户不存在");
                }
                if (busy(s, receiverId)) {
                    return ServerState.fail("对方正在通话中，请稍后再拨");
                }
                if ("video".equals(type) && GiftEndpoints.balance(c.user) < s.area(CallState.class).videoPricePerMinute) {
                    return GiftEndpoints.noBalance();
                }
                JsonObject call = s.addAgoraDialog(String.valueOf(s.newId()), c.userId(), receiverId, type);
                call.addProperty("token", "token-" + call.get("id").getAsString());
                JsonArray data = new JsonArray();
                data.add(call);
                server.push(receiverId, "dialog", data);
                return ServerState.answer(call);
            }
        });
        server.route("ChatDialogApi/getAgoraInvite", c -> party(s, c, call -> {
            String action = call.get("action").getAsString();
            if (!"invite".equals(action)) {
                return ServerState.fail("accept".equals(action) ? "通话已接通" : "通话已结束");
            }
            if (call.getAsJsonObject("receiver").get("id").getAsInt() != c.userId()) {
                return ServerState.fail(NO_CALL);
            }
            call.addProperty("action", "accept".equals(c.arg(1)) ? "accept" : "reject");
            push(server, call);
            return ServerState.answer(call);
        }));
        server.route("ChatDialogApi/submitReport", c -> party(s, c, call -> {
            JsonObject report = new JsonObject();
            report.addProperty("agora_id", c.arg(1));
            report.addProperty("status", c.arg(2));
            report.addProperty("channel_no", c.arg(3));
            s.area(CallState.class).reportsOf(c.arg(0)).add(report);
            return ServerState.ok();
        }));
        server.route("ChatDialogApi/getReportHeart", c -> party(s, c, call -> {
            if (!"accept".equals(call.get("action").getAsString())) {
                JsonObject answer = ServerState.fail("通话已结束");
                return answer;
            }
            s.area(CallState.class).heartbeats.merge(c.arg(0), 1, Integer::sum);
            return ServerState.ok();
        }));
        server.route("ChatDialogApi/closeSession", c -> party(s, c, call -> {
            if (!"close".equals(call.get("action").getAsString())) {
                call.addProperty("action", "close");
                call.addProperty("reason", c.arg(1) == null ? "" : c.arg(1));
                push(server, call);
            }
            JsonObject answer = ServerState.ok();
            answer.addProperty("can_comment", !s.area(CallState.class).ratings.containsKey(c.arg(0)));
            return answer;
        }));
        server.route("ChatDialogApi/getCommentOptions", c -> party(s, c, call -> {
            JsonObject answer = ServerState.ok();
            JsonArray options = new JsonArray();
            s.area(CallState.class).commentOptions.forEach(options::add);
            answer.add("comment_options", options);
            answer.add("user", other(call, c.userId()));
            return answer;
        }));
        server.route("ChatDialogApi/sendDialogAction", c -> party(s, c, call -> {
            CallState calls = s.area(CallState.class);
            if (calls.ratings.containsKey(c.arg(0))) {
                return ServerState.fail("已经评价过了");
            }
            if (c.argInt(3) < 1 || c.argInt(3) > 5) {
                return ServerState.fail("请选择评分");
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("user_id", c.userId());
            rating.addProperty("level", c.argInt(3));
            rating.addProperty("remark", c.arg(1) == null ? "" : c.arg(1));
            rating.addProperty("option_ids", c.arg(2) == null ? "" : c.arg(2));
            calls.ratings.put(c.arg(0), rating);
            return ServerState.ok("评价成功");
        }));
    }

    interface CallAnswer {
        JsonObject answer(JsonObject call);
    }

    /** Answers for a call the caller takes part in. */
    private static JsonObject party(ServerState s, StubServer.Call c, CallAnswer answer) {
        if (c.user == null) {
            return ServerState.fail(GiftEndpoints.NOT_LOGGED_IN);
        }
        synchronized (s) {
            JsonObject call = c.arg(0) == null ? null : s.agoraDialogs.get(c.arg(0));
            if (call == null || other(call, c.userId()) == null) {
                return ServerState.fail(NO_CALL);
            }
            return answer.answer(call);
        }
    }

    /** True while the user has a call ringing or going on. */
    private static boolean busy(ServerState s, int userId) {
        for (JsonObject call : s.agoraDialogs.values()) {
            String action = call.get("action").getAsString();
            if (("invite".equals(action) || "accept".equals(action)) && other(call, userId) != null) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject other(JsonObject call, int userId) {
        JsonObject sender = call.getAsJsonObject("sender");
        JsonObject receiver = call.getAsJsonObject("receiver");
        if (sender.get("id").getAsInt() == userId) {
            return receiver;
        }
        return receiver.get("id").getAsInt() == userId ? sender : null;
    }

    /** Tells both sides the call's new state as a "dialog" event. */
    private static void push(StubServer server, JsonObject call) {
        JsonArray data = new JsonArray();
        data.add(call);
        server.push(call.getAsJsonObject("sender").get("id").getAsInt(), "dialog", data);
        server.push(call.getAsJsonObject("receiver").get("id").getAsInt(), "dialog", data);
    }
}
