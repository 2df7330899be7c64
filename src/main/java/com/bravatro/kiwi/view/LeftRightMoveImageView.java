/*
 * Draws its drawable through panMatrix. The scale fits the picture's height to the view, and
 * maxOffset is how far the scaled picture is wider than the view. measurePan recomputes both for
 * every new drawable or size. A single ValueAnimator moves a fraction from 0 to 1 and back without
 * end, shifting the picture by that fraction of maxOffset. The pan starts on attach, or once
 * measurePan finds room to move, and stops on detach.
 */
package com.bravatro.kiwi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A background picture scaled to the view's height that pans slowly from its left edge to its
 * right edge and back, for as long as the view is attached.
 */
public class LeftRightMoveImageView extends AppCompatImageView {
    /**
     * Length of one sweep; the sweep back takes as long.
     */
    private static final long PAN_DURATION_MS = 20000;
    private final Matrix panMatrix = new Matrix();
    private ValueAnimator animator;
    private float scale = 1f;
    /**
     * 0 means the picture does not overflow the view, and startPan then does nothing.
     */
    private float maxOffset;

    public LeftRightMoveImageView(Context context) {
        this(context, null);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes the view draw through setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Calls made from the superclass constructor come while the view has no size, so
        // measurePan returns at its size check.
        measurePan();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measurePan();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPan();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPan();
        super.onDetachedFromWindow();
    }

    private void measurePan() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicHeight() <= 0) {
            maxOffset = 0;
            return;
        }
        // Example: a 1000x500 drawable in a 300x600 view gives scale 1.2, a scaled width of 1200
        // and a maxOffset of 900.
        scale = (float) getHeight() / drawable.getIntrinsicHeight();
        maxOffset = Math.max(0, drawable.getIntrinsicWidth() * scale - getWidth());
        // Shows the left edge at once, before any animation frame.
        applyOffset(0);
        // An animator that is already running is kept and picks up the new scale and offset on its
        // next frame.
        startPan();
    }

    private void applyOffset(float fraction) {
        panMatrix.setScale(scale, scale);
        // Fraction 0 shows the left edge and 1 the right; with maxOffset 900, fraction 0.5 shifts
        // the picture by -450 px.
        panMatrix.postTranslate(-maxOffset * fraction, 0);
        setImageMatrix(panMatrix);
    }

    private void startPan() {
        if (animator != null || maxOffset <= 0 || !isAttachedToWindow()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PAN_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void stopPan() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets a later attach build a new animator.
            animator = null;
        }
    }
}
