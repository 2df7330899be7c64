// Stand-in for the app's backend: the endpoints of live rooms and PK.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live rooms: the tabs and room lists, search, preparing and starting a room, room chat and
 * actions, the viewers, rankings and manager lists, closing. Room events go to the anchor and the
 * room's viewers over their event channels.
 */
public final class LiveEndpoints {
    private static final String NOT_LOGGED_IN = "请先登录";
    private static final int PER_PAGE = 20;

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("UserDynamicApi/getLiveRoomDetail", c -> tabs(s, c));
        server.route("LiveRoomApi/updateLiveRoom", c -> page(s, c.argJson(0), live(s, c.userId(), null)));
        server.route("CategoryApi/loadCategoryRooms", c -> page(s, c.argJson(1), live(s, c.userId(), c.arg(0))));
        server.route("LiveRoomApi/getLiveRoomInfo", c -> recommended(s, c));
        server.route("LiveRoomApi/getRoomInfo", c -> roomInfo(s, c));
        server.route("LiveRoomApi/requestRoom", c -> requestRoom(s, c));
        server.route("LiveRoomApi/requestRoomGift", c -> startRoom(s, c));
        server.route("LiveRoomApi/sendRoomRequest", c -> ServerState.ok());
        server.route("ChatDialogApi/changeStatus", c -> {
            JsonObject room = c.user == null ? null : state(s).roomOf(c.userId());
            if (room != null && room.get("status").getAsInt() == LiveState.LIVE) {
                end(server, room);
            }
            return c.user == null ? ServerState.fail(NOT_LOGGED_IN) : ServerState.ok();
        });
        server.route("LiveRoomApi/closeRoom", c -> closeRoom(server, c));
        server.route("LiveRoomApi/getRoomChatList", c -> {
            JsonObject answer = ServerState.ok();
            JsonArray chats = new JsonArray();
            state(s).chat(String.valueOf(c.arg(0))).forEach(chats::add);
            answer.add("room_chats", chats);
            return answer;
        });
        server.route("LiveRoomApi/sendRoomMessage", c -> roomAction(server, c));
        server.route("LiveRoomApi/getUserListFiltered", c -> users(s, c.argJson(1), viewersOf(s, c.arg(0))));
        server.route("LiveRoomApi/getUserList", c -> userList(s, c));
        server.route("LiveRoomApi/enterRoom", c -> enter(server, c));
        server.route("LiveRoomApi/leaveRoom", c -> {
            JsonObject room = state(s).rooms.get(String.valueOf(c.argInt(0)));
            if (room != null && state(s).set(state(s).viewers, room.get("id").getAsString()).remove(c.userId())) {
                pushRank(server, room);
            }
            return ServerState.ok();
        });
        server.route("MainApi/checkPluginUpdate", c -> ServerState.ok());
        server.route("LiveRoomApi/getRoomUsers", c -> "contribution".equals(c.arg(1))
                ? users(s, null, contributors(s, c.arg(0)))
                : users(s, null, ranked(state(s).fightGivers.getOrDefault(c.arg(0) + ":" + c.arg(1), Map.of()))));
        server.route("LiveRoomApi/getUserListPage", c -> pkCandidates(s, c));
        server.route("LiveRoomApi/getLiveFight", c -> LivePk.action(server, c));
    }

    static LiveState state(ServerState s) {
        return s.area(LiveState.class);
    }

    /** A gift given in a live room: the room's takings and the giver's contribution grow, and the room is told. */
    public static void giftArrived(StubServer server, String roomId, int senderId, int diamonds, JsonObject gift) {
        LiveState live = state(server.state);
        JsonObject room = live.rooms.get(roomId);
        if (room == null) {
            return;
        }
        room.addProperty("diamond_amount", String.valueOf(Integer.parseInt(room.get("diamond_amount").getAsString()) + diamonds));
        live.contributions.computeIfAbsent(roomId, k -> new java.util.HashMap<>()).merge(senderId, diamonds, Integer::sum);
        LivePk.scored(server, roomId, senderId, diamonds);
        JsonObject event = gift.deepCopy();
        event.add("sender", server.state.users.get(senderId));
        pushRoom(server, room, "station_gift", event);
        pushRoom(server, room, "room_update", view(server.state, room, 0));
        pushRank(server, room);
    }

    /** Sends an event to the room's anchor and everyone watching it. */
    static void pushRoom(StubServer server, JsonObject room, String action, JsonObject item) {
        JsonArray data = new JsonArray();
        data.add(item);
        server.push(room.get("user_id").getAsInt(), action, data);
        for (int viewer : state(server.state).set(state(server.state).viewers, room.get("id").getAsString())) {
            server.push(viewer, action, data);
        }
    }

    /** The room as a viewer sees it: its figures now and whether the viewer follows its anchor. */
    static JsonObject view(ServerState s, JsonObject room, int viewerId) {
        JsonObject o = room.deepCopy();
        String id = room.get("id").getAsString();
        int online = state(s).set(state(s).viewers, id).size();
        o.addProperty("online_user_num", String.valueOf(online));
        o.addProperty("user_num", String.valueOf(room.get("status").getAsInt() == LiveState.ENDED
                ? state(s).set(state(s).watched, id).size() : online));
        if (room.has("diamond_amount")) {
            o.addProperty("diamond_amount_text", room.get("diamond_amount").getAsString());
        }
        o.addProperty("following", ProfileEndpoints.follows(s, viewerId, room.get("user_id").getAsInt()));
        return o;
    }

    /** [room id, source]: the viewer joins a live room unless its anchor blocked them (watch_status 1) or kicked them out (2); the room is told. */
    private static JsonObject enter(StubServer server, StubServer.Call c) {
        ServerState s = server.state;
        LiveState live = state(s);
        JsonObject room = live.rooms.get(String.valueOf(c.argInt(0)));
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        if (room == null) {
            return ServerState.fail("直播间不存在");
        }
        String id = room.get("id").getAsString();
        boolean kicked = live.set(live.kicked, id).contains(c.userId());
        boolean blocked = s.setOf(ProfileEndpoints.state(s).blocks, room.get("user_id").getAsInt()).contains(c.userId());
        if (!kicked && !blocked && room.get("status").getAsInt() == LiveState.LIVE && room.get("user_id").getAsInt() != c.userId()
                && live.set(live.viewers, id).add(c.userId())) {
            live.set(live.watched, id).add(c.userId());
            JsonObject entry = c.user.deepCopy();
            entry.addProperty("content", "进入了直播间");
            pushRoom(server, room, "room_enter", entry);
            pushRank(server, room);
        }
        JsonObject answer = ServerState.answer(view(s, room, c.userId()));
        answer.addProperty("watch_status", blocked ? 1 : kicked ? 2 : 0);
        return answer;
    }

    /** Tells the room who is watching now and who gave most. */
    static void pushRank(StubServer server, JsonObject room) {
        JsonObject rank = new JsonObject();
        JsonArray users = new JsonArray();
        String id = room.get("id").getAsString();
        state(server.state).set(state(server.state).viewers, id).forEach(v -> users.add(server.state.users.get(v)));
        rank.addProperty("room_id", id);
        rank.addProperty("online_user_num", String.valueOf(users.size()));
        rank.add("users", users);
        JsonArray top = new JsonArray();
        Map<Integer, Integer> given = state(server.state).contributions.getOrDefault(id, Map.of());
        for (int giver : ranked(given)) {
            JsonObject user = server.state.users.get(giver).deepCopy();
            user.addProperty("rank_value_text", String.valueOf(given.get(giver)));
            top.add(user);
        }
        rank.add("top_users", top);
        pushRoom(server, room, "room_rank", rank);
    }

    /** Live rooms, most watched first; category "follow" keeps those whose anchor the viewer follows. */
    private static List<JsonObject> live(ServerState s, int viewerId, String category) {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : state(s).rooms.values()) {
            if (room.get("status").getAsInt() == LiveState.LIVE
                    && (category == null || !category.contains("follow") || ProfileEndpoints.follows(s, viewerId, room.get("user_id").getAsInt()))) {
                rooms.add(view(s, room, viewerId));
            }
        }
        rooms.sort(Comparator.comparingInt((JsonObject r) -> -r.get("online_user_num").getAsInt()));
        return rooms;
    }

    /** The page after the one asked (the first when it holds no rooms), with the list's expiry. */
    private static JsonObject page(ServerState s, JsonElement request, List<JsonObject> rooms) {
        JsonObject answer = ServerState.page(rooms, "rooms", ServerState.nextPage(request, "rooms"), PER_PAGE);
        answer.add("banners", new JsonArray());
        answer.addProperty("expired_at", System.currentTimeMillis() / 1000 + state(s).listSeconds);
        return answer;
    }

    private static JsonObject tabs(ServerState s, StubServer.Call c) {
        JsonObject answer = page(s, null, live(s, c.userId(), null));
        JsonArray tabs = new JsonArray();
        tabs.add(tab(0, "推荐", "live_recommend", "", true));
        tabs.add(tab(1, "关注", "live_follow", "follow", false));
        answer.add("tabs", tabs);
        return answer;
    }

    private static JsonObject tab(int index, String title, String code, String url, boolean selected) {
        JsonObject tab = new JsonObject();
        tab.addProperty("index", index);
        tab.addProperty("title", title);
        tab.addProperty("code", code);
        tab.addProperty("url", url);
        tab.addProperty("style", "recommend");
        tab.addProperty("is_select", selected);
        tab.addProperty("is_remind", false);
        return tab;
    }

    /** Up to six live rooms of anchors the caller doesn't follow, shown beside an empty follow list. */
    private static JsonObject recommended(ServerState s, StubServer.Call c) {
        JsonObject answer = ServerState.ok();
        JsonArray rooms = new JsonArray();
        for (JsonObject room : live(s, c.userId(), null)) {
            if (rooms.size() < 6 && room.get("user_id").getAsInt() != c.userId() && !room.get("following").getAsBoolean()) {
                rooms.add(room);
            }
        }
        answer.add("rooms", rooms);
        return answer;
    }

    /** A room by its id (in any state), else the live room whose anchor has that id, number or name. */
    private static JsonObject roomInfo(ServerState s, StubServer.Call c) {
        String key = c.arg(0) == null ? "" : c.arg(0).trim();
        JsonObject room = state(s).rooms.get(key);
        if (room != null) {
            return ServerState.answer(view(s, room, c.userId()));
        }
        for (JsonObject r : state(s).rooms.values()) {
            if (r.get("status").getAsInt() == LiveState.LIVE && !key.isEmpty() && (key.equals(r.get("user_id").getAsString())
                    || key.equals(r.get("super_number").getAsString()) || r.get("nickname").getAsString().contains(key))) {
                return ServerState.answer(view(s, r, c.userId()));
            }
        }
        return ServerState.fail("你搜索的用户暂未开播");
    }

    /** The caller's room to go live with (made on first use); -301 while an earlier broadcast is still open. */
    private static JsonObject requestRoom(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        JsonObject room = state(s).roomOf(c.userId());
        if (room != null && room.get("status").getAsInt() == LiveState.LIVE) {
            JsonObject answer = ServerState.fail("你还有一场直播没有结束，要先关闭它吗？");
            answer.addProperty("error", -301);
            return answer;
        }
        return ServerState.answer(view(s, prepare(s, c.userId()), c.userId()));
    }

    /** [face attributes, poster]: the caller's prepared room goes live. */
    private static JsonObject startRoom(ServerState s, StubServer.Call c) {
        JsonObject room = c.user == null ? null : state(s).roomOf(c.userId());
        if (room == null) {
            return ServerState.fail("请先准备直播");
        }
        start(s, room);
        return ServerState.answer(view(s, room, c.userId()));
    }

    /** The user's room, made on first use, with the user's name and the notice shown before going live. */
    public static JsonObject prepare(ServerState s, int userId) {
        LiveState live = state(s);
        JsonObject user = s.users.get(userId);
        JsonObject room = live.roomOf(userId);
        if (room == null) {
            room = new JsonObject();
            String id = String.valueOf(s.newId());
            room.addProperty("id", id);
            room.addProperty("user_id", userId);
            room.addProperty("super_number", String.valueOf(userId));
            room.addProperty("channel_no", "live-" + id);
            room.addProperty("face_attributes", "");
            room.addProperty("poster_url", "");
            room.addProperty("location_text", "");
            room.addProperty("fight_status", 1);
            room.addProperty("hot_text", "0");
            room.addProperty("status", LiveState.PREPARING);
            JsonObject level = new JsonObject();
            level.addProperty("level_icon_url", "");
            level.addProperty("describe", "");
            room.add("live_level_info", level);
            live.rooms.put(id, room);
        }
        room.addProperty("nickname", user.get("nickname").getAsString());
        room.addProperty("avatar_url", user.get("avatar_url").getAsString());
        room.addProperty("live_notice", live.liveNotice);
        return room;
    }

    /** The room goes live with a fresh channel token, chat, viewers and figures. */
    public static JsonObject start(ServerState s, JsonObject room) {
        LiveState live = state(s);
        String id = room.get("id").getAsString();
        room.addProperty("status", LiveState.LIVE);
        room.addProperty("token", java.util.UUID.randomUUID().toString());
        room.addProperty("started_at", System.currentTimeMillis() / 1000);
        room.addProperty("diamond_amount", "0");
        room.addProperty("like_num", 0);
        live.viewers.remove(id);
        live.watched.remove(id);
        live.chats.remove(id);
        live.contributions.remove(id);
        return room;
    }

    private static JsonObject closeRoom(StubServer server, StubServer.Call c) {
        JsonObject room = state(server.state).rooms.get(String.valueOf(c.arg(0)));
        if (room == null || room.get("user_id").getAsInt() != c.userId()) {
            return ServerState.fail("直播间不存在");
        }
        if (room.get("status").getAsInt() == LiveState.LIVE) {
            end(server, room);
        }
        return ServerState.answer(view(server.state, room, c.userId()));
    }

    /** The broadcast ends: its length is kept and everyone watching is told. */
    private static void end(StubServer server, JsonObject room) {
        long seconds = System.currentTimeMillis() / 1000 - room.get("started_at").getAsLong();
        room.addProperty("status", LiveState.ENDED);
        room.addProperty("duration_text", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        pushRoom(server, room, "room_update", view(server.state, room, 0));
        state(server.state).viewers.remove(room.get("id").getAsString());
    }

    /** [action, room id, content]: chat, likes, statuses and the anchor's settings of the room. */
    private static JsonObject roomAction(StubServer server, StubServer.Call c) {
        ServerState s = server.state;
        LiveState live = state(s);
        String action = String.valueOf(c.arg(0));
        JsonObject room = live.rooms.get(String.valueOf(c.arg(1)));
        String content = c.arg(2) == null ? "" : c.arg(2);
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        if (room == null) {
            return ServerState.fail("直播间不存在");
        }
        String id = room.get("id").getAsString();
        boolean anchor = room.get("user_id").getAsInt() == c.userId();
        boolean manager = anchor || live.set(live.managers, id).contains(c.userId());
        switch (action) {
            case "chat":
            case "emoticon":
                if (live.set(live.muted, id).contains(c.userId())) {
                    return ServerState.fail("你已被禁言");
                }
                JsonObject chat = new JsonObject();
                chat.addProperty("room_id", id);
                chat.addProperty("type", action);
                chat.addProperty("content", content);
                chat.add("sender", c.user.deepCopy());
                live.chat(id).add(chat);
                pushRoom(server, room, "room_chat", chat);
                return ServerState.ok();
            case "like":
                room.addProperty("like_num", room.get("like_num").getAsInt() + Math.max(1, (int) Double.parseDouble(content.isEmpty() ? "1" : content)));
                return ServerState.ok();
            case "pk_switch":
                if (!anchor) {
                    return ServerState.fail("只有主播可以设置");
                }
                room.addProperty("fight_status", "1".equals(content) ? 1 : 0);
                return ServerState.ok();
            case "kick":
                if (!manager) {
                    return ServerState.fail("没有权限");
                }
                int kicked = content.matches("\\d+") ? Integer.parseInt(content) : 0;
                live.set(live.kicked, id).add(kicked);
                if (live.set(live.viewers, id).remove(kicked)) {
                    JsonObject out = view(s, room, kicked);
                    out.addProperty("watch_status", 2);
                    JsonArray data = new JsonArray();
                    data.add(out);
                    server.push(kicked, "room_update", data);
                    pushRank(server, room);
                }
                return ServerState.ok("已踢出直播间");
            case "manger":
            case "banned":
            case "cancel_manger":
            case "cancel_banned":
                return manage(s, room, action, content, anchor, manager);
            default:
                return ServerState.ok();
        }
    }

    /** Managers are set by the anchor; the anchor and managers mute and unmute viewers. */
    private static JsonObject manage(ServerState s, JsonObject room, String action, String content, boolean anchor, boolean manager) {
        LiveState live = state(s);
        String id = room.get("id").getAsString();
        int userId = content.matches("\\d+") ? Integer.parseInt(content) : 0;
        if (!s.users.containsKey(userId)) {
            return ServerState.fail("用户不存在");
        }
        boolean managers = action.endsWith("manger");
        if (managers ? !anchor : !manager) {
            return ServerState.fail("没有权限");
        }
        Set<Integer> set = live.set(managers ? live.managers : live.muted, id);
        if (action.startsWith("cancel_")) {
            set.remove(userId);
        } else {
            set.add(userId);
        }
        return ServerState.ok(action.startsWith("cancel_") ? "已取消" : "设置成功");
    }

    /** [room id, type, page]: the room's managers ("manger"), muted users ("banned") or its givers (a ranking). */
    private static JsonObject userList(ServerState s, StubServer.Call c) {
        LiveState live = state(s);
        String id = String.valueOf(c.arg(0));
        String type = String.valueOf(c.arg(1));
        if ("manger".equals(type) || "banned".equals(type)) {
            List<Integer> ids = new ArrayList<>(live.set("manger".equals(type) ? live.managers : live.muted, id));
            return users(s, c.argJson(2), ids);
        }
        return users(s, c.argJson(2), contributors(s, id));
    }

    private static List<Integer> viewersOf(ServerState s, String roomId) {
        return new ArrayList<>(state(s).set(state(s).viewers, String.valueOf(roomId)));
    }

    /** Who gave in the room, most first. */
    private static List<Integer> contributors(ServerState s, String roomId) {
        return ranked(state(s).contributions.getOrDefault(String.valueOf(roomId), Map.of()));
    }

    static List<Integer> ranked(Map<Integer, Integer> given) {
        List<Integer> ids = new ArrayList<>();
        given.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> ids.add(e.getKey()));
        return ids;
    }

    /** [own room id, page]: other anchors live now with PK open and not in a PK, to invite. */
    private static JsonObject pkCandidates(ServerState s, StubServer.Call c) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject room : state(s).rooms.values()) {
            int anchor = room.get("user_id").getAsInt();
            if (anchor != c.userId() && room.get("status").getAsInt() == LiveState.LIVE
                    && room.get("fight_status").getAsInt() == 1 && LivePk.current(s, room.get("id").getAsString()) == null) {
                ids.add(anchor);
            }
        }
        return users(s, c.argJson(1), ids);
    }

    /** A page of users (the page after the one asked; the first when it holds no users), with what each gave. */
    private static JsonObject users(ServerState s, JsonElement request, List<Integer> ids) {
        List<JsonObject> users = new ArrayList<>();
        for (int id : ids) {
            users.add(s.users.get(id));
        }
        return ServerState.page(users, "users", ServerState.nextPage(request, "users"), PER_PAGE);
    }
}
