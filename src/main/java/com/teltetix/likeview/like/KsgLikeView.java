/*
 * Keeps a list of drawable resource ids. Each addFavor adds a new ImageView showing a randomly
 * picked id and runs five animators together for DURATION. When the set ends it removes the view,
 * so each heart lives only as long as its animation. Several hearts can be in flight at once, each
 * with its own view and animator set.
 */
package com.teltetix.likeview.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Likes as hearts: each addFavor sends one of the given heart pictures floating up from the
 * bottom centre, drifting sideways and fading out.
 */
public class KsgLikeView extends FrameLayout {
    /**
     * Each heart's animation lasts 2.5 seconds.
     */
    private static final long DURATION = 2500;

    /**
     * Filled by addLikeImages. Duplicates are kept and make an image likelier: with [a, a, b], a
     * is picked two times in three.
     */
    private final List<Integer> likeImages = new ArrayList<>();
    private final Random random = new Random();

    public KsgLikeView(Context context) {
        super(context);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KsgLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addLikeImages(Integer... resIds) {
        Collections.addAll(likeImages, resIds);
    }

    public void addFavor() {
        // With no images added, no heart is shown.
        if (likeImages.isEmpty()) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(likeImages.get(random.nextInt(likeImages.size())));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        addView(heart, params);

        // The heart rises 90% of the view's height; a height of 1000 px gives −900. The max keeps
        // the value non-zero before layout, when the height is 0.
        float rise = -Math.max(getHeight(), 1) * 0.9f;
        // The sideways drift falls in [−0.3, 0.3) of the width, so a 500 px view drifts up to 150
        // px either way.
        float drift = (random.nextFloat() - 0.5f) * Math.max(getWidth(), 1) * 0.6f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0f, rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0f, drift),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        // onAnimationEnd also runs after a cancel, so the heart view is removed in either case.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        set.start();
    }
}
