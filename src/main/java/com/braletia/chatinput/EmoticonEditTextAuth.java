/*
 * Thin subclass of EmoticonEditText that narrows the layout-complete listener to its own nested
 * interface and adds deleteLast, which calls the inherited deleteBackward.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;

public class EmoticonEditTextAuth extends EmoticonEditText {

    public interface OnLayoutCompleteListener extends LayoutCompleteListener {
    }

    public EmoticonEditTextAuth(Context context) {
        super(context);
    }

    public EmoticonEditTextAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonEditTextAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutComplete(OnLayoutCompleteListener listener) {
        super.setOnLayoutComplete(listener);
    }

    /**
     * Adds no logic of its own; it removes exactly what the inherited deleteBackward removes.
     */
    public void deleteLast() {
        deleteBackward();
    }
}
