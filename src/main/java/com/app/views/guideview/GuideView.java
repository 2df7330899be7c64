/*
 * Draws a mask over the whole screen, cutting a rectangle or a circle out of it at the target's
 * screen bounds when light is on, and lays the guide pictures over it as children. Every touch is
 * consumed, and lifting the finger runs the tap callback that GuideBuilder sets.
 */
package com.app.views.guideview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The guide layer: a dark mask over the screen, with the target cut out unless no light is
 * wanted, and the guide pictures. A tap anywhere takes it away.
 */
@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {
    public interface OnDismissListener {
        void dismiss();
    }

    /**
     * Lets either listener type be passed wherever an OnDismissListener is wanted.
     */
    public interface DismissListener extends OnDismissListener {
    }

    private static final int MASK_COLOR = 0xB3000000;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect target;
    private final boolean light;
    private final HighlightShape shape;
    private final float radius;
    private Runnable onTap;

    GuideView(Context context, Rect target, boolean light, HighlightShape shape, float radius) {
        super(context);
        this.target = target;
        this.light = light;
        this.shape = shape;
        this.radius = radius;
        // FrameLayout skips onDraw by default; this turns it on so the mask gets drawn.
        setWillNotDraw(false);
        // A software layer makes CLEAR erase the mask to transparent pixels, so the screen shows
        // through the hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void setOnTap(Runnable onTap) {
        this.onTap = onTap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MASK_COLOR);
        if (light && target != null) {
            int[] origin = new int[2];
            getLocationOnScreen(origin);
            RectF hole = new RectF(target);
            // target is in screen coordinates; shifting it by this view's own screen origin puts
            // the hole over the target.
            hole.offset(-origin[0], -origin[1]);
            if (shape == HighlightShape.Circle) {
                // The circle spans the rectangle's longer side, e.g. 100 by 60 gives radius 50.
                canvas.drawCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, clearPaint);
            } else {
                canvas.drawRoundRect(hole, radius, radius, clearPaint);
            }
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onTap != null) {
            onTap.run();
        }
        // Returning true for every event keeps touches from reaching the views underneath.
        return true;
    }
}
