// Stand-in for the app's backend: what the home tab and matching keep (tabs, menus, ticker, banners).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class HomeState {
    public final JsonArray tabs = new JsonArray();
    public final JsonArray menus = new JsonArray();
    public final JsonArray televisions = new JsonArray();
    public final Map<String, JsonArray> banners = new HashMap<>();
    public final JsonArray videoPrices = new JsonArray();
    public final JsonArray goddessMenus = new JsonArray();
    public String throwBallRules = "";
    public final Map<Integer, Integer> freeChatNum = new HashMap<>();
    /** Per speed-dating type ("audio", "video"), the user waiting for a match. */
    public final Map<String, Integer> waiting = new HashMap<>();

    public HomeState() {
        tabs.add(menu("recommend", "推荐", "recommend", ""));
        tabs.get(0).getAsJsonObject().addProperty("is_select", true);
        tabs.add(menu("near", "附近", "near", "/api/user_search/nearby"));
        menus.add(menu("fast_video", "视频速配", "", ""));
        menus.add(menu("fast_audio", "语音速配", "", ""));
        menus.add(menu("throw_ball", "抛绣球", "", "app://dialogs/throw_ball"));
        for (int price : new int[]{0, 50, 100}) {
            JsonObject option = new JsonObject();
            option.addProperty("price", price);
            option.addProperty("price_text", price == 0 ? "免费" : price + "钻石/分钟");
            videoPrices.add(option);
        }
    }

    /** The say-hello chat cards a user has left: 3 free ones to start with. */
    public int freeChatCards(int userId) {
        return freeChatNum.getOrDefault(userId, 3);
    }

    public static JsonObject menu(String code, String title, String style, String url) {
        JsonObject menu = new JsonObject();
        menu.addProperty("code", code);
        menu.addProperty("title", title);
        menu.addProperty("style", style);
        menu.addProperty("url", url);
        return menu;
    }
}
