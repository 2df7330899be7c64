package livehelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.api.ServiceLocator;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Gift;

/**
 * Runs work on the main thread for views (only while the view is still attached, so a closed
 * screen is left alone) and sends the gifts chosen in a room.
 */
public final class DelayedRunner {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DelayedRunner() {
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

    /** Sends gift (gift.getNum() of it, at least one) to user receiverId in the room. */
    public static void sendGift(Gift gift, String roomId, String source, int receiverId) {
        if (gift == null) {
            return;
        }
        int count = Math.max(gift.getNum(), 1);
        ServiceLocator.getGiftApi().sendGiftCombo("room", roomId, String.valueOf(receiverId), gift.getId(), count,
                "", source, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        if (result == null) {
                            ServiceLocator.getLiveApi().showToast("网络异常，请稍后再试");
                        } else if (!result.isSuccess() && !TextUtils.isEmpty(result.getError_reason())) {
                            ServiceLocator.getLiveApi().showToast(result.getError_reason());
                        }
                    }
                });
    }
}
