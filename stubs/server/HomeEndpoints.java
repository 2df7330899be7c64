// Stand-in for the app's backend: the endpoints of home tab and matching.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeEndpoints {
    static final int PER_PAGE = 10;

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("UserDynamicApi/getNearbyUsers", c -> users(s, c, "", c.argJson(0)));
        server.route("UserDynamicApi/searchUsers", c -> users(s, c, c.arg(0), c.argJson(1)));
        server.route("MainApi/fetchRingByCode", c -> greet(s, c, c.argInt(1), "accost", "你好，很高兴认识你"));
        server.route("MainApi/fetchRingByParams", c -> sayHello(s, c));
        server.route("MainApi/fetchUserOptions", c -> {
            HomeState home = s.area(HomeState.class);
            JsonObject answer = ProfileEndpoints.userOptions();
            if ("video_dating_price".equals(c.arg(0))) {
                answer.add("price_list", home.videoPrices.deepCopy());
            } else {
                answer.add("menus", home.goddessMenus.deepCopy());
            }
            return answer;
        });
        server.route("ChatDialogApi/matchSpeedDating", c -> matchSpeedDating(server, c));
        server.route("MainApi/submitMapGeneral", c -> applyGoddess(c));
        server.route("ApiService/fetchAppMenus", c -> {
            HomeState home = s.area(HomeState.class);
            JsonObject answer = ServerState.ok();
            answer.add("menus", home.menus.deepCopy());
            answer.addProperty("throw_ball_rules", home.throwBallRules);
            return answer;
        });
        server.route("ApiService/fetchTelevisions", c -> {
            JsonObject answer = ServerState.ok();
            answer.add("televisions", "home".equals(c.arg(0)) ? s.area(HomeState.class).televisions.deepCopy() : FamilyEndpoints.news(s, c.arg(0)));
            return answer;
        });
        server.route("ApiService/fetchBanners", c -> {
            JsonArray banners = s.area(HomeState.class).banners.get(c.arg(0));
            JsonObject answer = ServerState.ok();
            answer.add("banners", banners == null ? new JsonArray() : banners.deepCopy());
            return answer;
        });
    }

    /**
     * [{type: "video_goddess"}]: a woman's application to become a video goddess, under review
     * (video_goddess_status 0) until approved (1); -1 before applying.
     */
    static JsonObject applyGoddess(StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        JsonElement form = c.argJson(0);
        if (form == null || !form.isJsonObject() || !"video_goddess".equals(form.getAsJsonObject().get("type").getAsString())) {
            return ServerState.fail("不支持的申请");
        }
        int status = c.user.get("video_goddess_status").getAsInt();
        if (c.user.get("sex").getAsInt() != 0) {
            return ServerState.fail("仅限女性用户申请");
        }
        if (status == 0 || status == 1) {
            return ServerState.fail(status == 0 ? "入驻申请审核中，请耐心等待" : "你已是视频女神");
        }
        c.user.addProperty("video_goddess_status", 0);
        return ServerState.ok("申请已提交，请耐心等待审核");
    }

    /** A greeting from the logged-in user: a message to the user greeted, who shows as greeted since. */
    static JsonObject greet(ServerState s, StubServer.Call c, int to, String type, String content) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        if (!s.users.containsKey(to) || to == c.userId()) {
            return ServerState.fail("用户不存在");
        }
        s.setOf(s.accostTargets, c.userId()).add(to);
        s.addMessage(c.userId(), to, type, content);
        return ServerState.ok("打招呼成功");
    }

    /**
     * [{user_id, content or quick_reply_id}]: a greeting from the say-hello list, by text or by one
     * of the user's voice replies; each takes one of the free chat cards.
     */
    static JsonObject sayHello(ServerState s, StubServer.Call c) {
        JsonElement arg = c.argJson(0);
        JsonObject params = arg != null && arg.isJsonObject() ? arg.getAsJsonObject() : new JsonObject();
        int to = params.has("user_id") ? params.get("user_id").getAsInt() : 0;
        HomeState home = s.area(HomeState.class);
        if (c.user != null && home.freeChatCards(c.userId()) <= 0) {
            return ServerState.fail("免费聊天卡已用完");
        }
        JsonObject answer = params.has("content")
                ? greet(s, c, to, "text", params.get("content").getAsString())
                : greet(s, c, to, "audio", params.has("quick_reply_id") ? params.get("quick_reply_id").getAsString() : "");
        if (answer.get("error").getAsInt() != 0) {
            return answer;
        }
        home.freeChatNum.put(c.userId(), home.freeChatCards(c.userId()) - 1);
        answer.addProperty("free_chat_num", home.freeChatCards(c.userId()));
        return answer;
    }

    /**
     * [query, page]: the next page after the one the app holds of the other users, 10 a page; a
     * query that is not an address ("/api/...") keeps the users whose nickname holds it. Users
     * listed from an address open as video cards; the first page carries the home tab's tabs.
     */
    static JsonObject users(ServerState s, StubServer.Call c, String query, JsonElement held) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        int page = ServerState.nextPage(held, null);
        String keyword = query == null || query.startsWith("/") ? "" : query;
        JsonArray matches = new JsonArray();
        for (JsonObject user : s.users.values()) {
            if (user.get("id").getAsInt() != c.userId() && user.get("nickname").getAsString().contains(keyword)
                    && (!ProfileEndpoints.FRIENDS_URL.equals(query) || ProfileEndpoints.friendsOf(s, c.userId()).contains(user.get("id").getAsInt()))) {
                JsonObject view = user.deepCopy();
                view.addProperty("is_ringed", s.setOf(s.accostTargets, c.userId()).contains(user.get("id").getAsInt()));
                if (!keyword.equals(query)) {
                    view.addProperty("click_url", "app://users/dialog?user_id=" + user.get("id").getAsInt());
                }
                matches.add(view);
            }
        }
        JsonObject answer = ServerState.page(matches.asList(), "users", page, PER_PAGE);
        if (page == 1) {
            answer.add("tabs", s.area(HomeState.class).tabs.deepCopy());
        }
        answer.addProperty("free_chat_num", s.area(HomeState.class).freeChatCards(c.userId()));
        return answer;
    }

    /** [type, userId]: joins the type's matching; a user already waiting there is called by this one. */
    static JsonObject matchSpeedDating(StubServer server, StubServer.Call c) {
        ServerState s = server.state;
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        String type = c.arg(0);
        synchronized (s) {
            HomeState home = s.area(HomeState.class);
            JsonObject dating = s.speedDatings.get(type);
            Integer partner = home.waiting.remove(type);
            if (dating == null || "closed".equals(dating.get("status").getAsString()) || partner == null || partner == c.userId()) {
                home.waiting.put(type, c.userId());
                dating = s.addSpeedDating(type, c.userId());
            } else {
                JsonObject call = s.addAgoraDialog(String.valueOf(s.newId()), c.userId(), partner, type);
                call.addProperty("token", "token-" + call.get("id").getAsString());
                call.addProperty("fr", "fast");
                dating.addProperty("status", "matched");
                JsonArray data = new JsonArray();
                data.add(call);
                server.push(partner, "dialog", data);
                server.push(c.userId(), "dialog", data);
            }
            JsonObject answer = ServerState.answer(dating);
            JsonArray users = new JsonArray();
            for (JsonObject user : s.users.values()) {
                if (user.get("id").getAsInt() != c.userId()) {
                    users.add(user);
                }
            }
            answer.add("users", users);
            answer.addProperty("next_wait_time", 5);
            answer.addProperty("backend_wait", 1);
            answer.addProperty("backend_wait_tip", "后台等待");
            return answer;
        }
    }
}
