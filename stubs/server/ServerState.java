// Stand-in for the app's backend: the in-memory state that every answer of StubServer is computed from.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, sessions, SMS codes, greeting targets, messages, red packets, call dialogs, speed-dating sessions,
 * sign-ins, topics, reports, the client config and the latest app version. Billing is unpaid:
 * users start with 0 diamonds, no VIP and no noble level; only a test's own call changes that.
 */
public final class ServerState {
    public final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, Integer> sessions = new HashMap<>();
    /** The last SMS code "sent" to each mobile number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, String> smsTokens = new HashMap<>();
    public final Map<Integer, Set<Integer>> accostTargets = new HashMap<>();
    public final List<JsonObject> messages = new ArrayList<>();
    public final Map<Integer, JsonObject> redPackets = new LinkedHashMap<>();
    public final Map<String, JsonObject> agoraDialogs = new HashMap<>();
    public final Map<String, JsonObject> speedDatings = new HashMap<>();
    /** Per user: {consecutive days signed, epoch day of the last sign-in}. */
    public final Map<Integer, long[]> signIns = new HashMap<>();
    public final List<JsonObject> topics = new ArrayList<>();
    public final JsonArray topicTabs = new JsonArray();
    public final List<JsonObject> reports = new ArrayList<>();
    public JsonArray mainMenus;
    /** The latest app version: file_url "" means none newer; force_update 1 forces it. */
    public JsonObject update;
    public JsonObject userAgreement;
    public JsonObject privacyPolicy;
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    private final Map<Class<?>, Object> areas = new HashMap<>();

    public ServerState() {
        reset();
    }

    /** The state of one area of the backend (a class with a public no-argument constructor), made on first use; reset() drops it. */
    public synchronized <T> T area(Class<T> type) {
        Object state = areas.get(type);
        if (state == null) {
            try {
                state = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areas.put(type, state);
        }
        return type.cast(state);
    }

    /** Empties the state and puts back the seed (menus, topics, a group chat room, agreements, no newer version). */
    public synchronized void reset() {
        areas.clear();
        users.clear();
        sessions.clear();
        smsCodes.clear();
        smsTokens.clear();
        accostTargets.clear();
        messages.clear();
        redPackets.clear();
        agoraDialogs.clear();
        speedDatings.clear();
        signIns.clear();
        topics.clear();
        reports.clear();
        nextId = 1000;
        mainMenus = new JsonArray();
        addMenu("home", "缘分");
        addMenu("feed", "动态");
        addMenu("live", "直播");
        addMenu("message", "消息");
        addMenu("me", "我的");
        while (topicTabs.size() > 0) {
            topicTabs.remove(0);
        }
        addTopicTab("hot", "热门", 1);
        addTopicTab("mood", "心情", 0);
        addTopicTab("life", "生活", 0);
        addTopic("hot", "#今天的你开心吗");
        addTopic("mood", "#说说你的烦恼");
        addTopic("life", "#周末去哪儿玩");
        addTopic("life", "#晒晒你的晚餐");
        area(GroupState.class).addGroup(this, "交友群", 0);
        update = new JsonObject();
        update.addProperty("file_url", "");
        update.addProperty("force_update", 0);
        update.addProperty("version", "");
        update.addProperty("content", "");
        userAgreement = text("用户协议", "使用本应用即表示你同意遵守社区规范。");
        privacyPolicy = text("隐私政策", "我们只在提供服务所需的范围内使用你的信息。");
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("error", 0);
        o.addProperty("error_reason", "");
        return o;
    }

    public static JsonObject ok(String reason) {
        JsonObject o = ok();
        o.addProperty("error_reason", reason);
        return o;
    }

    public static JsonObject fail(String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("error", -1);
        o.addProperty("error_reason", reason);
        return o;
    }

    /**
     * The page after the one the request (the list protocol the app holds) gives; the first when it holds
     * none, or, with a key, when its list under key is empty (null).
     */
    public static int nextPage(JsonElement request, String key) {
        JsonObject held = request != null && request.isJsonObject() ? request.getAsJsonObject() : new JsonObject();
        boolean holdsList = key == null || held.has(key) && !held.get(key).isJsonNull();
        return holdsList && held.has("current_page") ? held.get("current_page").getAsInt() + 1 : 1;
    }

    /** Page page (from 1) of items under key, perPage a page, with a list protocol's page fields. */
    public static JsonObject page(List<? extends JsonElement> items, String key, int page, int perPage) {
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            pageItems.add(items.get(i));
        }
        JsonObject answer = ok();
        answer.add(key, pageItems);
        answer.addProperty("current_page", page);
        answer.addProperty("total_page", Math.max(1, (items.size() + perPage - 1) / perPage));
        answer.addProperty("per_page", perPage);
        answer.addProperty("total_entries", items.size());
        return answer;
    }

    /** A copy of source with error 0 added. */
    public static JsonObject answer(JsonObject source) {
        JsonObject o = source.deepCopy();
        o.addProperty("error", 0);
        if (!o.has("error_reason")) {
            o.addProperty("error_reason", "");
        }
        return o;
    }

    public int newId() {
        return ++nextId;
    }

