/*
 * Subclass of KeyboardLayout whose listener interface renames the callback. The base layout calls
 * onKeyboardStateChanged, and its default body passes the same arguments to onKeyboardChanged.
 */
package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;

public class KeyboardLayoutAuth extends KeyboardLayout {

    public interface KeyboardListener extends KeyboardLayout.KeyboardListener {
        void onKeyboardChanged(boolean shown, int keyboardHeight);

        @Override
        default void onKeyboardStateChanged(boolean shown, int keyboardHeight) {
            onKeyboardChanged(shown, keyboardHeight);
        }
    }

    public KeyboardLayoutAuth(Context context) {
        super(context);
    }

    public KeyboardLayoutAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayoutAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads the base setter rather than overriding it, because the parameter type differs. A
     * plain base KeyboardListener can still be passed to the inherited method.
     */
    public void setKeyboardListener(KeyboardListener listener) {
        super.setKeyboardListener(listener);
    }
}
