// Stand-in for the app's backend: the endpoints of private chat.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ChatEndpoints {
    /** The service accounts the app chats with in its system chat. */
    static final java.util.Set<Integer> SERVICE_ACCOUNTS = java.util.Set.of(1, 2, 5);

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("ChatApi/saveChatMessage", c -> saveMessage(server, c));
        server.route("ChatApi/reportInput", c -> {
            if (c.user == null) {
                return ServerState.fail("请先登录");
            }
            JsonObject report = new JsonObject();
            report.addProperty("user", c.userId());
            report.addProperty("partner", c.argInt(0));
            report.addProperty("kind", c.arg(1));
            report.addProperty("state", c.arg(2));
            s.area(ChatState.class).inputReports.add(report);
            return ServerState.ok();
        });
    }

    /** [ChatMsgDM]: the receiver is its receiver's id, or its negated group id. */
    private static JsonObject saveMessage(StubServer server, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        JsonElement arg = c.argJson(0);
        if (arg == null || !arg.isJsonObject()) {
            return ServerState.fail("消息为空");
        }
        JsonObject message = arg.getAsJsonObject();
        JsonObject receiver = message.has("receiver") && message.get("receiver").isJsonObject() ? message.getAsJsonObject("receiver") : null;
        int receiverId = receiver != null && receiver.has("id") ? receiver.get("id").getAsInt()
                : message.has("groupId") ? -message.get("groupId").getAsInt() : 0;
        if (!(server.state.users.containsKey(receiverId) || SERVICE_ACCOUNTS.contains(receiverId)) || receiverId == c.userId()) {
            return ServerState.fail("用户不存在");
        }
        String content = message.has("content") && !message.get("content").isJsonNull() ? message.get("content").getAsString() : "";
        if (content.isEmpty()) {
            return ServerState.fail("消息为空");
        }
        int type = message.has("type") ? message.get("type").getAsInt() : 0;
        JsonObject saved = server.state.area(ChatState.class).deliver(server, c.user, receiverId, type, content);
        JsonObject answer = ServerState.answer(saved);
        answer.remove("sender");
        return answer;
    }
}
