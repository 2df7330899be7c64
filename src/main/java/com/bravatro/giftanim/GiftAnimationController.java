/*
 * Shows queued gift announcements one at a time as banners in an attached container, each for a
 * fixed time. attachTo, play and release go through runOnMain, so the queue, the banner and the
 * container change only on the main looper. next starts a gift only when a container is attached,
 * no banner is showing and release has not run. Each banner's timer removes it, notifies the
 * listener and calls next again, so the queue drains gift by gift.
 */
package com.bravatro.giftanim;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.svga.SVGAImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayDeque;

import giftdata.GiftAnimationBuilder;

/**
 * Plays gifts one after another as a banner ("sender 送 receiver gift ×n" with the gift's picture
 * and, when it has one, its SVGA animation) in the container it is attached to. When a gift has finished, or a gift waits and there is no
 * container, the finish listener is told so that it can attach the current screen's container.
 */
public class GiftAnimationController {
    private static final long NORMAL_MS = 2500;
    private static final long SPECIAL_MS = 4000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<GiftAnimationBuilder> queue = new ArrayDeque<>();
    /**
     * Null until attachTo and again after release; while it is null, next asks the listener for a
     * container instead of playing.
     */
    private ViewGroup container;
    private View current;
    private OnFinishListener listener;
    private boolean released;
    /**
     * Guards listener.onFinish inside next, so a listener that attaches nothing or queues more
     * gifts during that call does not set off the request again recursively.
     */
    private boolean askingForContainer;

    public interface OnFinishListener {
        void onFinish();
    }

    public GiftAnimationController(Context context) {
        this.context = context;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * A banner already showing stays in its old container until its time ends.
     */
    public void attachTo(final ViewGroup container) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                GiftAnimationController.this.container = container;
                next();
            }
        });
    }

    public void play(final GiftAnimationBuilder gift) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (released || gift == null) {
                    return;
                }
                queue.add(gift);
                next();
            }
        });
    }

    /**
     * Removing every handler callback also drops pending banner timers and calls posted from other
     * threads; play is ignored from then on.
     */
    public void release() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                released = true;
                handler.removeCallbacksAndMessages(null);
                queue.clear();
                removeCurrent();
                container = null;
            }
        });
    }

    private void next() {
        if (released || current != null || queue.isEmpty()) {
            return;
        }
        if (container == null) {
            // attachTo, called back from the listener, plays the gift.
            if (!askingForContainer && listener != null) {
                // Cleared after onFinish returns, so a later next may ask again.
                askingForContainer = true;
                listener.onFinish();
                askingForContainer = false;
            }
            return;
        }
        GiftAnimationBuilder gift = queue.poll();
        current = banner(gift);
        container.addView(current);
        // The listener may attach a new container and start the next gift itself through attachTo;
        // the next call that follows then returns, because a banner is already showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeCurrent();
                if (listener != null) {
                    listener.onFinish();
                }
                next();
            }
        }, gift.isSpecial() ? SPECIAL_MS : NORMAL_MS);
    }

    /**
     * The parent may differ from the current container after attachTo.
     */
    private void removeCurrent() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    private View banner(GiftAnimationBuilder gift) {
        LinearLayout banner = new LinearLayout(context);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(Color.parseColor("#99000000"));
        // With density 2 the 8dp padding is 16 px, which gives an 80 px picture, a 160 px SVGA
        // view and a 320 px top margin.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        banner.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        // The gift's own content text wins over the composed line; the count is at least 1, so a
        // num of 0 shows ×1.
        String line = TextUtils.isEmpty(gift.getContent())
                ? gift.getSenderName() + " 送 " + gift.getReceiverName() + " " + gift.getGiftName()
                : gift.getContent();
        text.setText(line + " ×" + Math.max(gift.getNum(), 1));
        banner.addView(text);

        // Falls back to the sender's avatar; with neither, no picture view is added.
        String picture = TextUtils.isEmpty(gift.getImageUrl()) ? gift.getSenderAvatar() : gift.getImageUrl();
        if (!TextUtils.isEmpty(picture)) {
            ImageView image = new ImageView(context);
            int size = padding * 5;
            banner.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(context.getApplicationContext()).load(picture).into(image);
        }
        if (!TextUtils.isEmpty(gift.getSvgaUrl())) {
            SVGAImageView animation = new SVGAImageView(context);
            animation.setLoops(1);
            animation.loadSvgaUrl(gift.getSvgaUrl());
            banner.addView(animation, new LinearLayout.LayoutParams(padding * 10, padding * 10));
        }
        // The top-start placement and the top margin take effect in a FrameLayout container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        params.topMargin = padding * 20;
        banner.setLayoutParams(params);
        return banner;
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, before the call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
