// Stand-in for the app's backend: the state of settings and safety (real-name certifications in progress, feedback reports) and the "me" tab's menus.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsState {
    /** certify_id to {user_id, verify_no, cert_name, cert_no}. */
    public final Map<String, JsonObject> certifications = new HashMap<>();
    public final JsonArray feedbackTypes = FeedEndpoints.strings("功能建议", "使用问题", "其他");
    /** The feedback reports sent: {user_id, type, content, contact, image_url}. */
    public final List<JsonObject> feedbacks = new ArrayList<>();

    /** The "me" tab's menus of every user: each opens its screen through an app:// link. */
    static JsonArray menus() {
        String[][] items = {{"我的守护", "app://users/guards"}, {"家族广场", "app://families/plaza"}, {"视频交友", "app://p2p/video"},
                {"打招呼", "app://users/say_hello"}, {"美颜设置", "app://users/beauty"}, {"权限管理", "app://users/permissions"},
                {"群聊", "app://groups/list"}, {"访客", "app://users/visitors"}, {"设置", "app://users/setting"}};
        JsonArray menus = new JsonArray();
        for (String[] item : items) {
            JsonObject menu = new JsonObject();
            menu.addProperty("title", item[0]);
            menu.addProperty("icon_url", "");
            menu.addProperty("sub_head", "");
            menu.addProperty("url", item[1]);
            menus.add(menu);
        }
        return menus;
    }
}
