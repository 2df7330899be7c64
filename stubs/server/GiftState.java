// Stand-in for the app's backend: the gift catalogue and the gifts sent (wallet balances live on each user's diamond_info).
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftState {
    public final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    /** One entry per receiver of each send: sender_id, receiver_id, gift_id, num, scene, diamonds. */
    public final List<JsonObject> sent = new ArrayList<>();

    public GiftState() {
        addGift("1", "玫瑰", 10, "normal");
        addGift("2", "爱心", 52, "normal");
        addGift("3", "跑车", 1314, "special");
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
