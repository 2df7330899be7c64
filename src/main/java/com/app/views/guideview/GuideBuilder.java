/*
 * Collects a target, a guide picture, a shape, a light flag and a dismiss listener through chained
 * setters, then turns them into an overlay attached to the activity's content view. build reads
 * the target's screen rectangle, creates the overlay and places the inflated picture next to the
 * target; show calls build when needed and attaches the overlay; dismiss removes it and notifies
 * the listener. The bounds are read when build runs, so the target must already be laid out by
 * then.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds and shows a guide over an activity: a target view to highlight, a guide picture
 * (Component) pointing at it, the style, and what to do once the user taps it away.
 */
public class GuideBuilder extends GuideHelper {
    private final Activity activity;
    /**
     * A target view passed directly wins over targetId in build.
     */
    private View target;
    private int targetId;
    private Component component;
    /**
     * True unless NOLIGHT is chosen, in which case the mask gets no cut-out.
     */
    private boolean light = true;
    private HighlightShape shape = HighlightShape.Rectangle;
    /**
     * Corner radius in pixels, converted from dp in setRadius.
     */
    private float radius;
    private GuideView.OnDismissListener dismissListener;
    private GuideView guideView;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder addComponent(View target, Component component) {
        this.target = target;
        this.component = component;
        return this;
    }

    public GuideBuilder addComponent(int targetId, Component component) {
        this.targetId = targetId;
        this.component = component;
        return this;
    }

    public GuideBuilder addHighlight(View target, Component component) {
        return addComponent(target, component);
    }

    public GuideBuilder addStep(View target, Component component) {
        return addComponent(target, component);
    }

    public GuideBuilder setShape(HighlightShape shape) {
        this.shape = shape;
        return this;
    }

    public GuideBuilder setRadius(int radius) {
        // dp to px, e.g. 8 at density 3 gives 24.
        this.radius = radius * activity.getResources().getDisplayMetrics().density;
        return this;
    }

    public GuideBuilder setLightType(LightType type) {
        this.light = type != LightType.NOLIGHT;
        return this;
    }

    public GuideBuilder setLightStyle(GuideStyle style) {
        this.light = style != GuideStyle.NOLIGHT;
        return this;
    }

    public GuideBuilder setStyle(GuideStyle style) {
        return setLightStyle(style);
    }

    public GuideBuilder setOnDismissListener(GuideView.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public GuideBuilder setDismissListener(GuideView.DismissListener listener) {
        return setOnDismissListener(listener);
    }

    public GuideBuilder build() {
        // With neither a target nor a found id, bounds stay null: the mask covers everything,
        // nothing is cut out and the picture sits at the top left.
        View targetView = target != null ? target : (targetId != 0 ? activity.findViewById(targetId) : null);
        Rect bounds = null;
        if (targetView != null) {
            bounds = new Rect();
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            // Screen coordinates; GuideView and place each shift them to their own origin.
            bounds.set(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        }
        guideView = new GuideView(activity, bounds, light, shape, radius);
        // A tap on the overlay dismisses through this builder, so the dismiss listener is also
        // called.
        guideView.setOnTap(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        if (component != null && component.getLayoutId() != 0) {
            // The overlay is given as parent only so inflation resolves the layout's attributes;
            // the picture is not attached here, and the params from place replace its own in
            // addView.
            View picture = LayoutInflater.from(activity).inflate(component.getLayoutId(), guideView, false);
            guideView.addView(picture, place(picture, bounds));
        }
        return this;
    }

    private FrameLayout.LayoutParams place(View picture, Rect bounds) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a target the picture keeps WRAP_CONTENT at the top left.
        if (bounds == null) {
            return params;
        }
        int[] origin = new int[2];
        activity.findViewById(android.R.id.content).getLocationOnScreen(origin);
        bounds = new Rect(bounds);
        // Moves the target from screen coordinates into the content view's, where the overlay's
        // margins apply.
        bounds.offset(-origin[0], -origin[1]);
        picture.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measuring and laying out the detached picture yields its height and its anchor's left
        // edge before it is attached.
        picture.layout(0, 0, picture.getMeasuredWidth(), picture.getMeasuredHeight());
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int height = picture.getMeasuredHeight();
        // Below when it fits under the target or there is too little room above; with height 300
        // and screen 1920, a target spanning 100 to 200 gives topMargin 200, and one spanning 1700
        // to 1800 gives 1400, above it.
        boolean below = bounds.bottom + height <= screenHeight || bounds.top < height;
        params.topMargin = below ? bounds.bottom : bounds.top - height;
        int anchorLeft = 0;
        View anchor = component.getAnchorId() != 0 ? picture.findViewById(component.getAnchorId()) : null;
        if (anchor != null) {
            // Anchor centre inside the picture; without an anchor the picture's left edge is lined
            // up with the target centre.
            anchorLeft = anchor.getLeft() + anchor.getMeasuredWidth() / 2;
        }
        // Shifts the picture so the anchor centre meets the target centre, clamped at 0: target
        // centre 540, anchor left 100, width 80 gives 400.
        params.leftMargin = Math.max(0, bounds.centerX() - anchorLeft);
        return params;
    }

    public void show() {
        if (guideView == null) {
            build();
        }
        // A second show, or one while the activity is finishing, does nothing.
        if (isShowing() || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isShowing() {
        return guideView != null && guideView.getParent() != null;
    }

    @Override
    public void dismiss() {
        // The listener is called only when the overlay was actually removed.
        if (!isShowing()) {
            return;
        }
        ((ViewGroup) guideView.getParent()).removeView(guideView);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
}
