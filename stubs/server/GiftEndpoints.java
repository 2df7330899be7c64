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
        server.route("GiftApi/sendGiftCombo", c -> {
            String receivers = "family".equals(c.arg(0)) && "-1".equals(c.arg(2)) ? FamilyEndpoints.memberIds(s, c.argInt(1)) : c.arg(2);
            JsonObject answer = send(s, c, c.arg(0), c.arg(1), receivers, c.arg(3), c.argInt(4));
            if (answer.get("error").getAsInt() == 0) {
                synchronized (s) {
                    s.area(GiftState.class).boost(c.arg(0), c.arg(1), c.user, answer.get("price").getAsInt() * answer.get("num").getAsInt());
                }
            }
            if ("room".equals(c.arg(0)) && answer.get("error").getAsInt() == 0) {
                synchronized (s) {
                    LiveEndpoints.giftArrived(server, c.arg(1), c.userId(), answer.get("price").getAsInt() * answer.get("num").getAsInt(), answer);
                }
            }
            return answer;
        });
        server.route("GiftApi/sendGift", c -> send(s, c, c.arg(0), null, c.arg(1), c.arg(2), c.argInt(3)));
        server.route("GiftApi/sendGiftBatch", c -> send(s, c, c.arg(0), null, c.arg(2), c.arg(3), c.argInt(4)));
        server.route("ApiService/fetchRedPacketInfo", c -> {
            JsonObject packet = s.redPackets.get(c.argInt(0));
            return packet == null || c.user == null ? ServerState.fail("红包不存在") : ServerState.answer(packet);
        });
        server.route("ApiService/grabRedPacket", c -> grab(s, c));
        server.route("ApiService/sendRedPacket", c -> loggedIn(c, () -> {
            String amount = String.valueOf(c.arg(0));
            if (!amount.matches("[1-9]\\d{0,8}")) {
                return ServerState.fail("红包金额无效");
            }
            JsonObject order = new JsonObject();
            synchronized (s) {
                order.addProperty("id", s.newId());
                order.addProperty("sender_id", c.userId());
                order.addProperty("amount", Integer.parseInt(amount));
                order.addProperty("coin", c.arg(1));
                order.addProperty("message", c.arg(2));
                order.addProperty("paid", false);
                order.addProperty("receiver_id", "chat".equals(c.arg(3)) ? c.argInt(4) : 0);
                order.addProperty("product_id", "red_packet_" + order.get("id").getAsInt());
                s.area(GiftState.class).redPacketOrders.add(order);
            }
            JsonObject product = new JsonObject();
            product.addProperty("id", order.get("product_id").getAsString());
            product.addProperty("title", "红包 " + order.get("amount").getAsInt() + "钻石");
            product.addProperty("price_text", "¥" + java.math.BigDecimal.valueOf(order.get("amount").getAsInt(), 1).stripTrailingZeros().toPlainString());
            JsonArray products = new JsonArray();
            products.add(product);
            JsonObject answer = ServerState.ok();
            answer.add("products", products);
            return answer;
        }));
        // [product id]: the store's word that a product was paid; a red packet's order becomes the packet, sent to its chat.
        server.route("Store/paid", c -> {
            synchronized (s) {
                for (JsonObject order : s.area(GiftState.class).redPacketOrders) {
                    if (order.get("product_id").getAsString().equals(c.arg(0)) && !order.get("paid").getAsBoolean()
                            && s.users.containsKey(order.get("receiver_id").getAsInt())) {
                        order.addProperty("paid", true);
                        JsonObject sender = s.users.get(order.get("sender_id").getAsInt());
                        JsonObject packet = s.area(GiftState.class).addUserRedPacket(s, order.get("receiver_id").getAsInt(), sender, order.get("amount").getAsInt());
                        packet.addProperty("name", order.get("message").getAsString());
                        s.area(ChatState.class).deliver(server, sender, packet.get("user_id").getAsInt(), 7, packet.toString());
                        return ServerState.ok();
                    }
                }
            }
            return ServerState.fail("订单不存在");
        });
        server.route("LiveRoomApi/getGiftList", c -> giftList(s, c));
        server.route("MainApi/sendTripleAction", c -> loggedIn(c, () -> {
            JsonObject content = new JsonObject();
            content.addProperty("type", c.arg(1));
            content.addProperty("id", c.arg(2));
            int sent = 0;
            synchronized (s) {
                for (String id : String.valueOf(c.arg(0)).split(",")) {
                    if (id.trim().matches("\\d+") && s.users.containsKey(Integer.parseInt(id.trim()))) {
                        s.addMessage(c.userId(), Integer.parseInt(id.trim()), "share", content.toString());
                        sent++;
                    }
                }
            }
            return sent == 0 ? ServerState.fail("请选择分享用户") : ServerState.ok("分享成功");
        }));
        server.route("ApiService/fetchPaymentList", c -> {
            JsonObject answer = ServerState.ok();
            JsonArray products = new JsonArray();
            int[][] packs = {{60, 6}, {300, 30}, {980, 98}};
            for (int[] pack : packs) {
                JsonObject product = new JsonObject();
                product.addProperty("id", c.arg(0) + "_" + pack[0]);
                product.addProperty("title", pack[0] + "钻石");
                product.addProperty("price_text", "¥" + pack[1]);
                products.add(product);
            }
            answer.add("products", products);
            return answer;
        });
        server.route("ApiService/fetchInviteShare", c -> {
            if (c.user == null) {
                return ServerState.fail(NOT_LOGGED_IN);
            }
            JsonObject answer = ServerState.ok();
            String link = "/invite?code=" + c.userId() + "&channel=" + c.arg(1);
            answer.addProperty("title", c.user.get("nickname").getAsString() + "邀请你一起来玩");
            answer.addProperty("url", link);
            answer.addProperty("image_url", link + "&poster=1");
            return answer;
        });
        server.route("MainApi/fetchAirDropList", c -> {
            synchronized (s) {
                return airDropList(s.area(GiftState.class), c.arg(0), c.arg(1), c.arg(2));
            }
        });
        server.route("MainApi/fetchAirDrop", c -> {
            synchronized (s) {
                JsonObject drop = s.area(GiftState.class).airDrop("room", c.arg(0));
                JsonObject reward = reward(s.area(GiftState.class), drop.get("level").getAsInt(), 0);
                reward.addProperty("type", "room");
                reward.addProperty("target_id", c.arg(0));
                reward.addProperty("id", drop.get("level").getAsString());
                return ServerState.answer(reward);
            }
        });
        server.route("MainApi/fetchAirDropActivities", c -> {
            JsonObject activities = ServerState.ok();
            activities.addProperty("title", "空投");
            activities.addProperty("image_url", "");
            activities.addProperty("click_url", "/air_drop/activities");
            return activities;
        });
        server.route("LiveRoomApi/getWishDetail", c -> loggedIn(c, () -> wishes(s, c.argInt(0), true)));
        server.route("LiveRoomApi/getWishChildren", c -> {
            JsonObject answer = ServerState.ok();
            JsonArray numbers = new JsonArray();
            JsonArray ways = new JsonArray();
            int[] nums = {1, 5, 10, 66, 99, 520};
            for (int i = 0; i < nums.length; i++) {
                numbers.add(child(i + 1, nums[i], nums[i] + "个"));
            }
            String[] titles = {"语音感谢", "视频感谢", "唱首歌", "关注你"};
            for (int i = 0; i < titles.length; i++) {
                ways.add(child(i + 1, 0, titles[i]));
            }
            answer.add("gift_num", numbers);
            answer.add("return_way", ways);
            return answer;
        });
        server.route("LiveRoomApi/submitWish", c -> loggedIn(c, () -> {
            GiftState g = s.area(GiftState.class);
            JsonObject wish = c.argJson(0) == null ? new JsonObject() : c.argJson(0).getAsJsonObject();
            String giftId = wish.has("gift_id") ? wish.get("gift_id").getAsString() : "";
            String num = wish.has("gift_num") ? wish.get("gift_num").getAsString() : "";
            if (!g.gifts.containsKey(giftId) || num.isEmpty()) {
                return ServerState.fail("请选择心愿礼物和数量");
            }
            List<JsonObject> own = g.wishesOf(c.userId());
            if (own.size() >= 3) {
                return ServerState.fail("最多添加3个心愿");
            }
            own.add(g.wish(s.newId(), giftId, num, wish.has("return_way_id") ? wish.get("return_way_id").getAsInt() : 0,
                    wish.has("select_way_text") ? wish.get("select_way_text").getAsString() : ""));
            return wishes(s, c.userId(), false);
        }));
        server.route("MainApi/requestBaseByName", c -> loggedIn(c, () -> {
            boolean removed = s.area(GiftState.class).wishesOf(c.userId()).removeIf(w -> w.get("id").getAsInt() == c.argInt(0));
            return removed ? ServerState.ok("已删除") : ServerState.fail("心愿不存在");
        }));
        server.route("MainApi/confirmAction", c -> loggedIn(c, () -> {
            GiftState g = s.area(GiftState.class);
            if (!"wish".equals(c.arg(0)) || g.wishesOf(c.userId()).isEmpty()) {
                return ServerState.fail("添加1-3个心愿才能生成哟");
            }
            g.publishedWishes.add(c.userId());
            return ServerState.ok("心愿单已生成");
        }));
    }

    static JsonObject loggedIn(StubServer.Call c, java.util.function.Supplier<JsonObject> answer) {
        return c.user == null ? ServerState.fail(NOT_LOGGED_IN) : answer.get();
    }

    private static JsonObject wishes(ServerState s, int userId, boolean withTemplates) {
        GiftState g = s.area(GiftState.class);
        JsonObject answer = ServerState.ok();
        JsonArray own = new JsonArray();
        g.wishesOf(userId).forEach(own::add);
        answer.add("wishes", own);
        if (withTemplates) {
            JsonArray templates = new JsonArray();
            g.templateWishes.forEach(templates::add);
            answer.add("recommend_wishes", templates);
            JsonArray banners = new JsonArray();
            for (JsonObject wish : g.wishesOf(userId)) {
                int got = g.sent.stream().filter(r -> r.get("receiver_id").getAsInt() == userId
                        && r.get("gift_id").getAsString().equals(wish.get("gift_id").getAsString())).mapToInt(r -> r.get("num").getAsInt()).sum();
                JsonObject banner = new JsonObject();
                banner.addProperty("image_url", wish.get("gift_image_url").getAsString());
                banner.addProperty("progress_text", got + "/" + wish.get("gift_num").getAsString());
                banners.add(banner);
            }
            answer.add("wish_banners", banners);
        }
        return answer;
    }

    private static JsonObject child(int id, int num, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("num", num);
        o.addProperty("title", title);
        return o;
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
        answer.addProperty("current_page", 1);
        answer.addProperty("total_page", 1);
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

    /** A drop's level ("" the one going on): its progress, its rewards and, once it went off, its winners. */
    private static JsonObject airDropList(GiftState g, String scene, String sceneId, String level) {
        JsonObject drop = g.airDrop(scene, sceneId);
        int shown = level != null && level.matches("[123]") ? Integer.parseInt(level) : drop.get("level").getAsInt();
        int progress = drop.getAsJsonArray("progress").get(shown - 1).getAsInt();
        JsonObject answer = ServerState.ok();
        answer.addProperty("rule_url", "/air_drop/rule");
        answer.addProperty("level_icon_url", "");
        answer.addProperty("level", shown);
        answer.addProperty("boomed", progress == 100);
        answer.addProperty("progress_bar", progress);
        answer.add("users", drop.getAsJsonArray("winners").get(shown - 1));
        JsonArray rewards = new JsonArray();
        for (int i = 0; i < 3; i++) {
            rewards.add(reward(g, shown, i));
        }
        answer.add("rewards", rewards);
        return answer;
    }

    /** Level n's i-th reward: the catalogue's i-th gift, n * (i + 1) of it. */
    private static JsonObject reward(GiftState g, int level, int i) {
        JsonObject gift = new ArrayList<>(g.gifts.values()).get(i % g.gifts.size());
        JsonObject reward = new JsonObject();
        reward.addProperty("id", gift.get("id").getAsString());
        reward.addProperty("type", "gift");
        reward.addProperty("target_id", gift.get("id").getAsString());
        reward.addProperty("name", gift.get("name").getAsString());
        String svga = gift.get("svga_url").getAsString();
        reward.addProperty("image_url", svga.isEmpty() ? gift.get("image_url").getAsString() : svga);
        reward.addProperty("bgcolor", "#FF7043");
        reward.addProperty("reward_text", "×" + level * (i + 1));
        return reward;
    }

    /** An anchor may give in their own live room, to themselves (the anchor's room sends its gifts and wishes to its owner). */
    private static JsonObject send(ServerState s, StubServer.Call c, String scene, String sceneId, String receiverIds, String giftId, int num) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        synchronized (s) {
            JsonObject gift = s.area(GiftState.class).gifts.get(giftId);
            if (gift == null) {
                return ServerState.fail("礼物不存在");
            }
            JsonObject room = "room".equals(scene) && sceneId != null ? s.area(LiveState.class).rooms.get(sceneId) : null;
            boolean ownRoom = room != null && room.get("user_id").getAsInt() == c.userId();
            List<JsonObject> receivers = new ArrayList<>();
            for (String id : String.valueOf(receiverIds).split(",")) {
                JsonObject user = id.trim().matches("\\d+") ? s.users.get(Integer.parseInt(id.trim())) : null;
                if (user != null && (ownRoom || user.get("id").getAsInt() != c.userId())) {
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
            answer.addProperty("content", "送出了" + gift.get("name").getAsString());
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
