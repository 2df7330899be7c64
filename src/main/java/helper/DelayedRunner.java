package helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.api.ServiceLocator;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

/**
 * Runs work on the main thread for a view while it is still attached, and sends gifts chosen
 * outside live rooms (private chat).
 */
public class DelayedRunner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected DelayedRunner() {
    }

    public static void post(final View view, final Runnable task) {
        if (view == null || task == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view.isAttachedToWindow()) {
                    task.run();
                }
            }
        });
    }

    /**
     * Sends gift (gift.getNum() of it, at least one) to user receiverId. roomId is null outside
     * rooms; scene names where it was sent ("chat"); callback, when given, gets the answer too.
     */
    public static void sendGift(Gift gift, String roomId, String scene, String fr, int receiverId, String extra,
                                final RequestDataCallback<Gift> callback) {
        if (gift == null) {
            return;
        }
        int count = Math.max(gift.getNum(), 1);
        ServiceLocator.getGiftApi().sendGiftCombo(scene, roomId, String.valueOf(receiverId), gift.getId(), count,
                extra, fr, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        if (result == null) {
                            ServiceLocator.getRouter().showToast("网络异常，请稍后再试");
                        } else if (!result.isSuccess() && !TextUtils.isEmpty(result.getError_reason())) {
                            ServiceLocator.getRouter().showToast(result.getError_reason());
                        }
                        if (callback != null) {
                            callback.dataCallback(result);
                        }
                    }
                });
    }

    /** A gift the room's panel has sent: shown over the screen; scene may be empty (then fr names it). */
    public static void sendGift(Gift gift, String roomId, String scene, String fr, int receiverId, String extra,
                                String optionType, RequestDataCallback<Gift> callback) {
        runner.DelayedRunner.send(gift, roomId, TextUtils.isEmpty(scene) ? fr : scene, receiverId);
    }
}
