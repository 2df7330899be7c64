/*
 * Builds its children from a TagAdapter in one pass. setAdapter drops the existing views, asks the
 * adapter for one view per item and wires each view to the shared tag listener. FlowLayoutAuth
 * then measures the tags and wraps them into lines.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A flow of tags, one per adapter item; a tap on a tag goes to the OnTagClickListener. */
public class UsefulExpressionsLayoutAuth extends FlowLayoutAuth {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayoutAuth parent);
    }

    private OnTagClickListener onTagClickListener;

    public UsefulExpressionsLayoutAuth(Context context) {
        super(context);
    }

    public UsefulExpressionsLayoutAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsefulExpressionsLayoutAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes a snapshot, so later adapter changes need another setAdapter call. Each tag captures
     * its own position. The listener is read at tap time, so setOnTagClickListener can be called
     * before or after this.
     */
    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, UsefulExpressionsLayoutAuth.this);
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }
}
