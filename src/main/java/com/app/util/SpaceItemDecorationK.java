/*
 * Sets the same offsets on every item, taken either from one space value or from halves of the
 * horizontal and vertical gaps.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around a grid's items, in pixels: space on every side, or horizontal and vertical
 * space between neighbours (null: none).
 */
public class SpaceItemDecorationK extends RecyclerView.ItemDecoration {
    private final Integer space;
    private final Integer horizontal;
    private final Integer vertical;

    public SpaceItemDecorationK(int space) {
        this(space, null, null);
    }

    public SpaceItemDecorationK(Integer space, Integer horizontal, Integer vertical) {
        this.space = space;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // space, when set, overrides horizontal and vertical.
        if (space != null) {
            outRect.set(space, space, space, space);
            return;
        }
        // Half goes on each side, so two neighbours together make the whole gap: horizontal 10
        // gives 5 and 5. An odd 9 gives 4 and 4, so the gap is 8, and the outer edges get half.
        int h = horizontal == null ? 0 : horizontal / 2;
        int v = vertical == null ? 0 : vertical / 2;
        outRect.set(h, v, h, v);
    }
}
