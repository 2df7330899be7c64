/*
 * A bottom dialog that lists a family's members, numbered in the order the server returns them.
 * The content is a plain vertical layout built in the constructor. Each show fetches the members
 * through FamilyApi.setFamilyAdmin for the id given by setFamilyId and rebuilds the rows.
 */
package com.sylevik.family.ranking;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;

import app.api.ServiceLocator;

/** The family's members in the order the server ranks them, from the chat's top-right avatar. */
public class FamilyRankingDialog extends BaseDialog {
    private final LinearLayout list;
    /**
     * Must be set before show; otherwise the request uses 0.
     */
    private int familyId;

    public FamilyRankingDialog(Activity activity) {
        super(activity, com.app.base.R.style.bottom_dialog, Gravity.BOTTOM, -1, -2);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        setContentView(list);
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    @Override
    public void show() {
        super.show();
        ServiceLocator.getFamilyApi().setFamilyAdmin(familyId, null, new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family data) {
                // Cleared before anything else, so a repeated show never stacks old rows, and a
                // failed reply leaves the list empty.
                list.removeAllViews();
                if (data == null || data.getMembers() == null) {
                    return;
                }
                int rank = 1;
                for (User user : data.getMembers()) {
                    TextView row = new TextView(getContext());
                    row.setPadding(DisplayHelper.dp2px(16), DisplayHelper.dp2px(12), DisplayHelper.dp2px(16), DisplayHelper.dp2px(12));
                    // Numbering starts at 1: the third member reads "3  " followed by its
                    // nickname.
                    row.setText(rank++ + "  " + user.getNickname());
                    list.addView(row);
                }
            }
        });
    }
}
