package giftsend;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

/**
 * Plays a gift that a chat room's panel has sent (the panel sends it itself), as runner's does;
 * scene may be empty, then fr names it.
 */
public final class DelayedRunner {
    private DelayedRunner() {
    }

    public static void send(Gift gift, String roomId, String scene, String fr, int receiverId, String extra,
                            String optionType, RequestDataCallback<Gift> callback) {
        runner.DelayedRunner.send(gift, roomId, TextUtils.isEmpty(scene) ? fr : scene, receiverId);
    }
}
