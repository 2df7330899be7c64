/*
 * Adds a trailing gap to every RecyclerView item and, with edge 1, a leading gap to the first item
 * only.
 */
package com.app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between a list's items: below each item (orientation 0) or after it (1); with edge 1
 * also before the first item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;
    private final int edge;

    public SpaceItemDecoration(int space, int orientation, int edge) {
        this.space = space;
        this.orientation = orientation;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is the adapter position; NO_POSITION (-1), as for an item being removed,
        // counts as not first.
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if (orientation == 0) {
            outRect.bottom = space;
            if (first && edge == 1) {
                outRect.top = space;
            }
        } else {
            outRect.right = space;
            if (first && edge == 1) {
                outRect.left = space;
            }
        }
    }
}
