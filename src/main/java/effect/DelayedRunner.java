package effect;

import android.os.Handler;
import android.os.Looper;

import app.api.ServiceLocator;

import com.app.model.protocol.bean.Gift;

/**
 * Plays the animation of a gift the user has just sent, once the gift panel has had time to close.
 */
public final class DelayedRunner {
    private static final long DELAY_MILLIS = 300;

    private DelayedRunner() {
    }

    /**
     * roomId is null outside rooms; a gift sent in a room comes back as a room message and is shown
     * there instead. The gift must name its sender and receiver to be drawn.
     */
    public static void showGift(final Gift gift, String roomId, String from, int receiverId) {
        if (gift == null || roomId != null) {
            return;
        }
        if (gift.getReceiver_id() == 0) {
            gift.setReceiver_id(receiverId);
        }
        if (gift.getSender() == null || gift.getReceiver() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceLocator.getRouter().showGift(gift);
            }
        }, DELAY_MILLIS);
    }
}
