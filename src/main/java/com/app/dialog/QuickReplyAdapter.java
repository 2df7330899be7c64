/*
 * An action sheet whose item clicks go to one ItemClickListener. OnItemSelectedListener lets a
 * caller implement onItemSelected instead, because its default onItemClick forwards there.
 */
package com.app.dialog;

import android.content.Context;

import java.util.List;

import dialog.DialogItem;

/**
 * The action sheet of the feed and profile screens (reply, delete, report...).
 */
public class QuickReplyAdapter extends ActionSheetDialog {
    public interface OnItemClickListener extends ItemClickListener {
    }

    public interface OnItemSelectedListener extends ItemClickListener {
        void onItemSelected(int position, DialogItem item);

        @Override
        default void onItemClick(int position, DialogItem item) {
            onItemSelected(position, item);
        }
    }

    public QuickReplyAdapter(Context context, List<DialogItem> items) {
        super(context, items);
    }

    public void setOnItemSelectedListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }
}
