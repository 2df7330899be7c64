/*
 * Adds no behaviour to FlowLayout: its three constructors delegate unchanged, and it is the parent
 * type that UsefulExpressionsLayoutAuth extends and TagAdapter views receive.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayoutAuth extends FlowLayout {

    public FlowLayoutAuth(Context context) {
        super(context);
    }

    public FlowLayoutAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayoutAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
