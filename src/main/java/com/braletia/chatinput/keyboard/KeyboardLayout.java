/*
 * Registers a global-layout listener while attached. On each layout pass it compares the root
 * view's height with the bottom of the window's visible frame. The gap counts as the keyboard when
 * it is larger than a fifth of the root height. The listener hears only changes of state, or of
 * height while shown.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches the window's visible frame and reports when the soft keyboard opens or closes, with its
 * height in pixels.
 */
public class KeyboardLayout extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean shown, int keyboardHeight);
    }

    private KeyboardListener keyboardListener;
    private boolean keyboardShown;
    private int keyboardHeight;
    /**
     * Reused for getWindowVisibleDisplayFrame so layout passes do not allocate a new Rect.
     */
    private final Rect visibleFrame = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int screenHeight = getRootView().getHeight();
            // Skips passes that run before the root has been measured.
            if (screenHeight <= 0) {
                return;
            }
            getWindowVisibleDisplayFrame(visibleFrame);
            int height = Math.max(0, screenHeight - visibleFrame.bottom);
            // The fraction screens out small insets. With a 2000px root, a gap of 400px or less
            // counts as hidden and 401px counts as shown.
            boolean shown = height > screenHeight / 5;
            // Height changes while hidden are not reported, and keyboardHeight is reset to 0 when
            // the keyboard hides.
            if (shown != keyboardShown || (shown && height != keyboardHeight)) {
                keyboardShown = shown;
                keyboardHeight = shown ? height : 0;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(shown, keyboardHeight);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the add in onAttachedToWindow; without it the observer keeps calling into a
        // detached view.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
