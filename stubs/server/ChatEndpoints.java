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
        server.route("ChatApi/getEmoticons", c -> {
            JsonObject answer = ServerState.ok();
            answer.add("emoticons", s.area(ChatState.class).emoticons.getOrDefault(c.arg(0), new com.google.gson.JsonArray()).deepCopy());
            return answer;
        });
        server.route("users/chat_menus", c -> chatMenus(s, c));
        server.route("users/chat_top", c -> setStatus(s, c, s.area(ChatState.class).pinned));
        server.route("users/feed_forbidden", c -> setStatus(s, c, s.area(ChatState.class).feedForbidden));
        server.route("MainApi/fetchAbilities", c -> abilities(s, c));
    }

    /** [user id, scene]: the call buttons offered on that user, video at the call path's price, audio free. */
    private static JsonObject abilities(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        if (!s.users.containsKey(c.argInt(0)) || c.argInt(0) == c.userId()) {
            return ServerState.fail("用户不存在");
        }
        com.google.gson.JsonArray dialog = new com.google.gson.JsonArray();
        dialog.add(callButton("视频通话", "video", s.area(CallState.class).videoPricePerMinute + "钻石/分钟"));
        dialog.add(callButton("语音通话", "audio", "免费"));
        JsonObject answer = ServerState.ok();
        answer.add("dialog", dialog);
        return answer;
    }

    private static JsonObject callButton(String title, String type, String price) {
        JsonObject button = new JsonObject();
        button.addProperty("title", title);
        button.addProperty("type", type);
        button.addProperty("price_text", price);
        return button;
    }

    /** [user_id, type]: the rows of the menu on a chat partner, switches with the viewer's status. */
    private static JsonObject chatMenus(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        int id = Integer.parseInt(c.param("user_id"));
        if (!s.users.containsKey(id)) {
            return ServerState.fail("用户不存在");
        }
        ChatState chat = s.area(ChatState.class);
        com.google.gson.JsonArray menus = new com.google.gson.JsonArray();
        menus.add(menu("look_person_info", "查看资料", 0));
        menus.add(menu("add_remark", "设置备注", 0));
        menus.add(menu("setting_top", "置顶聊天", s.setOf(chat.pinned, c.userId()).contains(id) ? 1 : 0));
        menus.add(menu("feed_forbidden", "不看TA的动态", s.setOf(chat.feedForbidden, c.userId()).contains(id) ? 1 : 0));
        menus.add(menu("change_black", "拉黑", s.setOf(ProfileEndpoints.state(s).blocks, c.userId()).contains(id) ? 1 : 0));
        menus.add(menu("report", "举报", 0));
        JsonObject answer = ServerState.ok();
        answer.add("menus", menus);
        return answer;
    }

    private static JsonObject menu(String key, String name, int status) {
        JsonObject menu = new JsonObject();
        menu.addProperty("key", key);
        menu.addProperty("name", name);
        menu.addProperty("status", status);
        return menu;
    }

    /** [user_id, status]: status 1 puts the user in the viewer's set, 0 takes him out. */
    private static JsonObject setStatus(ServerState s, StubServer.Call c, java.util.Map<Integer, java.util.Set<Integer>> relation) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        int id = Integer.parseInt(c.param("user_id"));
        if (!s.users.containsKey(id)) {
            return ServerState.fail("用户不存在");
        }
        if ("1".equals(c.param("status"))) {
            s.setOf(relation, c.userId()).add(id);
        } else {
            s.setOf(relation, c.userId()).remove(id);
        }
        return ServerState.ok("设置成功");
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
