/*
 * Wraps an item list, using an empty list in place of null, and leaves building each item's view
 * to the subclass through getView.
 */
package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Supplies the tag views of a UsefulExpressionsLayoutAuth. */
public abstract class TagAdapter<T> {

    private final List<T> items;

    public TagAdapter(List<T> items) {
        // The given list is kept by reference. The layout reads it only while setAdapter runs.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayoutAuth parent, int position, T item);
}
