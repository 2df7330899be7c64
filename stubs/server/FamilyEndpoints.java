// Stand-in for the app's backend: the endpoints of families and group chats.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class FamilyEndpoints {
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final String NO_FAMILY = "家族不存在";
    private static final String NO_PERMISSION = "没有权限";
    private static final int PER_PAGE = 20;
    /** Diamonds a message pinned to the top of the family room costs. */
    static final int TOP_PRICE = 10;

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("FamilyApi/getMyFamily", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = f.familyOf(c.userId());
            return id == 0 ? ServerState.ok() : family(s, id, c.userId());
        }));
        server.route("FamilyApi/getFamilyRecommend", c -> {
            JsonObject answer = ServerState.ok();
            JsonArray tabs = new JsonArray();
            tabs.add(tab("推荐", "families/recommend"));
            tabs.add(tab("排行", ""));
            answer.add("tabs", tabs);
            return answer;
        });
        server.route("FamilyApi/getFamilyList", c -> families(s, c.userId(), c.argJson(2), false));
        server.route("FamilyApi/getFamilyRankList", c -> families(s, c.userId(), c.argJson(0), true));
        server.route("FamilyApi/createFamily", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            String name = c.arg(0) == null ? "" : c.arg(0).trim();
            if (name.isEmpty()) {
                return ServerState.fail("请输入家族名称");
            }
            if (f.familyOf(c.userId()) != 0) {
                return ServerState.fail("你已加入家族");
            }
            JsonObject family = f.addFamily(s, name, c.userId());
            if (c.arg(1) != null && !c.arg(1).trim().isEmpty()) {
                family.addProperty("descriptions", c.arg(1).trim());
            }
            return family(s, family.get("id").getAsInt(), c.userId());
        }));
        server.route("FamilyApi/getFamilyByCode", c -> {
            FamilyState f = s.area(FamilyState.class);
            String code = c.arg(0);
            return code != null && code.matches("\\d+") && f.families.containsKey(Integer.parseInt(code))
                    ? family(s, Integer.parseInt(code), c.userId()) : ServerState.fail("未找到该家族");
        });
        server.route("FamilyApi/enterFamily", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = c.argInt(0);
            if (!f.families.containsKey(id)) {
                return ServerState.fail(NO_FAMILY);
            }
            if (f.role(id, c.userId()) == 0) {
                f.roles.get(id).put(c.userId(), FamilyState.TOURIST);
            }
            return family(s, id, c.userId());
        }));
        server.route("FamilyApi/applyFamily", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = c.argInt(1);
            if (!f.families.containsKey(id)) {
                return ServerState.fail(NO_FAMILY);
            }
            if (f.familyOf(c.userId()) != 0) {
                return ServerState.fail("你已加入家族");
            }
            f.applies.get(id).add(c.userId());
            return ServerState.ok("申请已提交");
        }));
        server.route("FamilyApi/setFamilyAdmin", c -> members(s, c, r -> r <= FamilyState.MEMBER));
        server.route("FamilyApi/setFamilyRole", c -> members(s, c, r -> r == FamilyState.TOURIST));
        server.route("FamilyApi/setFamilyPrivilege", c -> manage(s, c, false, (f, id, uid) -> {
            f.muted.get(id).add(uid);
            return ServerState.ok("已禁言");
        }));
        server.route("FamilyApi/getFamilyHistory", c -> manage(s, c, false, (f, id, uid) -> {
            f.muted.get(id).remove(uid);
            return ServerState.ok("已解除禁言");
        }));
        server.route("FamilyApi/setFamilyRank", c -> manage(s, c, false, (f, id, uid) -> {
            f.roles.get(id).remove(uid);
            f.muted.get(id).remove(uid);
            f.exits.get(id).add(uid);
            server.push(uid, "family_member", notice("kick", "你已被移出家族"));
            return ServerState.ok("已踢出家族");
        }));
        server.route("FamilyApi/setFamilyCost", c -> manage(s, c, true, (f, id, uid) -> {
            if (f.role(id, uid) == FamilyState.TOURIST) {
                return ServerState.fail("游客不能设为长老");
            }
            f.roles.get(id).put(uid, c.argInt(2) == 0 ? FamilyState.MEMBER : FamilyState.ELDER);
            return ServerState.ok();
        }));
        server.route("FamilyApi/setFamilyTitle", c -> manage(s, c, true, (f, id, uid) -> {
            if (f.role(id, uid) == FamilyState.TOURIST) {
                return ServerState.fail("只能转让给家族成员");
            }
            f.roles.get(id).put(uid, FamilyState.PATRIARCH);
            f.roles.get(id).put(c.userId(), FamilyState.MEMBER);
            return ServerState.ok("族长已转让");
        }));
        server.route("FamilyApi/sendFamilyChat", c -> loggedIn(c, () -> sendChat(server, c)));
        server.route("FamilyApi/getFamilyMessages", c -> loggedIn(c, () -> messages(s, c)));
        server.route("FamilyApi/getFamilyMemberInfo", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = c.argInt(0);
            int uid = c.argInt(1);
            if (!f.families.containsKey(id) || !s.users.containsKey(uid)) {
                return ServerState.fail("用户不存在");
            }
            JsonObject user = f.role(id, uid) == 0 ? s.users.get(uid).deepCopy() : member(s, f, id, uid);
            user.addProperty("is_black", s.setOf(ProfileEndpoints.state(s).blocks, c.userId()).contains(uid));
            return ServerState.answer(user);
        }));
        server.route("FamilyApi/getFamilyNotice", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = c.argInt(0);
            int role = f.role(id, c.userId());
            if (role == 0 || role == FamilyState.TOURIST) {
                return ServerState.fail("加入家族后才能签到");
            }
            if (!f.signedIn.get(id).add(c.userId())) {
                return ServerState.fail("今天已签到");
            }
            JsonObject answer = family(s, id, c.userId());
            answer.addProperty("error_reason", "签到成功");
            return answer;
        }));
        server.route("FamilyApi/getFamilyUserList", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = c.argInt(0);
            if (!f.families.containsKey(id)) {
                return ServerState.fail(NO_FAMILY);
            }
            if (f.role(id, c.userId()) != FamilyState.PATRIARCH && f.role(id, c.userId()) != FamilyState.ELDER) {
                return ServerState.fail(NO_PERMISSION);
            }
            boolean exits = "exit".equals(c.arg(1));
            List<JsonObject> users = new ArrayList<>();
            for (int uid : exits ? f.exits.get(id) : new ArrayList<>(f.applies.get(id))) {
                JsonObject user = s.users.get(uid).deepCopy();
                user.addProperty("status_text", exits ? "离开了家族" : "申请加入家族");
                users.add(user);
            }
            return page(users, c.argJson(2), "users");
        }));
        server.route("FamilyApi/applyFamilyRole", c -> loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = f.familyOf(c.userId());
            if (id == 0 || f.role(id, c.userId()) > FamilyState.ELDER) {
                return ServerState.fail(NO_PERMISSION);
            }
            boolean agree = "1".equals(c.arg(1));
            for (String uid : String.valueOf(c.arg(0)).split(",")) {
                if (uid.matches("\\d+") && f.applies.get(id).remove(Integer.parseInt(uid)) && agree) {
                    f.join(id, Integer.parseInt(uid), FamilyState.MEMBER);
                }
            }
            return ServerState.ok(agree ? "已同意" : "已忽略");
        }));
    }

    /** [Chat]: a member's message to the family's room, pushed to everyone else in it. */
    private static JsonObject sendChat(StubServer server, StubServer.Call c) {
        ServerState s = server.state;
        FamilyState f = s.area(FamilyState.class);
        JsonObject chat = c.argJson(0) != null && c.argJson(0).isJsonObject() ? c.argJson(0).getAsJsonObject() : new JsonObject();
        int id = chat.has("family_id") ? chat.get("family_id").getAsInt() : 0;
        if (!f.families.containsKey(id)) {
            return ServerState.fail(NO_FAMILY);
        }
        int role = f.role(id, c.userId());
        if (role == 0 || role == FamilyState.TOURIST) {
            return ServerState.fail("加入家族后才能发言");
        }
        if (f.muted.get(id).contains(c.userId())) {
            return ServerState.fail("你已被禁言");
        }
        String content = chat.has("content") && !chat.get("content").isJsonNull() ? chat.get("content").getAsString() : "";
        if (content.trim().isEmpty()) {
            return ServerState.fail("消息为空");
        }
        String mentions = chat.has("at_user_ids") && !chat.get("at_user_ids").isJsonNull() ? chat.get("at_user_ids").getAsString() : "";
        if (!mentions.isEmpty() && role > FamilyState.ELDER) {
            return ServerState.fail("没有@权限");
        }
        String type = chat.has("type") ? chat.get("type").getAsString() : "text";
        int top = chat.has("top") ? chat.get("top").getAsInt() : 0;
        if (top == 1) {
            if (GiftEndpoints.balance(c.user) < TOP_PRICE) {
                return GiftEndpoints.noBalance();
            }
            s.addDiamonds(c.user, -TOP_PRICE);
        }
        JsonObject message = f.say(server, id, member(s, f, id, c.userId()), type, content, top, mentions);
        return ServerState.answer(message);
    }

    /** [family id, message id or ""]: the page of messages before that one, or the latest page. */
    private static JsonObject messages(ServerState s, StubServer.Call c) {
        FamilyState f = s.area(FamilyState.class);
        List<JsonObject> all = f.chats.get(c.argInt(0));
        if (all == null) {
            return ServerState.fail(NO_FAMILY);
        }
        int end = all.size();
        String before = c.arg(1);
        for (int i = 0; before != null && !before.isEmpty() && i < all.size(); i++) {
            if (before.equals(all.get(i).get("id").getAsString())) {
                end = i;
            }
        }
        JsonArray chats = new JsonArray();
        for (int i = Math.max(0, end - PER_PAGE); i < end; i++) {
            chats.add(all.get(i));
        }
        JsonObject answer = ServerState.ok();
        answer.add("chats", chats);
        return answer;
    }

    private static JsonArray notice(String action, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("action", action);
        notice.addProperty("content", content);
        JsonArray data = new JsonArray();
        data.add(notice);
        return data;
    }

    interface Action {
        JsonObject run(FamilyState f, int familyId, int userId);
    }

    private static JsonObject loggedIn(StubServer.Call c, java.util.function.Supplier<JsonObject> then) {
        return c.user == null ? ServerState.fail(NOT_LOGGED_IN) : then.get();
    }

    /**
     * [family id, user id, ...]: the caller acts on a member. A patriarch may act on anyone else; an elder
     * (unless patriarchOnly) on members and tourists.
     */
    private static JsonObject manage(ServerState s, StubServer.Call c, boolean patriarchOnly, Action action) {
        return loggedIn(c, () -> {
            FamilyState f = s.area(FamilyState.class);
            int id = c.argInt(0);
            int uid = c.argInt(1);
            if (!f.families.containsKey(id) || f.role(id, uid) == 0) {
                return ServerState.fail("该用户不在家族中");
            }
            int mine = f.role(id, c.userId());
            boolean allowed = uid != c.userId() && (mine == FamilyState.PATRIARCH
                    || (!patriarchOnly && mine == FamilyState.ELDER && f.role(id, uid) > FamilyState.ELDER));
            return allowed ? action.run(f, id, uid) : ServerState.fail(NO_PERMISSION);
        });
    }

    private static JsonObject members(ServerState s, StubServer.Call c, java.util.function.IntPredicate roles) {
        FamilyState f = s.area(FamilyState.class);
        int id = c.argInt(0);
        if (!f.families.containsKey(id)) {
            return ServerState.fail(NO_FAMILY);
        }
        List<JsonObject> users = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : f.roles.get(id).entrySet()) {
            if (roles.test(e.getValue())) {
                users.add(member(s, f, id, e.getKey()));
            }
        }
        JsonObject answer = page(users, c.argJson(1), "members");
        answer.addProperty("user_num", users.size());
        return answer;
    }

    private static JsonObject member(ServerState s, FamilyState f, int familyId, int userId) {
        JsonObject user = s.users.get(userId).deepCopy();
        int role = f.role(familyId, userId);
        user.addProperty("role", role);
        user.addProperty("role_text", new String[]{"", "族长", "长老", "成员", "游客"}[role]);
        user.addProperty("forbidden", f.muted.get(familyId).contains(userId));
        return user;
    }

    /** The family as the user sees it: their role in it, its member count and its first members. */
    static JsonObject family(ServerState s, int familyId, int userId) {
        FamilyState f = s.area(FamilyState.class);
        JsonObject answer = ServerState.answer(f.families.get(familyId));
        int count = 0;
        JsonArray members = new JsonArray();
        for (Map.Entry<Integer, Integer> e : f.roles.get(familyId).entrySet()) {
            if (e.getValue() <= FamilyState.MEMBER) {
                count++;
                if (members.size() < 10) {
                    members.add(member(s, f, familyId, e.getKey()));
                }
            }
        }
        answer.addProperty("user_num", count);
        answer.add("members", members);
        answer.addProperty("role", f.role(familyId, userId));
        JsonObject button = new JsonObject();
        boolean joined = f.role(familyId, userId) != 0 && f.role(familyId, userId) <= FamilyState.MEMBER;
        button.addProperty("content", joined ? "进入聊天" : "申请加入");
        button.addProperty("client_url", "app://families/" + (joined ? "chat" : "apply") + "?id=" + familyId);
        answer.add("button_info", button);
        answer.addProperty("is_join", f.role(familyId, userId) != 0 && f.role(familyId, userId) <= FamilyState.MEMBER);
        int role = f.role(familyId, userId);
        answer.addProperty("sign_in", f.signedIn.get(familyId).contains(userId));
        answer.addProperty("top_price_text", "置顶消息" + TOP_PRICE + "钻石");
        if (role == FamilyState.TOURIST) {
            answer.addProperty("auth_tip_text", "加入家族，和大家一起聊天");
        }
        JsonObject mention = new JsonObject();
        mention.addProperty("is_available", role == FamilyState.PATRIARCH || role == FamilyState.ELDER);
        if (!mention.get("is_available").getAsBoolean()) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("type", "android_diamond");
            mention.add("recharge", recharge);
        }
        JsonObject abilities = new JsonObject();
        abilities.add("mention", mention);
        answer.add("abilities", abilities);
        VoiceRoomEndpoints.describe(s, answer, familyId, userId);
        return answer;
    }

    /** The ids of a family's members (patriarch, elders and members), joined by commas. */
    static String memberIds(ServerState s, int familyId) {
        StringBuilder ids = new StringBuilder();
        s.area(FamilyState.class).roles.getOrDefault(familyId, Map.of()).forEach((uid, role) -> {
            if (role <= FamilyState.MEMBER) {
                ids.append(ids.length() == 0 ? "" : ",").append(uid);
            }
        });
        return ids.toString();
    }

    /** The TV news of a room type ("family", "group"): the latest gifts sent in such rooms, newest first. */
    static JsonArray news(ServerState s, String scene) {
        JsonArray news = new JsonArray();
        List<JsonObject> sent = s.area(GiftState.class).sent;
        for (int i = sent.size() - 1; i >= 0 && news.size() < 10; i--) {
            JsonObject gift = sent.get(i);
            if (gift.get("scene").getAsString().equals(scene)) {
                JsonObject tv = new JsonObject();
                tv.addProperty("content", s.users.get(gift.get("sender_id").getAsInt()).get("nickname").getAsString() + " 送给 "
                        + s.users.get(gift.get("receiver_id").getAsInt()).get("nickname").getAsString() + " "
                        + s.area(GiftState.class).gifts.get(gift.get("gift_id").getAsString()).get("name").getAsString() + "×" + gift.get("num").getAsInt());
                tv.addProperty("seconds", 5);
                news.add(tv);
            }
        }
        return news;
    }

    /** Families, the rank list by member count. */
    private static JsonObject families(ServerState s, int userId, JsonElement request, boolean ranked) {
        FamilyState f = s.area(FamilyState.class);
        List<JsonObject> list = new ArrayList<>();
        for (int id : f.families.keySet()) {
            list.add(family(s, id, userId));
        }
        if (ranked) {
            list.sort((a, b) -> b.get("user_num").getAsInt() - a.get("user_num").getAsInt());
        }
        return page(list, request, "families");
    }

    /** One page of items under key: the first page when the request bean holds no list, else the page after it. */
    static JsonObject page(List<JsonObject> items, JsonElement request, String key) {
        return ServerState.page(items, key, ServerState.nextPage(request, key), PER_PAGE);
    }

    private static JsonObject tab(String title, String url) {
        JsonObject tab = new JsonObject();
        tab.addProperty("title", title);
        tab.addProperty("url", url);
        return tab;
    }
}
