/*
 * Turns a gift and the signed-in user into a GiftAnimationBuilder and hands it to one shared
 * GiftAnimationController, created lazily on first use. That controller gets a finish listener
 * which, after each animation, reattaches it to the content view of whatever activity is current,
 * provided that activity is usable.
 */
package runner;

import android.app.Activity;
import android.view.ViewGroup;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.util.Util;
import com.bravatro.giftanim.GiftAnimationController;

import giftdata.GiftAnimationBuilder;

/**
 * Shows a gift the signed-in user has just sent, as the gift banner over the current screen.
 * Gifts queue up and play one after another; each waits for a screen to play on.
 */
public final class DelayedRunner {
    /**
     * Created once by controller() and shared by every call to send.
     */
    private static GiftAnimationController controller;

    private DelayedRunner() {
    }

    /** roomId and from name the room and scene the gift went to; null outside rooms. */
    public static void send(Gift gift, String roomId, String from, int receiverId) {
        // A null gift plays nothing.
        if (gift == null) {
            return;
        }
        // With no signed-in user, the sender fields fall back to id 0 and empty strings.
        User sender = BaseRuntimeData.getInstance().getUser();
        // Num and count both take gift.getNum(). Any type other than exactly "normal", null
        // included, marks the gift special.
        GiftAnimationBuilder builder = new GiftAnimationBuilder()
                .setSenderId(sender == null ? 0 : sender.getId())
                .setSenderName(sender == null ? "" : sender.getNickname())
                .setSenderAvatar(sender == null ? "" : sender.getAvatar_url())
                .setReceiverId(receiverId)
                .setGiftName(gift.getName())
                .setNum(gift.getNum())
                .setCount(gift.getNum())
                .setImageUrl(gift.getImage_url())
                .setSvgaUrl(gift.getSvga_url())
                .setBannerSvgaUrl(gift.getBanner_svga_url())
                .setContent(gift.getContent())
                .setHighlight(gift.getHighlight())
                .setSpecial(!"normal".equals(gift.getType()))
                .setFrom(from);
        // The receiver name is set only when the gift carries a receiver; otherwise the builder is
        // left without one.
        if (gift.getReceiver() != null) {
            builder.setReceiverName(gift.getReceiver().getNickname());
        }
        controller().play(builder);
    }

    /**
     * Plays at once, the same as send.
     */
    public static void schedule(Gift gift, String roomId, String from, int receiverId) {
        send(gift, roomId, from, receiverId);
    }

    /**
     * Synchronized so that two first calls at once still create only one controller.
     */
    private static synchronized GiftAnimationController controller() {
        if (controller == null) {
            controller = new GiftAnimationController(RuntimeData.getInstance().getContext());
            controller.setOnFinishListener(new GiftAnimationController.OnFinishListener() {
                @Override
                public void onFinish() {
                    // The activity is looked up when an animation finishes, not when the
                    // controller is made, so the banner follows the user to the screen showing
                    // then.
                    Activity activity = RuntimeData.getInstance().getCurrentActivity();
                    if (Util.isActivityUseable(activity)) {
                        controller.attachTo((ViewGroup) activity.findViewById(android.R.id.content));
                    }
                }
            });
        }
        return controller;
    }
}
