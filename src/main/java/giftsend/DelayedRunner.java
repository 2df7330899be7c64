package giftsend;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

/** Sends a gift picked in a chat room's panel; scene may be empty, then fr names it. */
public final class DelayedRunner {
    private DelayedRunner() {
    }

    public static void send(Gift gift, String roomId, String scene, String fr, int receiverId, String extra,
                            String optionType, RequestDataCallback<Gift> callback) {
        helper.DelayedRunner.sendGift(gift, roomId, TextUtils.isEmpty(scene) ? fr : scene, optionType, receiverId, extra, callback);
    }
}
