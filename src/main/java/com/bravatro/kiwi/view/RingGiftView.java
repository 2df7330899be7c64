/*
 * The view fills its parent and centres a 240 dp image. loadImage starts the picture load and a
 * 400 ms entry that scales the image from 30% to full size while it slides vertically into place.
 * SHOW_MILLIS later, fadeOut fades the whole view over 300 ms and then removes it from its parent.
 * setReceiver must be called before loadImage, which reads it when building the slide.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.app.util.DisplayHelper;

/**
 * Full-screen overlay that shows a ring or accost gift picture: it grows in from below (sent) or
 * above (received), stays a moment, fades out and removes itself from its parent.
 */
public class RingGiftView extends FrameLayout {
    /**
     * Delay from loadImage to the start of the fade.
     */
    static final long SHOW_MILLIS = 2500;
    private final ImageView imageView;
    private boolean receiver;

    public RingGiftView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = DisplayHelper.dp2px(240);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setReceiver(boolean receiver) {
        this.receiver = receiver;
    }

    public void loadImage(String url) {
        new ImageLoader(-1).loadImageFromUrl(url, imageView);
        AnimationSet enter = new AnimationSet(true);
        // Scales around the image's own centre.
        enter.addAnimation(new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // The start offset is half the parent's height: above (-0.5) for a receiver, below (0.5)
        // otherwise. The slide ends at the laid-out position.
        enter.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, receiver ? -0.5f : 0.5f, Animation.RELATIVE_TO_PARENT, 0));
        // The duration set on the AnimationSet applies to both parts.
        enter.setDuration(400);
        imageView.startAnimation(enter);
        postDelayed(this::fadeOut, SHOW_MILLIS);
    }

    private void fadeOut() {
        AlphaAnimation exit = new AlphaAnimation(1f, 0f);
        exit.setDuration(300);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after onAnimationEnd has returned.
                post(RingGiftView.this::remove);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fades the whole overlay, not only the image.
        startAnimation(exit);
    }

    void remove() {
        // Without a ViewGroup parent nothing is removed.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }
}
