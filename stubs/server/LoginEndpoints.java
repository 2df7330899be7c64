// Stand-in for the app's backend: the endpoints of login and account.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LoginEndpoints {
    static final String NOT_LOGGED_IN = "请先登录";
    private static final String COMPLETE_PROFILE = "app://users/complete_profile";

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("MainApi/loginWithCredentials", c -> carrierLogin(s, c));
        server.route("MainApi/loginThirdParty", c -> wechatLogin(s, c));
        server.route("MainApi/requestLogin", c -> loginById(s, c));
        server.route("MainApi/cancelByToken", c -> cancelAccount(s, c));
        server.route("ApiService/bindPhone", c -> bindPhone(s, c));
    }

    /**
     * Logs in the user of the number, registering it on first use (then the answer sends the app to
     * complete the profile); an account being cancelled answers -104 with the user.
     */
    static JsonObject loginByMobile(ServerState s, String mobile) {
        JsonObject user = s.userByMobile(mobile);
        boolean created = user == null;
        if (created) {
            user = s.createUser("用户" + mobile.substring(Math.max(0, mobile.length() - 4)), 1);
            user.addProperty("mobile", mobile);
            user.addProperty("is_bind_mobile", true);
        }
        return login(s, user, created);
    }

    private static JsonObject login(ServerState s, JsonObject user, boolean created) {
        int id = user.get("id").getAsInt();
        if (s.area(LoginState.class).cancelling.contains(id)) {
            JsonObject answer = ServerState.answer(user);
            answer.remove("mobile");
            answer.addProperty("error", -104);
            answer.addProperty("error_reason", "账号注销中");
            return answer;
        }
        JsonObject answer = s.login(id);
        if (created) {
            answer.addProperty("redirect_url", COMPLETE_PROFILE);
        }
        return answer;
    }

    /** [carrier token, mobile, provider]: the carrier's token names the SIM's number. */
    private static JsonObject carrierLogin(ServerState s, StubServer.Call c) {
        String token = c.arg(0);
        if (token == null || !token.startsWith("carrier:") || token.length() <= "carrier:".length()) {
            return ServerState.fail("一键登录失败，请使用其他方式登录");
        }
        return loginByMobile(s, token.substring("carrier:".length()));
    }

    /** [{type, code}]: a WeChat code "account.nonce" signs in that WeChat account's user, made on first use. */
    private static JsonObject wechatLogin(ServerState s, StubServer.Call c) {
        JsonElement form = c.argJson(0);
        String code = form != null && form.isJsonObject() && form.getAsJsonObject().has("code")
                ? form.getAsJsonObject().get("code").getAsString() : "";
        int dot = code.indexOf('.');
        if (dot <= 0) {
            return ServerState.fail("微信授权失败");
        }
        LoginState login = s.area(LoginState.class);
        Integer id = login.wechatUsers.get(code.substring(0, dot));
        boolean created = id == null || !s.users.containsKey(id);
        if (created) {
            id = s.createUser("微信用户", 1).get("id").getAsInt();
            login.wechatUsers.put(code.substring(0, dot), id);
        }
        return login(s, s.users.get(id), created);
    }

    /** [user id]: an account being cancelled is kept and logged in. */
    private static JsonObject loginById(ServerState s, StubServer.Call c) {
        int id = c.argInt(0);
        if (!s.area(LoginState.class).cancelling.remove(id)) {
            return ServerState.fail("账号状态异常");
        }
        JsonObject answer = s.login(id);
        answer.addProperty("error_reason", "账号已恢复");
        return answer;
    }

    /** [user id]: an account being cancelled is cancelled: its sessions end and its number is free again. */
    private static JsonObject cancelAccount(ServerState s, StubServer.Call c) {
        int id = c.argInt(0);
        LoginState login = s.area(LoginState.class);
        if (!login.cancelling.remove(id)) {
            return ServerState.fail("账号状态异常");
        }
        login.cancelled.add(id);
        s.users.get(id).addProperty("mobile", "");
        s.users.get(id).addProperty("is_bind_mobile", false);
        s.sessions.values().removeIf(userId -> userId == id);
        return ServerState.ok("账号已注销");
    }

    /** [mobile, code, sms token]: binds the number to the caller. */
    private static JsonObject bindPhone(ServerState s, StubServer.Call c) {
        String mobile = c.arg(0);
        String code = c.arg(1);
        if (c.user == null) {
            return ServerState.fail(NOT_LOGGED_IN);
        }
        if (mobile == null || code == null || !code.equals(s.smsCodes.get(mobile))) {
            return ServerState.fail("验证码错误");
        }
        JsonObject owner = s.userByMobile(mobile);
        if (owner != null && owner != c.user) {
            return ServerState.fail("该手机号已绑定其他账号");
        }
        s.smsCodes.remove(mobile);
        c.user.addProperty("mobile", mobile);
        c.user.addProperty("is_bind_mobile", true);
        return ServerState.ok("绑定成功");
    }
}
