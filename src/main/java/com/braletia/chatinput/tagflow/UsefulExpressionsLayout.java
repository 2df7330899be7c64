/*
 * Builds its children from a TopicSquareAdapter in one pass. setAdapter drops the existing views,
 * asks the adapter for one view per item and wires each view to the shared tag listener.
 * FlowLayout then measures the tags and wraps them into lines.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A flow of tags, one per adapter item; a tap on a tag goes to the OnTagClickListener. */
public class UsefulExpressionsLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public UsefulExpressionsLayout(Context context) {
        super(context);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes a snapshot, so later adapter changes need another setAdapter call. Each tag captures
     * its own position. The listener is read at tap time, so setOnTagClickListener can be called
     * before or after this.
     */
    public <T> void setAdapter(TopicSquareAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.createTagView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, UsefulExpressionsLayout.this);
                }
            });
            addView(tag);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }
}
