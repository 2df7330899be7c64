/*
 * Base view for a screen's content that holds the activity it runs in, offers that activity's
 * lifecycle calls as empty hooks to override, and can finish it.
 */
package com.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A screen's content as a view: the hosting activity starts it and passes its lifecycle on.
 */
public class CoreWidget extends FrameLayout {
    public Activity activity;

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the widget for the activity it was inflated in.
     */
    public void start() {
        Context context = getContext();
        // Unwraps wrapper contexts until an Activity turns up, e.g. a theme wrapper around an
        // activity; if none is found, activity is set to null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        start(context instanceof Activity ? (Activity) context : null);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void customBus(Object object) {
    }

    public void finish() {
        // Before start, or when no activity was found, finish does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
}
