/*
 * Cycles through a list of strings, setting one as the text every 2.5 seconds with a short
 * slide-up animation. One self-reposting Runnable drives it while scrolling is on. startScroll and
 * stopScroll switch it, setTextList swaps the list and restarts from the first line, and detaching
 * from the window stops it.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/** Shows its lines one after another, each sliding in from below, while scrolling. */
public class VerticalScrollTextView extends AppCompatTextView {
    private static final long INTERVAL_MILLIS = 2500L;
    private final List<String> lines = new ArrayList<>();
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With an empty list the chain ends without reposting while scrolling stays true, so
            // the next setTextList restarts it.
            if (!scrolling || lines.isEmpty()) {
                return;
            }
            showLine(lines.get(index));
            // Wraps around: with three lines the order is 0, 1, 2, 0.
            index = (index + 1) % lines.size();
            postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public VerticalScrollTextView(Context context) {
        super(context);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextList(List<String> list) {
        lines.clear();
        if (list != null) {
            lines.addAll(list);
        }
        index = 0;
        if (scrolling) {
            // Removing first keeps a single chain running, and posting shows the new first line
            // now rather than after the old delay.
            removeCallbacks(next);
            post(next);
        }
    }

    public void startScroll() {
        // Returning here keeps a second post from starting a second chain.
        if (scrolling) {
            return;
        }
        scrolling = true;
        post(next);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(next);
    }

    public void resetScroll() {
        index = 0;
        setText("");
    }

    private void showLine(String line) {
        setText(line);
        // Moves the text from one view height below into place over 300 ms.
        TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
        in.setDuration(300);
        startAnimation(in);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
