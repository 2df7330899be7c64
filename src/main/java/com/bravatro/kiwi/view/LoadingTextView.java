/*
 * startLoading stores the current text as the base and posts step. step rewrites the text as the
 * base plus one to three dots every STEP_MILLIS and reposts itself while loading is true.
 * stopLoading removes the callback and puts the base text back. Detaching stops the cycle but
 * leaves the text as last shown.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that, while loading, cycles one to three dots after the text it had when it started. */
public class LoadingTextView extends AppCompatTextView {
    private static final long STEP_MILLIS = 400L;
    private CharSequence baseText;
    private int dots;
    private boolean loading;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // dots runs 1, 2, 3, 1: after 3, 3 % 3 + 1 gives 1.
            dots = dots % 3 + 1;
            StringBuilder text = new StringBuilder(baseText);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            setText(text);
            postDelayed(this, STEP_MILLIS);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        // Stopping first restores the old base, so the new base read below never carries dots and
        // no second step stays queued.
        stopLoading();
        baseText = getText() == null ? "" : getText().toString();
        dots = 0;
        loading = true;
        post(step);
    }

    public void stopLoading() {
        // Without a running cycle the text is left untouched.
        if (!loading) {
            return;
        }
        loading = false;
        removeCallbacks(step);
        setText(baseText);
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops without restoring baseText; setting loading to false also stops any step already
        // queued.
        removeCallbacks(step);
        loading = false;
        super.onDetachedFromWindow();
    }
}
