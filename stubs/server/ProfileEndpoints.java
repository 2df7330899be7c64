// Stand-in for the app's backend: the endpoints of profiles and relations.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

final class ProfileEndpoints {
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final String NO_USER = "用户不存在";
    private static final int PER_PAGE = 20;
    /** The profile's tag groups; each is sent even when empty. */
    private static final String[] TAG_KEYS = {"personal_tags", "sports", "musics", "foots", "movies", "books", "tours"};

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("MainApi/updateUserProfile", c -> detail(s, c, c.arg(0)));
        server.route("UserDynamicApi/getUserDetail", c -> detail(s, c, c.arg(0)));
        server.route("MainApi/setIntStatus", c -> follow(server, c, true));
        server.route("MainApi/setIntAction", c -> follow(server, c, false));
        server.route("MainApi/fetchGeneralByIndex", c -> block(s, c, true));
        server.route("MainApi/fetchGeneralByCode", c -> block(s, c, false));
        server.route("MainApi/bindPair", c -> remark(s, c));
        server.route("MainApi/saveGuardList", c -> guardList(s, c, c.userId(), !"my_guard".equals(c.arg(0))));
        server.route("MainApi/updateGuardList", c -> guardList(s, c, c.argInt(0), false));
        server.route("MainApi/removeGuard", c -> removeGuard(s, c));
        server.route("MainApi/setIntFlags", c -> guardAnonymous(s, c));
        server.route("MainApi/saveMedalsByName", c -> medals(s, c));
        server.route("MainApi/fetchMedal", c -> medal(s, c));
        server.route("MainApi/loadUserList", c -> fans(s, c, 0));
        server.route("UserDynamicApi/getFansList", c -> fans(s, c, 0));
        server.route("UserDynamicApi/getFollowList", c -> following(s, c, 0));
        server.route("UserDynamicApi/getFriendList", c -> {
            JsonObject answer = friends(s, c, -1);
            // The share picker's pages: recent contacts (the app's own store) and friends.
            answer.add("tabs", com.google.gson.JsonParser.parseString("[{'title':'最近联系','url':'','is_select':true},{'title':'好友','url':'" + FRIENDS_URL + "'}]"));
            return answer;
        });
        server.route("UserDynamicApi/getVisitorList", c -> visitors(s, c));
        server.route("MainApi/pageUserList", c -> dearFriends(s, c));
        server.route("MainApi/updateUserList", c -> chooseCloseFriends(s, c));
    }

    static ProfileState state(ServerState s) {
        return s.area(ProfileState.class);
    }

    static boolean follows(ServerState s, int follower, int followed) {
        return state(s).follows.getOrDefault(follower, java.util.Set.of()).contains(followed);
    }

    /** The user as the viewer sees it: follow and block flags, the viewer's remark and the relation counts. */
    static JsonObject userFor(ServerState s, int viewerId, JsonObject user) {
        ProfileState p = state(s);
        int id = user.get("id").getAsInt();
        JsonObject o = user.deepCopy();
        o.addProperty("following", follows(s, viewerId, id));
        o.addProperty("blacking", s.setOf(p.blocks, viewerId).contains(id));
        String remark = p.remarks.getOrDefault(viewerId, new HashMap<>()).get(id);
        o.addProperty("remark", remark == null ? "" : remark);
        o.addProperty("my_follow_num", String.valueOf(s.setOf(p.follows, id).size()));
        o.addProperty("follow_me_num", String.valueOf(fansOf(s, id).size()));
        o.addProperty("friend_num", String.valueOf(friendsOf(s, id).size()));
        o.addProperty("intimacy_num", String.valueOf(p.intimacies(id).size()));
        o.add("albums", FeedEndpoints.albumsView(s, id, viewerId));
        List<JsonObject> medals = p.medals.getOrDefault(id, List.of());
        o.add("medals", new com.google.gson.Gson().toJsonTree(medals));
        o.addProperty("medal_num", medals.size());
        p.guards.stream().filter(g -> g.get("guarded_id").getAsInt() == id).max((a, b) -> a.get("intimacy").getAsInt() - b.get("intimacy").getAsInt())
                .ifPresent(g -> o.add("guard_info", guardInfo(s, g, g.get("user_id").getAsInt())));
        java.util.Set<Integer> audioLikers = FeedEndpoints.feed(s).likers("audio", id);
        o.addProperty("audio_like_num", String.valueOf(audioLikers.size()));
        o.addProperty("is_like_audio", audioLikers.contains(viewerId));
        o.addProperty("audio_status", o.has("audio_url") && !o.get("audio_url").getAsString().isEmpty() ? 1 : -1);
        for (String key : TAG_KEYS) {
            if (!o.has(key)) {
                o.add(key, tagGroup(new JsonArray()));
            }
        }
        return o;
    }

    static List<Integer> fansOf(ServerState s, int userId) {
        List<Integer> fans = new ArrayList<>();
        state(s).follows.forEach((follower, followed) -> {
            if (followed.contains(userId)) {
                fans.add(follower);
            }
        });
        return fans;
    }

    static List<Integer> friendsOf(ServerState s, int userId) {
        List<Integer> friends = new ArrayList<>();
        for (int id : s.setOf(state(s).follows, userId)) {
            if (follows(s, id, userId)) {
                friends.add(id);
            }
        }
        return friends;
    }

    /** The guard where guardian guards guarded, or null. */
    static JsonObject guard(ServerState s, int guardian, int guarded) {
        for (JsonObject g : state(s).guards) {
            if (g.get("user_id").getAsInt() == guardian && g.get("guarded_id").getAsInt() == guarded) {
                return g;
            }
        }
        return null;
    }

    /** The guard g as a header shows it: the user shown (one of its two sides), its intimacy and days. */
    static JsonObject guardInfo(ServerState s, JsonObject g, int shown) {
        JsonObject user = s.users.get(shown);
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "age", "sex"}) {
            info.add(key, user.get(key));
        }
        info.addProperty("anonymous_status", g.get("anonymous_status").getAsInt());
        info.addProperty("intimacy_text", "亲密度" + g.get("intimacy").getAsInt());
        info.addProperty("guard_days", String.valueOf((System.currentTimeMillis() / 1000 - g.get("created_at").getAsLong()) / 86400 + 1));
        return info;
    }

    /**
     * [type "guard_me" (the owner's guards) or "my_guard" (whom the owner guards), page request] for the caller,
     * or [owner id, page request] for whom that user guards: the other sides, closest first, the closest also as guard_info.
     */
    private static JsonObject guardList(ServerState s, StubServer.Call c, int owner, boolean guardMe) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        List<JsonObject> guards = new ArrayList<>();
        for (JsonObject g : state(s).guards) {
            if (g.get(guardMe ? "guarded_id" : "user_id").getAsInt() == owner) {
                guards.add(g);
            }
        }
        guards.sort((a, b) -> b.get("intimacy").getAsInt() - a.get("intimacy").getAsInt());
        List<Integer> ids = new ArrayList<>();
        for (JsonObject g : guards) {
            ids.add(g.get(guardMe ? "user_id" : "guarded_id").getAsInt());
        }
        JsonObject answer = page(s, c, 1, ids);
        for (int i = 0; i < answer.getAsJsonArray("users").size(); i++) {
            JsonObject user = answer.getAsJsonArray("users").get(i).getAsJsonObject();
            JsonObject g = guards.get((answer.get("current_page").getAsInt() - 1) * PER_PAGE + i);
            user.addProperty("guard_status", 1);
            user.addProperty("anonymous_status", g.get("anonymous_status").getAsInt());
            user.addProperty("intimacy_num", g.get("intimacy").getAsString());
            user.addProperty("rank_value", String.valueOf(i + 1));
        }
        if (!guards.isEmpty()) {
            answer.add("guard_info", guardInfo(s, guards.get(0), ids.get(0)));
        }
        return answer;
    }

    /** [user id, list type, confirmed 0/1]: unconfirmed, the server asks for confirmation; confirmed, the guard ends. */
    private static JsonObject removeGuard(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        boolean release = "my_guard".equals(c.arg(1));
        JsonObject g = release ? guard(s, c.userId(), c.argInt(0)) : guard(s, c.argInt(0), c.userId());
        if (g == null) {
            return ServerState.fail("守护关系不存在");
        }
        if (c.argInt(2) != 1) {
            JsonObject answer = ServerState.ok(release ? "解除后亲密度将清零，确定解除对TA的守护吗？" : "确定剔除TA的守护吗？");
            answer.addProperty("confirm", 1);
            return answer;
        }
        state(s).guards.remove(g);
        return ServerState.ok(release ? "已解除守护" : "已剔除守护");
    }

    /** [guarded user id, 1 anonymous / 0 not]: how the caller's guard of that user shows. */
    private static JsonObject guardAnonymous(ServerState s, StubServer.Call c) {
        JsonObject g = c.user == null ? null : guard(s, c.userId(), c.argInt(0));
        if (g == null) {
            return ServerState.fail(c.user == null ? NOT_LOGGED_IN : "守护关系不存在");
        }
        g.addProperty("anonymous_status", c.argInt(1) == 1 ? 1 : 0);
        return ServerState.ok(c.argInt(1) == 1 ? "已开启匿名守护" : "已关闭匿名守护");
    }

    /** [type or a url with user_id, page request]: that user's (else the caller's) medals, a page of them. */
    private static JsonObject medals(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("user_id=(\\d+)").matcher(String.valueOf(c.arg(0)));
        List<JsonObject> owned = state(s).medals.getOrDefault(m.find() ? Integer.parseInt(m.group(1)) : c.userId(), List.of());
        return ServerState.page(owned, "medals", ServerState.nextPage(c.argJson(1), "medals"), PER_PAGE);
    }

    /** [user id, medal id]. */
    private static JsonObject medal(ServerState s, StubServer.Call c) {
        for (JsonObject medal : state(s).medals.getOrDefault(c.argInt(0), List.of())) {
            if (medal.get("id").getAsInt() == c.argInt(1)) {
                return ServerState.answer(medal);
            }
        }
        return ServerState.fail("勋章不存在");
    }

    /**
     * The profile editors' options (MainApi/fetchUserOptions, served by the home area with its own): the
     * nickname's limit, the voice intro's prompts and limits, and the choices of the type's editor.
     */
    static JsonObject userOptions(String type) {
        JsonObject options = ServerState.ok();
        options.add("options", "occupation".equals(type) ? FeedEndpoints.strings("学生", "教师", "医生", "程序员", "设计师", "自由职业")
                : FeedEndpoints.strings("爱旅行", "吃货", "健身", "宅", "文艺", "音乐", "运动", "摄影"));
        options.addProperty("nickname_max_limit", 10);
        JsonArray tags = new JsonArray();
        tags.add("用一句话介绍你自己");
        tags.add("说说你最近的开心事");
        tags.add("唱一段你喜欢的歌");
        options.add("audio_tag_options", tags);
        options.addProperty("min_duration", 3);
        options.addProperty("max_duration", 60);
        return options;
    }

    /** [user id or "" for the caller, scene]. */
    private static JsonObject detail(ServerState s, StubServer.Call c, String id) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        JsonObject user = id == null || id.isEmpty() ? c.user : s.users.get(c.argInt(0));
        if (user != null && user.get("id").getAsInt() != c.userId() && "user_detail".equals(c.arg(1))) {
            Set<Integer> visitors = s.setOf(state(s).visitors, user.get("id").getAsInt());
            visitors.remove(c.userId());
            visitors.add(c.userId());
        }
        return user == null ? ServerState.fail(NO_USER) : ServerState.answer(userFor(s, c.userId(), user));
    }

    private static JsonObject target(ServerState s, StubServer.Call c) {
        return c.user == null ? null : s.users.get(c.argInt(0));
    }

    /** Following tells the followed user at once, over its event channel, how many new fans it has. */
    private static JsonObject follow(StubServer server, StubServer.Call c, boolean on) {
        ServerState s = server.state;
        JsonObject target = target(s, c);
        if (target == null) {
            return ServerState.fail(c.user == null ? NOT_LOGGED_IN : NO_USER);
        }
        int id = target.get("id").getAsInt();
        if (id == c.userId()) {
            return ServerState.fail("不能关注自己");
        }
        if (!on) {
            s.setOf(state(s).follows, c.userId()).remove(id);
            return ServerState.ok("已取消关注");
        }
        if (s.setOf(state(s).blocks, id).contains(c.userId())) {
            return ServerState.fail("对方已将你拉黑");
        }
        if (s.setOf(state(s).follows, c.userId()).add(id)) {
            target.addProperty("new_follow_me_num", target.get("new_follow_me_num").getAsInt() + 1);
            JsonObject newFans = new JsonObject();
            newFans.addProperty("action", "new_fans");
            newFans.addProperty("num", target.get("new_follow_me_num").getAsInt());
            newFans.addProperty("follow_me_num", fansOf(s, id).size());
            JsonArray data = new JsonArray();
            data.add(newFans);
            server.push(id, "interaction", data);
        }
        return ServerState.ok("关注成功");
    }

    private static JsonObject block(ServerState s, StubServer.Call c, boolean on) {
        JsonObject target = target(s, c);
        if (target == null) {
            return ServerState.fail(c.user == null ? NOT_LOGGED_IN : NO_USER);
        }
        int id = target.get("id").getAsInt();
        if (id == c.userId()) {
            return ServerState.fail("不能拉黑自己");
        }
        if (on) {
            s.setOf(state(s).blocks, c.userId()).add(id);
            s.setOf(state(s).follows, c.userId()).remove(id);
            return ServerState.ok("已拉黑");
        }
        s.setOf(state(s).blocks, c.userId()).remove(id);
        return ServerState.ok("已解除拉黑");
    }

    /** [user id, remark]: an empty remark removes it. */
    private static JsonObject remark(ServerState s, StubServer.Call c) {
        JsonObject target = target(s, c);
        if (target == null) {
            return ServerState.fail(c.user == null ? NOT_LOGGED_IN : NO_USER);
        }
        String remark = c.arg(1) == null ? "" : c.arg(1).trim();
        if (remark.length() > 10) {
            return ServerState.fail("备注不能超过10个字");
        }
        var remarks = state(s).remarks.computeIfAbsent(c.userId(), k -> new HashMap<>());
        if (remark.isEmpty()) {
            remarks.remove(target.get("id").getAsInt());
        } else {
            remarks.put(target.get("id").getAsInt(), remark);
        }
        return ServerState.ok("备注成功");
    }

    private static JsonObject fans(ServerState s, StubServer.Call c, int arg) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        c.user.addProperty("new_follow_me_num", 0);
        return page(s, c, arg, fansOf(s, c.userId()));
    }

    private static JsonObject following(ServerState s, StubServer.Call c, int arg) {
        return c.user == null ? ServerState.fail(NOT_LOGGED_IN) : page(s, c, arg, new ArrayList<>(s.setOf(state(s).follows, c.userId())));
    }

    static final String FRIENDS_URL = "/users/friends";

    private static JsonObject friends(ServerState s, StubServer.Call c, int arg) {
        return c.user == null ? ServerState.fail(NOT_LOGGED_IN) : page(s, c, arg, friendsOf(s, c.userId()));
    }

    /** The users who opened the caller's profile, the latest first. */
    private static JsonObject visitors(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        List<Integer> ids = new ArrayList<>(s.setOf(state(s).visitors, c.userId()));
        java.util.Collections.reverse(ids);
        return page(s, c, -1, ids);
    }

    /** [page request]: the caller's close friends, the users it has intimacy with, most intimate first, each with that intimacy. */
    private static JsonObject dearFriends(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        java.util.Map<Integer, Integer> intimacies = state(s).intimacies(c.userId());
        JsonObject answer = page(s, c, 0, new ArrayList<>(intimacies.keySet()));
        for (JsonElement user : answer.getAsJsonArray("users")) {
            JsonObject info = new JsonObject();
            int intimacy = intimacies.get(user.getAsJsonObject().get("id").getAsInt());
            info.addProperty("intimacy", intimacy);
            info.addProperty("intimacy_text", "亲密度" + intimacy);
            user.getAsJsonObject().add("intimacy_info", info);
        }
        return answer;
    }

    /** [the user list holding the friends picked]: the caller's close friends from now on. */
    private static JsonObject chooseCloseFriends(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        java.util.Set<Integer> picked = new java.util.LinkedHashSet<>();
        JsonElement list = c.argJson(0);
        if (list != null && list.getAsJsonObject().has("users")) {
            list.getAsJsonObject().getAsJsonArray("users").forEach(u -> picked.add(u.getAsJsonObject().get("id").getAsInt()));
        }
        picked.retainAll(friendsOf(s, c.userId()));
        state(s).closeFriends.put(c.userId(), picked);
        return ServerState.ok("保存成功");
    }

    /** A tag list saved as "a,b,c" becomes the tag group the profile shows. */
    static void keepTags(JsonObject user) {
        if (user.has("personal_tags") && user.get("personal_tags").isJsonPrimitive()) {
            String tags = user.get("personal_tags").getAsString();
            user.add("personal_tags", tagGroup(FeedEndpoints.strings(tags.isEmpty() ? new String[0] : tags.split(","))));
        }
    }

    private static JsonObject tagGroup(JsonArray list) {
        JsonObject tags = new JsonObject();
        tags.add("list", list);
        tags.addProperty("text_color", "#645873");
        tags.addProperty("back_color", "#F6F6FA");
        return tags;
    }

    /** One page of users as the caller sees them; the request bean at arg (its users null for page one) says which. */
    static JsonObject page(ServerState s, StubServer.Call c, int arg, List<Integer> ids) {
        List<JsonObject> users = new ArrayList<>();
        for (int id : ids) {
            if (s.users.get(id) != null) {
                users.add(userFor(s, c.userId(), s.users.get(id)));
            }
        }
        return ServerState.page(users, "users", ServerState.nextPage(arg < 0 ? null : c.argJson(arg), "users"), PER_PAGE);
    }
}
