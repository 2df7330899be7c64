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
        server.route("MainApi/fetchRingByCode", c -> greet(s, c, c.argInt(1)));
        server.route("ApiService/fetchAppMenus", c -> {
            HomeState home = s.area(HomeState.class);
            JsonObject answer = ServerState.ok();
            answer.add("menus", home.menus.deepCopy());
            answer.addProperty("throw_ball_rules", home.throwBallRules);
            return answer;
        });
        server.route("ApiService/fetchTelevisions", c -> {
            JsonObject answer = ServerState.ok();
            answer.add("televisions", s.area(HomeState.class).televisions.deepCopy());
            return answer;
        });
        server.route("ApiService/fetchBanners", c -> {
            JsonArray banners = s.area(HomeState.class).banners.get(c.arg(0));
            JsonObject answer = ServerState.ok();
            answer.add("banners", banners == null ? new JsonArray() : banners.deepCopy());
            return answer;
        });
    }

    /** A greeting from the logged-in user: a message to the user greeted, who shows as greeted since. */
    static JsonObject greet(ServerState s, StubServer.Call c, int to) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        if (!s.users.containsKey(to) || to == c.userId()) {
            return ServerState.fail("用户不存在");
        }
        if (s.setOf(s.accostTargets, c.userId()).add(to)) {
            s.addMessage(c.userId(), to, "accost", "你好，很高兴认识你");
        }
        return ServerState.ok("打招呼成功");
    }

    /**
     * [query, page]: the next page after the one the app holds of the other users, 10 a page; a
     * query that is not an address ("/api/...") keeps the users whose nickname holds it. The
     * first page carries the home tab's tabs.
     */
    static JsonObject users(ServerState s, StubServer.Call c, String query, JsonElement held) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        int page = 1;
        if (held != null && held.isJsonObject() && held.getAsJsonObject().has("current_page")) {
            page = held.getAsJsonObject().get("current_page").getAsInt() + 1;
        }
        String keyword = query == null || query.startsWith("/") ? "" : query;
        JsonArray matches = new JsonArray();
        for (JsonObject user : s.users.values()) {
            if (user.get("id").getAsInt() != c.userId() && user.get("nickname").getAsString().contains(keyword)) {
                JsonObject view = user.deepCopy();
                view.addProperty("is_ringed", s.setOf(s.accostTargets, c.userId()).contains(user.get("id").getAsInt()));
                matches.add(view);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(matches.size(), page * PER_PAGE); i++) {
            items.add(matches.get(i));
        }
        JsonObject answer = ServerState.ok();
        answer.add("users", items);
        if (page == 1) {
            answer.add("tabs", s.area(HomeState.class).tabs.deepCopy());
        }
        answer.addProperty("current_page", page);
        answer.addProperty("total_page", Math.max(1, (matches.size() + PER_PAGE - 1) / PER_PAGE));
        answer.addProperty("per_page", PER_PAGE);
        answer.addProperty("total_entries", matches.size());
        return answer;
    }
}
