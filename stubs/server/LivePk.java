// Stand-in for the app's backend: PK battles between two live rooms.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * A PK: anchor a invites anchor b ("invited"); b accepts and the two streams connect, then the
 * timed round runs ("fighting") while gifts to either anchor score for its side; the result opens
 * the punishment ("punish", with an offer of one more round), and the PK ends. Each anchor and the
 * viewers of each room get every step as a "fight" event seen from their side.
 */
final class LivePk {
    private LivePk() {
    }

    static LiveState state(ServerState s) {
        return s.area(LiveState.class);
    }

    /** The PK the room is in now (invited, fighting or punish), or null. */
    static JsonObject current(ServerState s, String roomId) {
        for (JsonObject f : state(s).fights.values()) {
            String st = f.get("state").getAsString();
            if ((roomId.equals(f.get("a_room").getAsString()) || roomId.equals(f.get("b_room").getAsString()))
                    && (st.equals("invited") || st.equals("fighting") || st.equals("punish"))) {
                return f;
            }
        }
        return null;
    }

    /** [action, id, room id]: invite (id: the other anchor), accept, refuse, cancel (id: the fight), once_more (id: the other room). */
    static JsonObject action(StubServer server, StubServer.Call c) {
        ServerState s = server.state;
        LiveState live = state(s);
        String action = String.valueOf(c.arg(0));
        if (c.user == null) {
            return ServerState.fail("请先登录");
        }
        JsonObject mine = live.roomOf(c.userId());
        if (mine == null || mine.get("status").getAsInt() != LiveState.LIVE) {
            return ServerState.fail("请先开播");
        }
        String myRoom = mine.get("id").getAsString();
        if (action.equals("invite") || action.equals("once_more")) {
            JsonObject other = action.equals("invite") ? live.roomOf(c.argInt(1)) : live.rooms.get(String.valueOf(c.argInt(1)));
            return invite(server, mine, other, action.equals("invite") ? "invite" : "once_more_invite");
        }
        JsonObject fight = live.fights.get(c.argInt(1));
        if (fight != null && action.equals("accept") && fight.get("state").getAsString().equals("punish")) {
            boolean a = myRoom.equals(fight.get("a_room").getAsString());
            return invite(server, mine, live.rooms.get(fight.get(a ? "b_room" : "a_room").getAsString()), "once_more_invite");
        }
        if (fight == null || !fight.get("state").getAsString().equals("invited")) {
            return ServerState.fail("PK邀请已失效");
        }
        boolean inviter = myRoom.equals(fight.get("a_room").getAsString());
        if (!inviter && !myRoom.equals(fight.get("b_room").getAsString())) {
            return ServerState.fail("PK邀请已失效");
        }
        switch (action) {
            case "accept":
                if (inviter) {
                    return ServerState.fail("等待对方接受");
                }
                endOthers(server, fight);
                fight.addProperty("state", "fighting");
                fight.addProperty("ends_at", System.currentTimeMillis() + live.roundSeconds * 1000L);
                tell(server, fight, "accept", false);
                tell(server, fight, "start", false);
                live.timer.schedule(task(server, () -> punish(server, fight)), live.roundSeconds * 1000L);
                return answer(side(s, fight, false, "accept"));
            case "refuse":
            case "cancel":
                fight.addProperty("state", action);
                server.push(other(s, fight, inviter), "fight", one(side(s, fight, !inviter, action)));
                return answer(side(s, fight, inviter, action));
            default:
                return ServerState.fail("未知操作");
        }
    }

    /** Asks the other room's anchor for a PK (kind "invite", or "once_more_invite" after one). */
    private static JsonObject invite(StubServer server, JsonObject mine, JsonObject other, String kind) {
        ServerState s = server.state;
        if (other == null || other.get("status").getAsInt() != LiveState.LIVE || other == mine) {
            return ServerState.fail("对方不在直播");
        }
        if (other.get("fight_status").getAsInt() != 1) {
            return ServerState.fail("对方未开启PK");
        }
        JsonObject busy = current(s, other.get("id").getAsString());
        if (busy != null && !(kind.equals("once_more_invite") && busy.get("state").getAsString().equals("punish"))) {
            return ServerState.fail("对方正在PK中");
        }
        JsonObject fight = new JsonObject();
        fight.addProperty("fight_id", s.newId());
        fight.addProperty("a_room", mine.get("id").getAsString());
        fight.addProperty("b_room", other.get("id").getAsString());
        fight.addProperty("a_score", 0);
        fight.addProperty("b_score", 0);
        fight.addProperty("state", "invited");
        state(s).fights.put(fight.get("fight_id").getAsInt(), fight);
        server.push(other.get("user_id").getAsInt(), "fight", one(side(s, fight, false, kind)));
        return answer(side(s, fight, true, "invite"));
    }

