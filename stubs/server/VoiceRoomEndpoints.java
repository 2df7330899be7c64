// Stand-in for the app's backend: the endpoints of voice rooms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VoiceRoomEndpoints {
    static final String HISTORY_URL = "/api/voice_rooms/decorate_histories";
    static final String STORE_URL = "/api/voice_rooms/backgrounds";

    static void register(StubServer server) {
        ServerState s = server.state;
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
            return ServerState.ok("设置成功");
        }));
        server.route("LantaRenApi/lockRoomSeat", c -> decorate(s, c, (v, room, modeId) -> {
            if (!v.histories.get(room.get("id").getAsInt()).remove(Integer.valueOf(modeId))) {
                return ServerState.fail("记录不存在");
            }
            if (room.get("background_id").getAsInt() == modeId) {
                room.addProperty("background_id", 0);
            }
            return ServerState.ok("已删除");
        }));
    }

    interface Decoration {
        JsonObject run(VoiceRoomState v, JsonObject room, int modeId);
    }

    /** [room id, background id]: only the patriarch or an elder of the room's family decorates it. */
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
