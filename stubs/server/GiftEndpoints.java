// Stand-in for the app's backend: the endpoints of gifts, wallet, wishes, red packets and air drops.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GiftEndpoints {
    static final String NOT_LOGGED_IN = "请先登录";

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("GiftApi/fetchGiftListByName", c -> giftList(s, c));
        server.route("GiftApi/fetchGiftListByKeys", c -> giftList(s, c));
        server.route("GiftApi/fetchSelectNumbers", c -> {
            JsonObject answer = ServerState.ok();
            JsonArray list = new JsonArray();
            for (int n : new int[]{1, 10, 66, 99, 520}) {
                JsonObject o = new JsonObject();
                o.addProperty("num", n);
                list.add(o);
            }
            answer.add("list", list);
            return answer;
        });
        server.route("GiftApi/sendGiftCombo", c -> send(s, c, c.arg(0), c.arg(2), c.arg(3), c.argInt(4)));
        server.route("GiftApi/sendGift", c -> send(s, c, c.arg(0), c.arg(1), c.arg(2), c.argInt(3)));
        server.route("GiftApi/sendGiftBatch", c -> send(s, c, c.arg(0), c.arg(2), c.arg(3), c.argInt(4)));
        server.route("ApiService/fetchRedPacketInfo", c -> {
            JsonObject packet = s.redPackets.get(c.argInt(0));
            return packet == null || c.user == null ? ServerState.fail("红包不存在") : ServerState.answer(packet);
        });
        server.route("ApiService/grabRedPacket", c -> grab(s, c));
    }

    static int balance(JsonObject user) {
        return user.getAsJsonObject("diamond_info").get("amount").getAsInt();
    }

    /** Error -401 with an in-app recharge: the app's balance check opens its recharge prompt on it. */
    static JsonObject noBalance() {
        JsonObject answer = ServerState.fail("钻石不足，请充值");
        answer.addProperty("error", -401);
        JsonObject recharge = new JsonObject();
        recharge.addProperty("type", "android_diamond");
        answer.add("recharge", recharge);
        return answer;
    }

    private static JsonObject giftList(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        JsonObject pack = new JsonObject();
        pack.addProperty("type", "normal");
        pack.addProperty("name", "礼物");
        JsonArray gifts = new JsonArray();
        s.area(GiftState.class).gifts.values().forEach(gifts::add);
        pack.add("gifts", gifts);
        JsonArray ranks = new JsonArray();
        ranks.add(pack);
        JsonObject answer = ServerState.ok();
        answer.add("ranks", ranks);
        answer.addProperty("diamond_amount", balance(c.user));
        return answer;
    }

    private static JsonObject grab(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        synchronized (s) {
            JsonObject packet = s.redPackets.get(c.argInt(0));
            if (packet == null || packet.get("user_id").getAsInt() != c.userId()) {
                return ServerState.fail("红包不存在");
            }
            if (packet.get("status").getAsInt() != 0) {
                return ServerState.fail("红包已被领取");
            }
            packet.addProperty("status", 1);
            packet.addProperty("message", "已存入你的钱包");
            s.addDiamonds(c.user, Integer.parseInt(packet.get("amount").getAsString()));
            return ServerState.answer(packet);
        }
    }

    private static JsonObject send(ServerState s, StubServer.Call c, String scene, String receiverIds, String giftId, int num) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        synchronized (s) {
            JsonObject gift = s.area(GiftState.class).gifts.get(giftId);
            if (gift == null) {
                return ServerState.fail("礼物不存在");
            }
            List<JsonObject> receivers = new ArrayList<>();
            for (String id : String.valueOf(receiverIds).split(",")) {
                JsonObject user = id.trim().matches("\\d+") ? s.users.get(Integer.parseInt(id.trim())) : null;
                if (user != null && user.get("id").getAsInt() != c.userId()) {
                    receivers.add(user);
                }
            }
            if (receivers.isEmpty()) {
                return ServerState.fail("请选择收礼人");
            }
            num = Math.max(num, 1);
            int cost = gift.get("price").getAsInt() * num * receivers.size();
            if (balance(c.user) < cost) {
                return noBalance();
            }
            s.addDiamonds(c.user, -cost);
            JsonObject answer = ServerState.answer(gift);
            for (JsonObject receiver : receivers) {
                JsonObject record = new JsonObject();
                record.addProperty("sender_id", c.userId());
                record.addProperty("receiver_id", receiver.get("id").getAsInt());
                record.addProperty("gift_id", giftId);
                record.addProperty("num", num);
                record.addProperty("scene", scene);
                record.addProperty("diamonds", cost / receivers.size());
                s.area(GiftState.class).sent.add(record);
                answer.add("receiver", receiver);
                answer.addProperty("receiver_id", receiver.get("id").getAsInt());
            }
            answer.add("sender", c.user);
            answer.addProperty("num", num);
            answer.addProperty("from", scene);
            return answer;
        }
    }
}
