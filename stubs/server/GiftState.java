// Stand-in for the app's backend: the gift catalogue and the gifts sent (wallet balances live on each user's diamond_info).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftState {
    public final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    /** One entry per receiver of each send: sender_id, receiver_id, gift_id, num, scene, diamonds. */
    public final List<JsonObject> sent = new ArrayList<>();
    /** Each user's own wishes (at most 3), the template wishes offered to all, and who has published theirs. */
    public final Map<Integer, List<JsonObject>> wishes = new LinkedHashMap<>();
    public final List<JsonObject> templateWishes = new ArrayList<>();
    public final Set<Integer> publishedWishes = new HashSet<>();
    /** Red packets ordered and waiting for their payment: id, sender_id, amount, coin, message, paid. */
    public final List<JsonObject> redPacketOrders = new ArrayList<>();
    /**
     * Each scene's air drop ("room:12"): the level going on (1-3), each level's progress (0-100,
     * one point a diamond spent on gifts there) and the users whose gift set it off.
     */
    public final Map<String, JsonObject> airDrops = new LinkedHashMap<>();

    public GiftState() {
        addGift("1", "玫瑰", 10, "normal");
        addGift("2", "爱心", 52, "normal");
        addGift("3", "跑车", 1314, "special");
        templateWishes.add(wish(0, "1", "10", 0, ""));
        templateWishes.add(wish(0, "2", "5", 0, ""));
    }

    public List<JsonObject> wishesOf(int userId) {
        return wishes.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    public JsonObject wish(int id, String giftId, String num, int wayId, String wayText) {
        JsonObject gift = gifts.get(giftId);
        JsonObject wish = new JsonObject();
        wish.addProperty("id", id);
        wish.addProperty("gift_id", giftId);
        wish.addProperty("gift_name", gift.get("name").getAsString());
        wish.addProperty("gift_image_url", gift.get("image_url").getAsString());
        wish.addProperty("gift_num", num);
        wish.addProperty("return_way_id", wayId);
        wish.addProperty("select_way_text", wayText);
        return wish;
    }

    public JsonObject addGift(String id, String name, int price, String type) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("name", name);
        gift.addProperty("price", String.valueOf(price));
        gift.addProperty("type", type);
        gift.addProperty("image_url", "");
        gift.addProperty("svga_url", "special".equals(type) ? "gift_" + id + ".svga" : "");
        gifts.put(id, gift);
        return gift;
    }

    /** A user's red packet for userId from sender, unopened. */
    public JsonObject addUserRedPacket(ServerState s, int userId, JsonObject sender, int amount) {
        JsonObject packet = s.addRedPacket(userId, amount, "钻石");
        packet.addProperty("action", "user");
        packet.addProperty("name", "恭喜发财，大吉大利");
        packet.addProperty("sender_id", sender.get("id").getAsInt());
        packet.addProperty("nickname", sender.get("nickname").getAsString());
        packet.addProperty("avatar_url", sender.get("avatar_url").getAsString());
        return packet;
    }

    public JsonObject airDrop(String scene, String sceneId) {
        return airDrops.computeIfAbsent(scene + ":" + sceneId, k -> {
            JsonObject drop = new JsonObject();
            drop.addProperty("level", 1);
            JsonArray progress = new JsonArray();
            JsonArray winners = new JsonArray();
            for (int i = 0; i < 3; i++) {
                progress.add(0);
                winners.add(new JsonArray());
            }
            drop.add("progress", progress);
            drop.add("winners", winners);
            return drop;
        });
    }

    /** Gifts worth diamonds sent in a scene raise its drop's level; the sender of the last one wins it. */
    public void boost(String scene, String sceneId, JsonObject sender, int diamonds) {
        JsonObject drop = airDrop(scene, sceneId);
        int level = drop.get("level").getAsInt();
        JsonArray progress = drop.getAsJsonArray("progress");
        int now = Math.min(100, progress.get(level - 1).getAsInt() + diamonds);
        progress.set(level - 1, new com.google.gson.JsonPrimitive(now));
        if (now == 100) {
            drop.getAsJsonArray("winners").get(level - 1).getAsJsonArray().add(sender);
            drop.addProperty("level", Math.min(3, level + 1));
        }
    }

    public int received(int userId) {
        int n = 0;
        for (JsonObject o : sent) {
            if (o.get("receiver_id").getAsInt() == userId) {
                n += o.get("num").getAsInt();
            }
        }
        return n;
    }
}
