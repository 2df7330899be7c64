/*
 * Subclass of EmoticonLayout whose setCallback takes an EmoticonListener. That interface maps the
 * base Callback methods onto onEmoticonClick and onDeleteClick through default methods.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Emoticon;

public class EmoticonLayoutAuth extends EmoticonLayout {

    /**
     * Implementers supply only onEmoticonClick and onDeleteClick. The base layout still calls
     * onEmoticonSelected and onDelete, and the defaults forward those calls.
     */
    public interface EmoticonListener extends Callback {
        void onEmoticonClick(Emoticon emoticon);

        void onDeleteClick();

        @Override
        default void onEmoticonSelected(Emoticon emoticon) {
            onEmoticonClick(emoticon);
        }

        @Override
        default void onDelete() {
            onDeleteClick();
        }
    }

    public EmoticonLayoutAuth(Context context) {
        super(context);
    }

    public EmoticonLayoutAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonLayoutAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(EmoticonListener listener) {
        super.setCallback(listener);
    }
}
