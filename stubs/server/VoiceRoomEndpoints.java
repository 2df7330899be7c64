// Stand-in for the app's backend: the endpoints of voice rooms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class VoiceRoomEndpoints {
    static final String HISTORY_URL = "/api/voice_rooms/decorate_histories";
    static final String STORE_URL = "/api/voice_rooms/backgrounds";

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("LantaRenApi/enterRoom", c -> inRoom(s, c, false, (v, room) -> {
            v.online.get(room.get("id").getAsInt()).add(c.userId());
            pushRoom(server, room);
            if (room.has("creator") && room.get("creator").getAsInt() == c.userId()) {
                room.remove("creator");
                announce(server, room, "create_voice_room");
            }
            return ServerState.ok();
        }));
        server.route("LantaRenApi/closeRoom", c -> inRoom(s, c, false, (v, room) -> {
            int role = s.area(FamilyState.class).role(room.get("family_id").getAsInt(), c.userId());
            if (role != FamilyState.PATRIARCH && role != FamilyState.ELDER) {
                return ServerState.fail("没有权限");
            }
            announce(server, room, "close_voice_room");
            v.rooms.remove(room.get("id").getAsInt());
            v.online.remove(room.get("id").getAsInt());
            return ServerState.ok();
        }));
        server.route("LantaRenApi/prepareRoom", c -> {
            synchronized (s) {
                int role = s.area(FamilyState.class).role(c.argInt(0), c.userId());
                if (role != FamilyState.PATRIARCH && role != FamilyState.ELDER) {
                    return ServerState.fail("没有权限");
                }
                if (s.area(VoiceRoomState.class).roomOf(c.argInt(0)) != null) {
                    return ServerState.fail("语音房已开启");
                }
                JsonObject answer = ServerState.ok();
                answer.addProperty("name", s.area(FamilyState.class).families.get(c.argInt(0)).get("name").getAsString() + "的语音房");
                return answer;
            }
        });
        server.route("LantaRenApi/fetchRoomBase", c -> {
            if (c.user == null) {
                return ServerState.fail("请先登录");
            }
            synchronized (s) {
                VoiceRoomState v = s.area(VoiceRoomState.class);
                int role = s.area(FamilyState.class).role(c.argInt(0), c.userId());
                JsonObject room = v.roomOf(c.argInt(0));
                if (room == null && (role == FamilyState.PATRIARCH || role == FamilyState.ELDER)) {
                    room = v.addRoom(s, c.argInt(0));
                    room.addProperty("creator", c.userId());
                }
                if (room == null || role == 0) {
                    return ServerState.fail(role == 0 ? "没有权限" : "家族还没有开启语音房");
                }
                JsonObject answer = ServerState.ok();
                answer.addProperty("id", room.get("id").getAsString());
                return answer;
            }
        });
        server.route("LantaRenApi/fetchLantaRen", c -> inRoom(s, c, true, (v, room) -> view(s, room, c.user)));
        server.route("LantaRenApi/changeRoomSeat", c -> inRoom(s, c, true, (v, room) -> {
            JsonArray seats = room.getAsJsonArray("seats");
            int number = c.argInt(1);
            if (number < 1 || number > seats.size()) {
                return ServerState.fail("麦位不存在");
            }
            JsonObject seat = seats.get(number - 1).getAsJsonObject();
            if (seat.get("user_id").getAsInt() != 0) {
                return ServerState.fail(seat.get("user_id").getAsInt() == c.userId() ? "你已在麦上" : "麦位已被占用");
            }
            clear(v.seatOf(room, c.userId()));
            seat.addProperty("user_id", c.userId());
            seat.addProperty("nickname", c.user.get("nickname").getAsString());
            seat.addProperty("avatar_url", c.user.get("avatar_url").getAsString());
            seat.addProperty("mic_open", true);
            pushRoom(server, room);
            return ServerState.ok("上麦成功");
        }));
        server.route("LantaRenApi/leaveRoomSeat", c -> inRoom(s, c, true, (v, room) -> {
            JsonObject seat = v.seatOf(room, c.userId());
            if (seat == null || seat.get("number").getAsInt() != c.argInt(1)) {
                return ServerState.fail("你不在这个麦位上");
            }
            clear(seat);
            pushRoom(server, room);
            return ServerState.ok("已下麦");
        }));
        server.route("LantaRenApi/muteRoomSeat", c -> inRoom(s, c, true, (v, room) -> {
            JsonObject seat = v.seatOf(room, c.userId());
            if (seat == null) {
                return ServerState.fail("请先上麦");
            }
            seat.addProperty("mic_open", c.argInt(1) == 0);
            pushRoom(server, room);
            return ServerState.ok();
        }));
        server.route("LantaRenApi/sendBarrage", c -> inRoom(s, c, true, (v, room) -> {
            if (c.arg(1) == null || c.arg(1).trim().isEmpty()) {
                return ServerState.fail("请输入内容");
            }
            JsonObject chat = new JsonObject();
            chat.addProperty("room_id", room.get("id").getAsString());
            chat.addProperty("content", c.arg(1));
            chat.addProperty("type", "barrage".equals(c.arg(2)) ? "barrage" : "chat");
            chat.add("sender", brief(c.user));
            v.chats.get(room.get("id").getAsInt()).add(chat);
            JsonArray data = new JsonArray();
            data.add(chat);
            for (int user : Set.copyOf(v.online.get(room.get("id").getAsInt()))) {
                server.push(user, "voice_room_chat", data);
            }
            return ServerState.ok();
        }));
        server.route("LantaRenApi/fetchRoomChat", c -> inRoom(s, c, true, (v, room) -> {
            JsonObject answer = ServerState.ok();
            JsonArray chats = new JsonArray();
            v.chats.get(room.get("id").getAsInt()).forEach(chats::add);
            answer.add("room_chats", chats);
            return answer;
        }));
        server.route("LantaRenApi/exitRoomSeat", c -> inRoom(s, c, false, (v, room) -> {
            clear(v.seatOf(room, c.userId()));
            v.online.get(room.get("id").getAsInt()).remove(c.userId());
            pushRoom(server, room);
            return ServerState.ok();
        }));
        server.route("LantaRenApi/fetchRoomWithClass", c -> inRoom(s, c, true, (v, room) -> {
            int role = s.area(FamilyState.class).role(room.get("family_id").getAsInt(), c.userId());
            if (role != FamilyState.PATRIARCH && role != FamilyState.ELDER) {
                return ServerState.fail("没有权限");
            }
            String value = c.arg(2) == null ? "" : c.arg(2).trim();
            if ("name".equals(c.arg(1)) && !value.isEmpty()) {
                room.addProperty("name", value);
            } else if ("mode".equals(c.arg(1)) && MODES.containsKey(value)) {
                room.addProperty("mode", value);
            } else {
                return ServerState.fail("设置无效");
            }
            pushRoom(server, room);
            return ServerState.ok("设置成功");
        }));
        server.route("LantaRenApi/setRoomVisibility", c -> decorate(s, c, (v, room, on) -> {
            room.addProperty("tourist_mode", on == 1);
            pushRoom(server, room);
            return ServerState.ok(on == 1 ? "游客模式已开启" : "游客模式已关闭");
        }));
        server.route("LantaRenApi/saveRoomMode", c -> {
            JsonObject answer = ServerState.ok();
            JsonArray tabs = new JsonArray();
            tabs.add(tab("可用背景", "available", HISTORY_URL));
            tabs.add(tab("背景商城", "store", STORE_URL));
            answer.add("tabs", tabs);
            return answer;
        });
        server.route("LantaRenApi/updateRoomMode", c -> {
            VoiceRoomState v = s.area(VoiceRoomState.class);
            JsonObject room = v.rooms.get(c.argInt(0));
            if (room == null) {
                return ServerState.fail("语音房不存在");
            }
            List<JsonObject> modes = new ArrayList<>();
            for (JsonObject mode : v.backgrounds) {
                int id = mode.get("id").getAsInt();
                if (!HISTORY_URL.equals(c.arg(1)) || v.histories.get(room.get("id").getAsInt()).contains(id)) {
                    JsonObject shown = mode.deepCopy();
                    shown.addProperty("is_selected", id == room.get("background_id").getAsInt());
                    modes.add(shown);
                }
            }
            return FamilyEndpoints.page(modes, c.argJson(2), "decorates");
        });
        server.route("LantaRenApi/setRoomOption", c -> decorate(s, c, (v, room, modeId) -> {
            if (v.backgrounds.stream().noneMatch(m -> m.get("id").getAsInt() == modeId)) {
                return ServerState.fail("背景不存在");
            }
            room.addProperty("background_id", modeId);
            List<Integer> history = v.histories.get(room.get("id").getAsInt());
            if (!history.contains(modeId)) {
                history.add(modeId);
            }
            pushRoom(server, room);
            return ServerState.ok("设置成功");
        }));
        server.route("LantaRenApi/lockRoomSeat", c -> decorate(s, c, (v, room, modeId) -> {
            if (!v.histories.get(room.get("id").getAsInt()).remove(Integer.valueOf(modeId))) {
                return ServerState.fail("记录不存在");
            }
            if (room.get("background_id").getAsInt() == modeId) {
                room.addProperty("background_id", 0);
                pushRoom(server, room);
            }
            return ServerState.ok("已删除");
        }));
    }

    static final java.util.Map<String, String> MODES = new java.util.LinkedHashMap<>();

    static {
        MODES.put("chat", "闲聊");
        MODES.put("dating", "交友");
        MODES.put("sing", "K歌");
    }

    interface RoomAction {
        JsonObject run(VoiceRoomState v, JsonObject room);
    }

    /**
     * [room id, ...]: a logged-in caller and an existing room; inside, the caller must have entered
     * it; to enter, be of the room's family.
     */
    private static JsonObject inRoom(ServerState s, StubServer.Call c, boolean inside, RoomAction action) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        synchronized (s) {
            VoiceRoomState v = s.area(VoiceRoomState.class);
            JsonObject room = v.rooms.get(c.argInt(0));
            if (room == null) {
                return ServerState.fail("语音房不存在");
            }
            if (inside && !v.online.get(room.get("id").getAsInt()).contains(c.userId())) {
                return ServerState.fail("你不在语音房中");
            }
            int role = s.area(FamilyState.class).role(room.get("family_id").getAsInt(), c.userId());
            if (!inside && (role == 0 || role == FamilyState.TOURIST && !room.get("tourist_mode").getAsBoolean())) {
                return ServerState.fail("没有权限");
            }
            return action.run(v, room);
        }
    }

    private static void clear(JsonObject seat) {
        if (seat != null) {
            seat.addProperty("user_id", 0);
            seat.remove("nickname");
            seat.remove("avatar_url");
            seat.remove("mic_open");
        }
    }

    private static JsonObject brief(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "user_id", "nickname", "avatar_url", "sex"}) {
            o.add(key, user.get(key));
        }
        return o;
    }

    /** Tells everyone inside that the room changed (seats, who is inside, settings). */
    private static void pushRoom(StubServer server, JsonObject room) {
        JsonObject changed = new JsonObject();
        changed.add("id", room.get("id"));
        JsonArray data = new JsonArray();
        data.add(changed);
        for (int user : Set.copyOf(server.state.area(VoiceRoomState.class).online.get(room.get("id").getAsInt()))) {
            server.push(user, "voice_room", data);
        }
    }

    /** The room as the caller sees it: its seats and settings, who is inside and the caller's own place. */
    private static JsonObject view(ServerState s, JsonObject room, JsonObject user) {
        VoiceRoomState v = s.area(VoiceRoomState.class);
        JsonObject o = ServerState.answer(room.deepCopy());
        JsonArray modes = new JsonArray();
        MODES.forEach((code, title) -> modes.add(tab(title, code, "")));
        o.add("modes", modes);
        int background = room.get("background_id").getAsInt();
        v.backgrounds.stream().filter(b -> b.get("id").getAsInt() == background).findFirst()
                .ifPresent(b -> o.add("background_url", b.get("image_url")));
        o.addProperty("mode_text", MODES.get(room.get("mode").getAsString()));
        JsonObject rank = new JsonObject();
        JsonArray users = new JsonArray();
        for (int id : v.online.get(room.get("id").getAsInt())) {
            users.add(brief(s.users.get(id)));
        }
        rank.addProperty("room_id", room.get("id").getAsString());
        rank.addProperty("online_user_num", String.valueOf(users.size()));
        rank.add("users", users);
        o.add("rank", rank);
        int role = s.area(FamilyState.class).role(room.get("family_id").getAsInt(), user.get("id").getAsInt());
        JsonObject seat = v.seatOf(room, user.get("id").getAsInt());
        JsonObject me = brief(user);
        me.addProperty("role", role);
        me.addProperty("voice_room_role", seat == null ? 0 : 1);
        me.addProperty("mic_open", seat != null && seat.get("mic_open").getAsBoolean());
        JsonObject family = new JsonObject();
        family.add("id", room.get("family_id"));
        family.addProperty("role", role);
        me.add("family", family);
        o.add("user", me);
        return o;
    }

    /** Tells the family's members that its voice room opened or closed, and those inside that they are. */
    private static void announce(StubServer server, JsonObject room, String action) {
        Set<Integer> inside = server.state.area(VoiceRoomState.class).online.get(room.get("id").getAsInt());
        for (int user : Set.copyOf(server.state.area(FamilyState.class).roles.get(room.get("family_id").getAsInt()).keySet())) {
            JsonObject notice = new JsonObject();
            notice.addProperty("action", action);
            notice.add("voice_room_id", room.get("id"));
            notice.addProperty("inside_voice_room", inside.contains(user));
            JsonArray data = new JsonArray();
            data.add(notice);
            server.push(user, "family_member", data);
        }
    }

    /** What a family's answer tells of its voice room: managers may open one; an open one, and whether the user is inside. */
    static void describe(ServerState s, JsonObject family, int familyId, int userId) {
        int role = s.area(FamilyState.class).role(familyId, userId);
        family.addProperty("is_support_voice_room", true);
        family.addProperty("can_create_voice_room", role == FamilyState.PATRIARCH || role == FamilyState.ELDER);
        JsonObject room = s.area(VoiceRoomState.class).roomOf(familyId);
        if (room != null) {
            JsonObject voiceRoom = new JsonObject();
            voiceRoom.add("id", room.get("id"));
            voiceRoom.add("voice_room_id", room.get("id"));
            voiceRoom.addProperty("role", role);
            voiceRoom.addProperty("inside_voice_room", s.area(VoiceRoomState.class).online.get(room.get("id").getAsInt()).contains(userId));
            voiceRoom.addProperty("description", room.get("name").getAsString() + "开启中");
            family.add("voice_room", voiceRoom);
            family.add("voice_room_id", room.get("id"));
        }
    }

    interface Decoration {
        JsonObject run(VoiceRoomState v, JsonObject room, int modeId);
    }

    /** [room id, background id or value]: only the patriarch or an elder of the room's family decorates or sets it. */
    private static JsonObject decorate(ServerState s, StubServer.Call c, Decoration action) {
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        VoiceRoomState v = s.area(VoiceRoomState.class);
        JsonObject room = v.rooms.get(c.argInt(0));
        if (room == null) {
            return ServerState.fail("语音房不存在");
        }
        int role = s.area(FamilyState.class).role(room.get("family_id").getAsInt(), c.userId());
        if (role != FamilyState.PATRIARCH && role != FamilyState.ELDER) {
            return ServerState.fail("没有权限");
        }
        return action.run(v, room, c.argInt(1));
    }

    private static JsonObject tab(String title, String code, String url) {
        JsonObject tab = new JsonObject();
        tab.addProperty("title", title);
        tab.addProperty("code", code);
        tab.addProperty("url", url);
        return tab;
    }
}
