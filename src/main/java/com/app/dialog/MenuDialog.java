package com.app.dialog;

import android.content.Context;

import com.app.model.protocol.bean.User;

import java.util.List;

import dialog.DialogItem;

/**
 * The actions on another user (guard menu), headed by the user's nickname. position is the
 * user's row in the list the menu was opened from.
 */
public class MenuDialog extends ActionSheetDialog {
    public interface OnItemClickListener extends ItemClickListener {
    }

    public MenuDialog(Context context, List<DialogItem> items, int position, User user) {
        super(context, items);
        if (user != null) {
            setHeader(user.getNickname());
        }
    }
}
