// Stand-in for the app's backend: the endpoints of settings and safety.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

final class SettingsEndpoints {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    static void register(StubServer server) {
        ServerState s = server.state;
        server.route("users/certify", c -> certify(s, c));
        server.route("users/certify_verify", c -> verifyCertification(s, c));
        server.route("ApiService/submitReport", c -> report(s, c));
        server.route("MainApi/fetchFeedbackTypes", c -> {
            JsonObject answer = ServerState.ok();
            answer.add("feedback_types", s.area(SettingsState.class).feedbackTypes.deepCopy());
            return answer;
        });
        server.route("ChatDialogApi/submitFeedback", c -> feedback(s, c));
        server.route("MainApi/updateSettings", c -> updateSettings(s, c));
        server.route("MainApi/submitRealPersonAuth", c -> realPersonAuth(s, c));
        server.route("MainApi/refreshUserList", c -> blacklist(s, c));
    }

    /** An 18-character mainland ID number whose last character is its check code. */
    static boolean validIdNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return number.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /** Form cert_name, cert_no: a certification the verification app then runs; refused when the ID number is not valid. */
    private static JsonObject certify(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(LoginEndpoints.NOT_LOGGED_IN);
        }
        String name = c.param("cert_name");
        String number = c.param("cert_no");
        if (name == null || name.trim().isEmpty() || !validIdNumber(number)) {
            return ServerState.fail("身份信息校验失败，请核对姓名和身份证号");
        }
        JsonObject certification = new JsonObject();
        certification.addProperty("user_id", c.userId());
        certification.addProperty("verify_no", UUID.randomUUID().toString().replace("-", ""));
        certification.addProperty("cert_name", name.trim());
        certification.addProperty("cert_no", number);
        String id = String.valueOf(s.newId());
        s.area(SettingsState.class).certifications.put(id, certification);
        JsonObject answer = ServerState.ok();
        answer.addProperty("certify_id", id);
        answer.addProperty("verify_no", certification.get("verify_no").getAsString());
        answer.addProperty("redirect_url", "alipays://platformapi/startapp?certify_id=" + id);
        return answer;
    }

    /** Form certify_id, verify_no: the caller's certification passes and the ID card counts as verified. */
    private static JsonObject verifyCertification(ServerState s, StubServer.Call c) {
        JsonObject certification = s.area(SettingsState.class).certifications.get(c.param("certify_id"));
        if (c.user == null || certification == null || certification.get("user_id").getAsInt() != c.userId()
                || !certification.get("verify_no").getAsString().equals(c.param("verify_no"))) {
            return ServerState.fail("认证未通过");
        }
        s.area(SettingsState.class).certifications.remove(c.param("certify_id"));
        c.user.addProperty("id_card_status", 1);
        c.user.addProperty("real_name", certification.get("cert_name").getAsString());
        return ServerState.ok("认证成功");
    }

    /** [page request]: one page of the users the caller has blocked (the profile area's blocks). */
    private static JsonObject blacklist(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(LoginEndpoints.NOT_LOGGED_IN);
        }
        return ProfileEndpoints.page(s, c, 0, new ArrayList<>(s.setOf(s.area(ProfileState.class).blocks, c.userId())));
    }

    /** [target id, type, reason]. */
    private static JsonObject report(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(LoginEndpoints.NOT_LOGGED_IN);
        }
        if (c.arg(2) == null || c.arg(2).isEmpty()) {
            return ServerState.fail("请选择举报原因");
        }
        JsonObject report = new JsonObject();
        report.addProperty("target_id", c.arg(0));
        report.addProperty("type", c.arg(1));
        report.addProperty("reason", c.arg(2));
        report.addProperty("reporter_id", c.userId());
        s.reports.add(report);
        return ServerState.ok("举报成功，我们会尽快处理");
    }

    /** [{type, content, contact, image_url}]: keeps the caller's report when its type is served and it has content. */
    private static JsonObject feedback(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(LoginEndpoints.NOT_LOGGED_IN);
        }
        JsonElement sent = c.argJson(0);
        JsonObject report = sent != null && sent.isJsonObject() ? sent.getAsJsonObject().deepCopy() : new JsonObject();
        SettingsState settings = s.area(SettingsState.class);
        if (!report.has("type") || !settings.feedbackTypes.contains(report.get("type"))) {
            return ServerState.fail("请选择反馈类型");
        }
        if (!report.has("content") || report.get("content").getAsString().isEmpty()) {
            return ServerState.fail("请填写反馈内容");
        }
        report.addProperty("user_id", c.userId());
        settings.feedbacks.add(report);
        return ServerState.ok("提交成功，感谢您的反馈");
    }

    /** [{key: value}]: sets those settings of the caller. */
    private static JsonObject updateSettings(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(LoginEndpoints.NOT_LOGGED_IN);
        }
        JsonElement changes = c.argJson(0);
        if (changes != null && changes.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject().entrySet()) {
                s.setUserField(c.user, e.getKey(), e.getValue().getAsString());
            }
        }
        return ServerState.answer(c.user);
    }

    /**
     * [avatar url, living photo url, frame urls, frame keys]: the living photo is compared with the
     * avatar (the new one, else the profile's); with no avatar to compare the check is refused and
     * asks for one, otherwise it passes.
     */
    private static JsonObject realPersonAuth(ServerState s, StubServer.Call c) {
        if (c.user == null) {
            return ServerState.fail(LoginEndpoints.NOT_LOGGED_IN);
        }
        String living = c.arg(1);
        if (living == null || living.isEmpty()) {
            return ServerState.fail("请上传真人认证照片");
        }
        String avatar = c.arg(0) == null || c.arg(0).isEmpty() ? c.user.get("avatar_url").getAsString() : c.arg(0);
        JsonObject answer = ServerState.ok();
        answer.addProperty("avatar_url", avatar);
        answer.addProperty("real_person_url", living);
        answer.addProperty("real_person_oss_url", living);
        JsonArray images = new JsonArray();
        for (String image : (c.arg(2) == null ? "" : c.arg(2)).split(",")) {
            if (!image.isEmpty()) {
                images.add(image);
            }
        }
        answer.add("auth_images", images);
        JsonArray buttons = new JsonArray();
        if (avatar.isEmpty()) {
            answer.addProperty("real_person_status", 2);
            answer.addProperty("fail_type", "avatar");
            answer.addProperty("description", "请先上传本人真实头像");
            buttons.add(button("上传头像", "app://users/edit_avatar", "background"));
            buttons.add(button("重新拍摄", "app://real_person/remake", "line"));
        } else {
            c.user.addProperty("real_person_status", 1);
            c.user.addProperty("avatar_url", avatar);
            answer.addProperty("real_person_status", 1);
            answer.addProperty("description", "真人认证已通过");
            buttons.add(button("完成", "", "background"));
        }
        answer.add("buttons", buttons);
        return answer;
    }

    private static JsonObject button(String content, String clientUrl, String style) {
        JsonObject button = new JsonObject();
        button.addProperty("content", content);
        button.addProperty("client_url", clientUrl);
        button.addProperty("style", style);
        return button;
    }
}
