// Stand-in for the app's backend: the endpoints StubServer serves, one line (or a small handler) each.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

final class Endpoints {
    private static final String NOT_LOGGED_IN = "请先登录";

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("ApiService/fetchClientConfig", c -> clientConfig(s, c));
        server.route("ApiService/fetchUserAgreement", c -> ServerState.answer(s.userAgreement));
        server.route("ApiService/fetchAgreementList", c -> ServerState.answer(s.privacyPolicy));
        server.route("ApiService/openRedPacket", c -> openRedPacket(s, c));
        server.route("ApiService/releaseRedPacket", c -> releaseRedPacket(s, c));
        server.route("app/check_update", c -> checkUpdate(s));
        server.route("app/settings", c -> ServerState.ok());
        server.route("MainApi/fetchCurrentUser", c -> c.user == null ? ServerState.fail(NOT_LOGGED_IN) : ServerState.answer(c.user));
        server.route("MainApi/fetchSelfUser", c -> c.user == null ? ServerState.fail(NOT_LOGGED_IN) : ServerState.answer(c.user));
        server.route("MainApi/requestSmsToken", c -> smsToken(s, c));
        server.route("MainApi/registerUser", c -> registerUser(s, c));
        server.route("MainApi/logoutRequest", c -> {
            s.sessions.remove(c.param("sid"));
            return ServerState.ok();
        });
        server.route("MainApi/registerByMap", c -> updateUser(s, c));
        server.route("MainApi/deleteItemByKey", c -> accost(s, c));
        server.route("MainApi/updateDisturbStatus", c -> {
            if (c.user == null) {
                return ServerState.fail(NOT_LOGGED_IN);
            }
            c.user.addProperty("disturb_status", "true".equals(c.arg(0)) ? 1 : 0);
            return ServerState.answer(c.user);
        });
        server.route("MainApi/fetchSignInList", c -> signInList(s, c));
        server.route("MainApi/fetchSignIn", c -> signIn(s, c));
        server.route("ChatApi/getTopicList", c -> topicList(s, c));
        server.route("ChatDialogApi/getAgoraDialog", c -> found(s.agoraDialogs.get(c.arg(0)), "通话不存在"));
        server.route("ChatDialogApi/getSpeedDating", c -> speedDating(s, c));
        server.route("users/report", c -> report(s, c));
        LoginEndpoints.register(server);
        HomeEndpoints.register(server);
        FeedEndpoints.register(server);
        ProfileEndpoints.register(server);
        SettingsEndpoints.register(server);
        ChatEndpoints.register(server);
        QuickReplyEndpoints.register(server);
        FamilyEndpoints.register(server);
        GroupEndpoints.register(server);
        LiveEndpoints.register(server);
        VoiceRoomEndpoints.register(server);
        CallEndpoints.register(server);
        GiftEndpoints.register(server);
    }

    private static JsonObject found(JsonObject item, String missing) {
        return item == null ? ServerState.fail(missing) : ServerState.answer(item);
    }

    /** The client config; is_birthday when the caller's birthday ("yyyy-MM-dd") is today. */
    private static JsonObject clientConfig(ServerState s, StubServer.Call c) {
        JsonObject config = ServerState.ok();
        config.addProperty("rank_client_url", "url://m/ranks");
        config.addProperty("is_birthday", c.user != null && c.user.has("birthday")
                && c.user.get("birthday").getAsString().endsWith(java.time.LocalDate.now().toString().substring(4)));
        config.add("main_menus", s.mainMenus.deepCopy());
        config.addProperty("is_support_family_tourist", false);
        config.addProperty("is_auth_version", false);
        config.addProperty("is_auth_block_district", false);
        config.add("emoticon_keywords", new JsonArray());
        config.addProperty("keyword_max_length", 10);
        return config;
    }

    private static JsonObject checkUpdate(ServerState s) {
        JsonObject answer = ServerState.answer(s.update);
        if (answer.get("file_url").getAsString().isEmpty()) {
            answer.addProperty("error_reason", "已是最新版本");
        }
        return answer;
    }

    /** Opens the caller's unopened packet once: status 1, and a diamond packet credits the caller. */
    private static JsonObject openRedPacket(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        JsonObject packet = s.redPackets.get(c.argInt(0));
        if (packet == null || packet.get("user_id").getAsInt() != c.userId()) {
            return ServerState.fail("红包不存在");
        }
        int status = packet.get("status").getAsInt();
        if (status != 0) {
            return ServerState.fail(status == 1 ? "红包已领取" : "红包已过期");
        }
        packet.addProperty("status", 1);
        if ("钻石".equals(packet.get("unit_text").getAsString())) {
            s.addDiamonds(c.user, Integer.parseInt(packet.get("amount").getAsString()));
        }
        return ServerState.answer(packet);
    }

    private static JsonObject releaseRedPacket(ServerState s, StubServer.Call c) {
        JsonObject packet = s.redPackets.get(c.argInt(0));
        if (packet == null || c.user == null || packet.get("user_id").getAsInt() != c.userId()) {
            return ServerState.fail("红包不存在");
        }
        if (packet.get("status").getAsInt() == 0) {
            packet.addProperty("status", 2);
        }
        return ServerState.answer(packet);
    }

    private static JsonObject smsToken(ServerState s, StubServer.Call c) {
        String mobile = c.arg(1);
        if (mobile == null || mobile.isEmpty()) {
            return ServerState.fail("请输入手机号");
        }
        JsonObject answer = ServerState.ok("验证码已发送");
        answer.addProperty("sms_token", s.sendSms(mobile));
        return answer;
    }

    /** [mobile, code, sms token, country code]: logs in, registering the number on first use. */
    private static JsonObject registerUser(ServerState s, StubServer.Call c) {
        String mobile = c.arg(0);
        String code = c.arg(1);
        String token = c.arg(2);
        if (mobile == null || code == null || !code.equals(s.smsCodes.get(mobile))
                || (token != null && !mobile.equals(s.smsTokens.get(token)))) {
            return ServerState.fail("验证码错误");
        }
        s.smsCodes.remove(mobile);
        return LoginEndpoints.loginByMobile(s, mobile);
    }

    /**
     * A map of changes to the caller: a user id key selects ("0") or deselects ("1") that user
     * as a greeting target; any other key sets that field of the caller's profile.
     */
    private static JsonObject updateUser(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        JsonElement changes = c.argJson(0);
        if (changes != null && changes.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject().entrySet()) {
                String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                if (e.getKey().matches("\\d+")) {
                    int target = Integer.parseInt(e.getKey());
                    if ("0".equals(value)) {
                        s.setOf(s.accostTargets, c.userId()).add(target);
                    } else {
                        s.setOf(s.accostTargets, c.userId()).remove(target);
                    }
                } else {
                    s.setUserField(c.user, e.getKey(), value);
                }
            }
            if (changes.getAsJsonObject().has("cover_url")) {
                c.user.addProperty("cover_status", 0);
            }
        }
        ProfileEndpoints.keepTags(c.user);
        HomeEndpoints.keepPriceText(s, c.user);
        return ServerState.answer(c.user);
    }

    /** "id,id,...": the caller greets each of these users. */
    private static JsonObject accost(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        int sent = 0;
        for (String id : String.valueOf(c.arg(0)).split(",")) {
            String trimmed = id.trim();
            if (trimmed.matches("\\d+") && s.users.containsKey(Integer.parseInt(trimmed))) {
                s.addMessage(c.userId(), Integer.parseInt(trimmed), "accost", "你好，很高兴认识你");
                sent++;
            }
        }
        return sent == 0 ? ServerState.fail("请选择搭讪的人") : ServerState.ok("搭讪成功");
    }

    private static JsonObject signInList(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        long[] record = s.signIns.get(c.userId());
        JsonObject answer = ServerState.ok();
        JsonArray days = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonObject bonus = new JsonObject();
            bonus.addProperty("num", day);
            bonus.addProperty("title", "第" + day + "天");
            bonus.addProperty("active_icon", "");
            bonus.addProperty("is_signed", record != null && streak(record) >= day);
            days.add(bonus);
        }
        answer.add("daily_bonus", days);
        answer.addProperty("is_complete", record != null && record[1] == LocalDate.now().toEpochDay());
        return answer;
    }

    /** Signs the caller in for today; the streak runs 1..7 and starts again after a missed day. */
    private static JsonObject signIn(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        long today = LocalDate.now().toEpochDay();
        long[] record = s.signIns.computeIfAbsent(c.userId(), k -> new long[]{0, Long.MIN_VALUE});
        if (record[1] == today) {
            return ServerState.fail("今天已经签到过了");
        }
        record[0] = record[1] == today - 1 ? record[0] % 7 + 1 : 1;
        record[1] = today;
        JsonObject answer = ServerState.ok("签到成功");
        answer.addProperty("num", record[0]);
        return answer;
    }

    private static long streak(long[] record) {
        return record[1] >= LocalDate.now().toEpochDay() - 1 ? record[0] : 0;
    }

    /** [keyword, category, page]: topics whose text holds the keyword, of the category (all when empty), 20 a page. */
    private static JsonObject topicList(ServerState s, StubServer.Call c) {
        String keyword = c.arg(0) == null ? "" : c.arg(0);
        String category = c.arg(1) == null ? "" : c.arg(1);
        int page = Math.max(1, c.argInt(2));
        JsonArray matches = new JsonArray();
        for (JsonObject topic : s.topics) {
            if (topic.get("content").getAsString().contains(keyword)
                    && (category.isEmpty() || category.equals(topic.get("category_id").getAsString()))) {
                matches.add(topic);
            }
        }
        JsonObject answer = ServerState.page(matches.asList(), "topics", page, 20);
        answer.add("tab", s.topicTabs.deepCopy());
        return answer;
    }

    /** [id, action]: the session (an idle one while nobody matches), or with action "close" the session closed. */
    private static JsonObject speedDating(ServerState s, StubServer.Call c) {
        JsonObject dating = s.speedDatings.get(c.arg(0));
        if (dating == null) {
            dating = new JsonObject();
            dating.addProperty("id", c.arg(0));
            dating.addProperty("status", "idle");
        }
        if ("close".equals(c.arg(1))) {
            dating.addProperty("status", "closed");
        }
        return ServerState.answer(dating);
    }

    private static JsonObject report(ServerState s, StubServer.Call c) {
        JsonObject report = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            report.addProperty(e.getKey(), e.getValue());
        }
        report.addProperty("reporter_id", c.userId());
        s.reports.add(report);
        return ServerState.ok();
    }
}
