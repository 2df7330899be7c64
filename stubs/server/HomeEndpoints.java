// Stand-in for the app's backend: the endpoints of home tab and matching.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeEndpoints {
    static final int PER_PAGE = 10;
    /** The cover of a user who has set none: a plain rose-coloured picture. */
    static final byte[] COVER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4MWsDAASgAjNX4lzZAAAAAElFTkSuQmCC");

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("UserDynamicApi/getNearbyUsers", c -> users(s, c, "", c.argJson(0), server.url()));
        server.route("UserDynamicApi/searchUsers", c -> users(s, c, c.arg(0), c.argJson(1), server.url()));
        server.route("MainApi/fetchRingByCode", c -> greet(s, c, c.argInt(1), "accost", "你好，很高兴认识你"));
        server.route("MainApi/fetchRingByParams", c -> sayHello(s, c));
        server.route("MainApi/fetchUserOptions", c -> {
            HomeState home = s.area(HomeState.class);
            JsonObject answer = ProfileEndpoints.userOptions(c.arg(0));
            if ("video_dating_price".equals(c.arg(0))) {
                answer.add("price_list", home.videoPrices.deepCopy());
            } else {
                answer.add("menus", home.goddessMenus.deepCopy());
            }
            return answer;
        });
        server.route("ChatDialogApi/matchSpeedDating", c -> matchSpeedDating(server, c));
        server.route("ChatDialogApi/getThrowBallDialog", c -> throwBall(s, c));
        server.files("/covers/", path -> COVER);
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

    /** A video price the user has set shows as the price list names it. */
    static void keepPriceText(ServerState s, JsonObject user) {
        for (JsonElement option : s.area(HomeState.class).videoPrices) {
            if (user.has("video_dating_price") && option.getAsJsonObject().get("price").getAsInt() == user.get("video_dating_price").getAsInt()) {
                user.add("video_dating_price_text", option.getAsJsonObject().get("price_text"));
            }
        }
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
     * [query, page]: the next page after the one the app holds of the other users (the first when it
     * holds none), 10 a page, within its age range ("18-25") if it has one; a query that is not an
     * address ("/api/...") keeps the users whose nickname holds it. Users listed from an address open
     * as video cards, the others their profile; the first page carries the home tab's tabs.
     */
    static JsonObject users(ServerState s, StubServer.Call c, String query, JsonElement held, String base) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        int page = ServerState.nextPage(held, "users");
        String keyword = query == null || query.startsWith("/") ? "" : query;
        String[] ages = held != null && held.isJsonObject() && held.getAsJsonObject().has("age")
                ? held.getAsJsonObject().get("age").getAsString().split("-") : new String[0];
        JsonArray matches = new JsonArray();
        for (JsonObject user : s.users.values()) {
            int age = user.get("age").getAsInt();
            if (user.get("id").getAsInt() != c.userId() && user.get("nickname").getAsString().contains(keyword)
                    && (!ProfileEndpoints.FRIENDS_URL.equals(query) || ProfileEndpoints.friendsOf(s, c.userId()).contains(user.get("id").getAsInt()))
                    && (ages.length < 2 || age >= Integer.parseInt(ages[0]) && age <= Integer.parseInt(ages[1]))) {
                JsonObject view = user.deepCopy();
                view.addProperty("is_ringed", s.setOf(s.accostTargets, c.userId()).contains(user.get("id").getAsInt()));
                view.addProperty("click_url", (keyword.equals(query) ? "app://users/profile?user_id=" : "app://users/dialog?user_id=") + user.get("id").getAsInt());
                if (!view.has("cover_url")) {
                    view.addProperty("cover_url", base + "/covers/" + user.get("id").getAsInt() + ".png");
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

    /** [user id]: the ball reaches the other users of the other sex, each greeted; the popup names them, each button opens one's profile. */
    static JsonObject throwBall(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        JsonArray buttons = new JsonArray();
        for (JsonObject user : s.users.values()) {
            if (user.get("sex").getAsInt() != c.user.get("sex").getAsInt()) {
                s.addMessage(c.userId(), user.get("id").getAsInt(), "text", "向你抛出了绣球");
                JsonObject button = new JsonObject();
                button.addProperty("content", user.get("nickname").getAsString());
                button.addProperty("client_url", "app://users/profile?user_id=" + user.get("id").getAsInt());
                buttons.add(button);
            }
        }
        if (buttons.isEmpty()) {
            return ServerState.fail("暂时没有人接绣球");
        }
        JsonObject popup = new JsonObject();
        popup.addProperty("title", "绣球已抛出");
        popup.addProperty("content", buttons.size() + "位用户接到了你的绣球");
        popup.add("buttons", buttons);
        JsonObject answer = ServerState.ok();
        answer.add("tip_popup", popup);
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