    public JsonObject createUser(String nickname, int sex) {
        int id = newId();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("user_id", id);
        user.addProperty("nickname", nickname);
        user.addProperty("sex", sex);
        user.addProperty("age", "24");
        user.addProperty("avatar_url", "");
        user.addProperty("mobile", "");
        user.addProperty("is_bind_mobile", false);
        user.addProperty("real_person_status", -1);
        user.addProperty("id_card_status", -1);
        user.addProperty("video_goddess_status", -1);
        user.addProperty("cover_status", -1);
        user.addProperty("noble_level", 0);
        user.addProperty("hidden_my_guard", false);
        user.addProperty("hidden_fraction", false);
        user.addProperty("hidden_gift", false);
        user.addProperty("disturb_status", 0);
        user.addProperty("feed_notice_status", 0);
        user.addProperty("gift_svga_status", 0);
        user.addProperty("mount_svga_status", 0);
        user.addProperty("close_chat_matching", 0);
        user.addProperty("special_effects_type", "vivid");
        user.addProperty("follow_me_num", "0");
        user.addProperty("new_follow_me_num", 0);
        JsonObject diamonds = new JsonObject();
        diamonds.addProperty("amount", 0);
        diamonds.addProperty("title", "钻石");
        user.add("diamond_info", diamonds);
        user.add("menus", SettingsState.menus());
        users.put(id, user);
        return user;
    }

    public JsonObject userByMobile(String mobile) {
        for (JsonObject user : users.values()) {
            if (mobile.equals(user.get("mobile").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** Opens a session for the user and answers the user with its session token "sid". */
    public JsonObject login(int userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        JsonObject answer = answer(users.get(userId));
        answer.addProperty("sid", sid);
        return answer;
    }

    public JsonObject userBySid(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    /** "Sends" a code: it is printed to the server's log and kept in smsCodes. Answers the SMS token. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        String token = UUID.randomUUID().toString().replace("-", "");
        smsTokens.put(token, mobile);
        System.out.println("[stub-server] SMS to " + mobile + ": code " + code);
        return token;
    }

    /** Sets a field of a user, keeping the JSON type the field has already (booleans from "1"/"0"). */
    public void setUserField(JsonObject user, String key, String value) {
        JsonElement old = user.get(key);
        if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isBoolean()) {
            user.addProperty(key, "1".equals(value) || "true".equals(value));
        } else if (old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
            try {
                user.addProperty(key, Double.parseDouble(value));
            } catch (NumberFormatException e) {
                user.addProperty(key, value);
            }
        } else {
            user.addProperty(key, value);
        }
    }

    public Set<Integer> setOf(Map<Integer, Set<Integer>> relation, int userId) {
        return relation.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public JsonObject addMessage(int senderId, int receiverId, String type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", newId());
        message.addProperty("sender_id", senderId);
        message.addProperty("receiver_id", receiverId);
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("created_at", System.currentTimeMillis() / 1000);
        messages.add(message);
        return message;
    }

    /** A system red packet for the user, unopened (status 0). */
    public JsonObject addRedPacket(int userId, int amount, String unit) {
        JsonObject packet = new JsonObject();
        packet.addProperty("id", newId());
        packet.addProperty("user_id", userId);
        packet.addProperty("action", "system");
        packet.addProperty("name", "系统红包");
        packet.addProperty("amount", String.valueOf(amount));
        packet.addProperty("unit_text", unit);
        packet.addProperty("message", "恭喜你获得红包");
        packet.addProperty("status", 0);
        packet.addProperty("show_seconds", 0);
        redPackets.put(packet.get("id").getAsInt(), packet);
        return packet;
    }

    public void addDiamonds(JsonObject user, int amount) {
        JsonObject diamonds = user.getAsJsonObject("diamond_info");
        diamonds.add("amount", new JsonPrimitive(diamonds.get("amount").getAsInt() + amount));
    }

    public JsonObject addAgoraDialog(String id, int senderId, int receiverId, String type) {
        JsonObject dialog = new JsonObject();
        dialog.addProperty("id", id);
        dialog.addProperty("type", type);
        dialog.addProperty("action", "invite");
        dialog.addProperty("channel_no", "channel-" + id);
        dialog.add("sender", users.get(senderId));
        dialog.add("receiver", users.get(receiverId));
        agoraDialogs.put(id, dialog);
        return dialog;
    }

    public JsonObject addSpeedDating(String id, int userId) {
        JsonObject dating = new JsonObject();
        dating.addProperty("id", id);
        dating.addProperty("user_id", userId);
        dating.addProperty("status", "matching");
        speedDatings.put(id, dating);
        return dating;
    }

    private void addMenu(String code, String title) {
        JsonObject menu = new JsonObject();
        menu.addProperty("index", mainMenus.size());
        menu.addProperty("code", code);
        menu.addProperty("title", title);
        mainMenus.add(menu);
    }

    private void addTopicTab(String id, String name, int selected) {
        JsonObject tab = new JsonObject();
        tab.addProperty("category_id", id);
        tab.addProperty("name", name);
        tab.addProperty("is_select", selected);
        topicTabs.add(tab);
    }

    private void addTopic(String category, String content) {
        JsonObject topic = new JsonObject();
        topic.addProperty("id", newId());
        topic.addProperty("category_id", category);
        topic.addProperty("content", content);
        topics.add(topic);
    }

    private static JsonObject text(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        return o;
    }
}
