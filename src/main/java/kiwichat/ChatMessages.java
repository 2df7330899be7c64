/*
 * Builds the JSON bodies of image, audio, video and game messages as Gson objects, and turns type
 * keys into MorePanelItem entries for the input bar's "more" panel. The methods are static and
 * keep no state apart from one shared Random, which draws game outcomes when a game body is built.
 */
package kiwichat;

import com.app.base.R;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import morepanel.MorePanelItem;

/** Contents of the private chat's media and game messages, and the input bar's "more" items. */
public final class ChatMessages {
    public static final int TYPE_VIDEO = 3;
    public static final int GAME_GUESSING = 15;
    public static final int GAME_DICE = 16;

    /**
     * One generator is shared by every game() call, so the outcome is fixed in the body at the
     * moment it is built.
     */
    private static final Random RANDOM = new Random();

    private ChatMessages() {
    }

    public static JsonObject image(String url) {
        JsonObject body = new JsonObject();
        body.addProperty("big_url", url);
        return body;
    }

    public static JsonObject audio(String url, long seconds) {
        JsonObject body = new JsonObject();
        body.addProperty("audio_url", url);
        body.addProperty("duration", seconds);
        return body;
    }

    public static JsonObject video(String url, String resolution) {
        JsonObject body = new JsonObject();
        body.addProperty("video_url", url);
        body.addProperty("resolution", resolution);
        return body;
    }

    /** The game's outcome is drawn by the sender: 1-6 for dice, 1-3 (rock, scissors, paper) for guessing. */
    public static JsonObject game(int type) {
        JsonObject body = new JsonObject();
        body.addProperty("game", type);
        // nextInt(n) returns 0..n-1, so adding 1 gives 1..6 when type is GAME_DICE (16) and 1..3
        // for any other type, GAME_GUESSING (15) included.
        body.addProperty("result", 1 + RANDOM.nextInt(type == GAME_DICE ? 6 : 3));
        return body;
    }

    /** The "more" items of the given types, in that order. */
    public static List<MorePanelItem> morePanelItems(String... types) {
        List<MorePanelItem> items = new ArrayList<>();
        for (String type : types) {
            // Every item gets the same placeholder icon, so only the key and the title differ
            // between items.
            items.add(new MorePanelItem(type, title(type), R.drawable.chatinput_ic_placeholder));
        }
        return items;
    }

    private static String title(String type) {
        switch (type) {
            case "image":
                return "图片";
            case "camera":
                return "拍照";
            case "video_call":
                return "视频通话";
            case "audio_call":
                return "语音通话";
            case "gift":
                return "礼物";
            case "send_redpacket":
                return "红包";
            case "guessing_game":
                return "猜拳";
            case "dice":
                return "骰子";
            // Keys without a fixed title, such as love_flower, show the key itself.
            default:
                return type;
        }
    }
}
