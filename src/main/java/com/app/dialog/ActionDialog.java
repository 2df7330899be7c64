/*
 * An action sheet whose listener implements onActionMenuClick; the interface's default onItemClick
 * forwards every pick there, so such a listener plugs into setItemClickListener unchanged.
 */
package com.app.dialog;

import android.content.Context;

import java.util.List;

import dialog.DialogItem;

public class ActionDialog extends ActionSheetDialog {
    public interface Listener extends ItemClickListener {
        void onActionMenuClick(int position, DialogItem item);

        @Override
        default void onItemClick(int position, DialogItem item) {
            onActionMenuClick(position, item);
        }
    }

    public ActionDialog(Context context, List<DialogItem> items) {
        super(context, items);
    }
}