    /** A gift to a room in a PK scores for that side; both sides hear the scores. */
    static void scored(StubServer server, String roomId, int giverId, int diamonds) {
        ServerState s = server.state;
        JsonObject fight = current(s, roomId);
        if (fight == null || !fight.get("state").getAsString().equals("fighting")) {
            return;
        }
        String key = roomId.equals(fight.get("a_room").getAsString()) ? "a_score" : "b_score";
        fight.addProperty(key, fight.get(key).getAsInt() + diamonds);
        state(s).fightGivers.computeIfAbsent(fight.get("fight_id").getAsString() + ":" + roomId, k -> new HashMap<>())
                .merge(giverId, diamonds, Integer::sum);
        tell(server, fight, "score", true);
    }

    private static void punish(StubServer server, JsonObject fight) {
        LiveState live = state(server.state);
        if (!fight.get("state").getAsString().equals("fighting")) {
            return;
        }
        fight.addProperty("state", "punish");
        tell(server, fight, "punish", true);
        tell(server, fight, "once_more", false);
        live.timer.schedule(task(server, () -> {
            if (fight.get("state").getAsString().equals("punish")) {
                fight.addProperty("state", "end");
                tell(server, fight, "end", true);
            }
        }), live.punishSeconds * 1000L);
    }

    /** A new PK between the same rooms ends the one they were in. */
    private static void endOthers(StubServer server, JsonObject fight) {
        for (JsonObject f : state(server.state).fights.values()) {
            if (f != fight && f.get("state").getAsString().equals("punish")
                    && (f.get("a_room").equals(fight.get("a_room")) || f.get("a_room").equals(fight.get("b_room")))) {
                f.addProperty("state", "end");
            }
        }
    }

    private static TimerTask task(StubServer server, Runnable run) {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (server.state) {
                    run.run();
                }
            }
        };
    }

    /** Sends a step to both anchors and, with viewers, to everyone watching either room. */
    private static void tell(StubServer server, JsonObject fight, String action, boolean viewers) {
        ServerState s = server.state;
        for (boolean a : new boolean[]{true, false}) {
            JsonArray data = one(side(s, fight, a, action));
            JsonObject room = state(s).rooms.get(fight.get(a ? "a_room" : "b_room").getAsString());
            server.push(room.get("user_id").getAsInt(), "fight", data);
            if (viewers || action.equals("accept") || action.equals("start")) {
                for (int viewer : state(s).set(state(s).viewers, room.get("id").getAsString())) {
                    server.push(viewer, "fight", data);
                }
            }
        }
    }

    private static int other(ServerState s, JsonObject fight, boolean fromA) {
        return state(s).rooms.get(fight.get(fromA ? "b_room" : "a_room").getAsString()).get("user_id").getAsInt();
    }

    /** The PK as one side sees it. */
    static JsonObject side(ServerState s, JsonObject fight, boolean a, String action) {
        LiveState live = state(s);
        JsonObject mine = live.rooms.get(fight.get(a ? "a_room" : "b_room").getAsString());
        JsonObject other = live.rooms.get(fight.get(a ? "b_room" : "a_room").getAsString());
        int score = fight.get(a ? "a_score" : "b_score").getAsInt();
        int otherScore = fight.get(a ? "b_score" : "a_score").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("fight_id", fight.get("fight_id").getAsInt());
        o.addProperty("action", action);
        o.addProperty("room_id", mine.get("id").getAsInt());
        o.addProperty("other_room_id", other.get("id").getAsInt());
        o.addProperty("other_user_id", other.get("user_id").getAsInt());
        o.addProperty("other_nickname", other.get("nickname").getAsString());
        o.addProperty("other_avatar_url", other.get("avatar_url").getAsString());
        o.addProperty("score", score);
        o.addProperty("other_score", otherScore);
        o.addProperty("total_score", score + otherScore);
        long left = fight.has("ends_at") ? Math.max(0, (fight.get("ends_at").getAsLong() - System.currentTimeMillis()) / 1000) : 0;
        o.addProperty("seconds", (int) left);
        o.addProperty("total_seconds", live.roundSeconds);
        o.addProperty("punish_seconds", live.punishSeconds);
        o.addProperty("duration", live.roundSeconds);
        o.addProperty("result", score > otherScore ? 1 : score < otherScore ? 0 : 2);
        o.addProperty("live_status", 0);
        o.addProperty("mic_status", 1);
        JsonArray ranks = new JsonArray();
        for (int giver : LiveEndpoints.ranked(live.fightGivers.getOrDefault(fight.get("fight_id").getAsString() + ":" + mine.get("id").getAsString(), Map.of()))) {
            ranks.add(s.users.get(giver));
        }
        o.add("ranks", ranks);
        JsonObject channel = new JsonObject();
        channel.addProperty("src_token", mine.has("token") ? mine.get("token").getAsString() : "");
        channel.addProperty("dest_token", other.has("token") ? other.get("token").getAsString() : "");
        channel.addProperty("other_channel_no", other.get("channel_no").getAsString());
        o.add("fight_channel_info", channel);
        return o;
    }

    private static JsonArray one(JsonObject item) {
        JsonArray data = new JsonArray();
        data.add(item);
        return data;
    }

    private static JsonObject answer(JsonObject o) {
        return ServerState.answer(o);
    }
}
