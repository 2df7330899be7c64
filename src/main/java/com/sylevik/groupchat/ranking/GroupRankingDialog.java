/*
 * Shows a group's ranking in a bottom dialog, as numbered text rows built in code. setChatId must
 * be called before show; otherwise chatId is still 0. Each show clears the old rows and requests
 * the room's rank user list again.
 */
package com.sylevik.groupchat.ranking;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ServiceLocator;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.sylevik.groupchat.R;

/** The group's contribution ranking: its members in the order the server ranks them. */
public class GroupRankingDialog extends BaseDialog {
    private final LinearLayout usersView;
    private int chatId;

    public GroupRankingDialog(Activity activity) {
        super(activity, com.app.base.R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
        setContentView(R.layout.dialog_group_ranking);
        usersView = findViewById(R.id.ll_users);
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    @Override
    public void show() {
        super.show();
        // Clearing before the request keeps rows from an earlier showing from piling up under the
        // new ones.
        usersView.removeAllViews();
        ServiceLocator.getGroupChatApi().getGroupUsers(chatId, "rank", new UserListP(), new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                if (result == null || !result.isErrorNone()) {
                    showToast(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    return;
                }
                // Numbers follow the server's order starting from 1: three users A, B and C become
                // the rows 1. A, 2. B and 3. C. The padding values are in pixels.
                int rank = 1;
                for (User user : result.getUsers()) {
                    TextView row = new TextView(getContext());
                    row.setPadding(32, 16, 32, 16);
                    row.setText(rank++ + ". " + user.getNickname());
                    usersView.addView(row);
                }
            }
        });
    }
}
