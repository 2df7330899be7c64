// Stand-in for the app's backend: the endpoints of group chat rooms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GroupEndpoints {
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final String NO_GROUP = "群聊不存在";
    private static final String NO_PERMISSION = "没有权限";
    private static final int PER_PAGE = 20;

    interface Action {
        JsonObject run(GroupState g, int groupId);
    }

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("GroupChatApi/joinGroupChat", c -> inGroup(s, c, 0, false, (g, id) -> {
            if (g.kicked.get(id).contains(c.userId())) {
                return ServerState.fail("你已被移出该群聊");
            }
            g.members.get(id).add(c.userId());
            g.inRoom.get(id).add(c.userId());
            JsonObject enter = new JsonObject();
            enter.addProperty("action", "enter");
            enter.addProperty("content", c.user.get("nickname").getAsString() + "进入了群聊");
            g.pushToRoom(server, id, c.userId(), "group_member", enter);
            return ServerState.ok();
        }));
        server.route("GroupChatApi/leaveGroupChat", c -> inGroup(s, c, 0, false, (g, id) -> {
            g.inRoom.get(id).remove(c.userId());
            return ServerState.ok();
        }));
        server.route("GroupChatApi/getGroupInfo", c -> inGroup(s, c, 0, false, (g, id) -> {
            JsonObject answer = ServerState.answer(g.groups.get(id));
            JsonObject mention = new JsonObject();
            mention.addProperty("is_available", g.mentionPaid.contains(c.userId()));
            JsonObject recharge = new JsonObject();
            recharge.addProperty("type", "android_diamond");
            mention.add("recharge", recharge);
            JsonObject abilities = new JsonObject();
            abilities.add("mention", mention);
            answer.add("abilities", abilities);
            return answer;
        }));
        server.route("GroupChatApi/getGroupMessages", c -> inGroup(s, c, 0, true, (g, id) -> {
            String before = c.arg(1);
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject m : g.messages.get(id)) {
                if (before == null || !before.matches("\\d+") || m.get("id").getAsInt() < Integer.parseInt(before)) {
                    older.add(m);
                }
            }
            JsonArray chats = new JsonArray();
            older.subList(Math.max(0, older.size() - PER_PAGE), older.size()).forEach(chats::add);
            JsonObject answer = ServerState.ok();
            answer.add("chats", chats);
            return answer;
        }));
        server.route("GroupChatApi/sendGroupChat", c -> send(server, c));
        server.route("GroupChatApi/getGroupMember", c -> inGroup(s, c, 1, true, (g, id) -> {
            int uid = c.argInt(0);
            if (!g.members.get(id).contains(uid)) {
                return ServerState.fail("该用户不在群聊中");
            }
            JsonObject user = ServerState.answer(s.users.get(uid));
            boolean manage = canManage(g, id, c.userId(), uid);
            user.addProperty("forbidden", g.muted.get(id).contains(uid));
            user.addProperty("can_forbidden", manage);
            user.addProperty("can_kick", manage);
            return user;
        }));
        server.route("GroupChatApi/getGroupForbidden", c -> manage(s, c, (g, id) -> {
            g.muted.get(id).add(c.argInt(0));
            return ServerState.ok("已禁言");
        }));
        server.route("GroupChatApi/getGroupMuted", c -> manage(s, c, (g, id) -> {
            g.muted.get(id).remove(c.argInt(0));
            return ServerState.ok("已解除禁言");
        }));
        server.route("GroupChatApi/getGroupChat", c -> manage(s, c, (g, id) -> {
            int uid = c.argInt(0);
            g.members.get(id).remove(uid);
            g.kicked.get(id).add(uid);
            if (g.inRoom.get(id).remove(uid)) {
                JsonObject punish = new JsonObject();
                punish.addProperty("action", "punish");
                punish.addProperty("content", "你已被移出群聊");
                JsonArray data = new JsonArray();
                data.add(punish);
                server.push(uid, "group_member", data);
            }
            return ServerState.ok("已移出群聊");
        }));
        server.route("GroupChatApi/getGroupUsers", c -> inGroup(s, c, 0, true, (g, id) -> {
            List<JsonObject> users = new ArrayList<>();
            for (int uid : g.members.get(id)) {
                JsonObject user = s.users.get(uid).deepCopy();
                user.addProperty("forbidden", g.muted.get(id).contains(uid));
                users.add(user);
            }
            return FamilyEndpoints.page(users, c.argJson(2), "users");
        }));
        server.route("GroupChatApi/getGroupChatList", c -> {
            if (c.user == null) {
                return ServerState.fail(NOT_LOGGED_IN);
            }
            // Every room: entering one joins it (joinGroupChat).
            List<JsonObject> all = new ArrayList<>(s.area(GroupState.class).groups.values());
            return ServerState.page(all, "groups", ServerState.nextPage(c.argJson(0), "groups"), PER_PAGE);
        });
    }

    /** [.., group id at groupArg, ..]: the caller is logged in, the group exists and, if memberOnly, he joined it. */
    private static JsonObject inGroup(ServerState s, StubServer.Call c, int groupArg, boolean memberOnly, Action action) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        GroupState g = s.area(GroupState.class);
        String arg = c.arg(groupArg);
        int id = arg != null && arg.matches("\\d+") ? Integer.parseInt(arg) : 0;
        if (!g.groups.containsKey(id)) {
            return ServerState.fail(NO_GROUP);
        }
        if (memberOnly && !g.members.get(id).contains(c.userId())) {
            return ServerState.fail("你不在该群聊中");
        }
        return action.run(g, id);
    }

    /** An admin may act on members who are not admins, never on himself. */
    private static boolean canManage(GroupState g, int groupId, int userId, int targetId) {
        return userId != targetId && g.admins.get(groupId).contains(userId) && !g.admins.get(groupId).contains(targetId);
    }

    /** [user id, group id]: a moderation step on a member. */
    private static JsonObject manage(ServerState s, StubServer.Call c, Action action) {
        return inGroup(s, c, 1, true, (g, id) -> {
            int uid = c.argInt(0);
            if (!g.members.get(id).contains(uid)) {
                return ServerState.fail("该用户不在群聊中");
            }
            return canManage(g, id, c.userId(), uid) ? action.run(g, id) : ServerState.fail(NO_PERMISSION);
        });
    }

    /** [message]: stored with its sender and pushed to everyone else in the room as a "group_chat" event. */
    private static JsonObject send(StubServer server, StubServer.Call c) {
        JsonElement arg = c.argJson(0);
        if (c.user == null || arg == null || !arg.isJsonObject()) {
            return ServerState.fail(c.user == null ? NOT_LOGGED_IN : "消息为空");
        }
        JsonObject message = arg.getAsJsonObject().deepCopy();
        int id = message.has("group_id") ? message.get("group_id").getAsInt() : 0;
        GroupState g = server.state.area(GroupState.class);
        if (!g.groups.containsKey(id)) {
            return ServerState.fail(NO_GROUP);
        }
        if (!g.inRoom.get(id).contains(c.userId())) {
            return ServerState.fail("你不在该群聊中");
        }
        if (g.muted.get(id).contains(c.userId())) {
            return ServerState.fail("你已被禁言");
        }
        boolean hasContent = message.has("content") && !message.get("content").getAsString().trim().isEmpty();
        if (!hasContent && !message.has("image")) {
            return ServerState.fail("消息为空");
        }
        if (message.has("top") && message.get("top").getAsInt() == 1) {
            JsonObject diamonds = c.user.getAsJsonObject("diamond_info");
            if (diamonds.get("amount").getAsInt() < GroupState.TOP_PRICE) {
                return ServerState.fail("钻石不足");
            }
            server.state.addDiamonds(c.user, -GroupState.TOP_PRICE);
        }
        return ServerState.answer(g.post(server, c.user, id, message));
    }
}
