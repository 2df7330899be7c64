/*
 * An action sheet under another name, with a listener interface that adds nothing to
 * ItemClickListener.
 */
package com.app.dialog;

import android.content.Context;

import java.util.List;

import dialog.DialogItem;

public class ActionListDialog extends ActionSheetDialog {
    public interface OnItemClickListener extends ItemClickListener {
    }

    public ActionListDialog(Context context, List<DialogItem> items) {
        super(context, items);
    }
}
