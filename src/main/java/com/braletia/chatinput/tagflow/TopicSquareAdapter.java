/*
 * Wraps an item list, using an empty list in place of null, and leaves building each item's view
 * to the subclass through createTagView.
 */
package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Supplies the tag views of a UsefulExpressionsLayout. */
public abstract class TopicSquareAdapter<T> {

    private final List<T> items;

    public TopicSquareAdapter(List<T> items) {
        // The given list is kept by reference. The layout reads it only while setAdapter runs.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View createTagView(FlowLayout parent, int position, T item);
}
