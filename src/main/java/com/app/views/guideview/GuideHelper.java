package com.app.views.guideview;

/**
 * A guide that can be taken off the screen.
 */
public abstract class GuideHelper {
    public abstract boolean isShowing();

    public abstract void dismiss();
}
