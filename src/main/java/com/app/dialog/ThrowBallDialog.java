/*
 * Builds the whole popup in the constructor: texts from the tip popup in info, a close icon, then
 * one inflated button per server button. Each button first dismisses the dialog and then opens its
 * client URL through the app navigator when one is set.
 */
package com.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiLocator;

import com.app.base.R;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;

/**
 * The "throw ball" (a random greeting) popup: the title and text the server sent and its buttons;
 * a button opens its client URL and closes the popup.
 */
public class ThrowBallDialog extends BaseDialog {

    public ThrowBallDialog(Activity activity, ThrowBallDialogInfo info) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_throw_ball);
        // A null info or a missing tip popup still shows the dialog, with an empty title and text
        // and no buttons.
        TipPopup popup = info == null ? null : info.getTip_popup();
        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_content);
        LinearLayout buttons = findViewById(R.id.ll_buttons);
        title.setText(popup == null ? "" : popup.getTitle());
        content.setText(popup == null ? "" : popup.getContent());
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returns only after the close icon is wired, so a popup without buttons can still be
        // closed.
        if (popup == null || popup.getButtons() == null) {
            return;
        }
        for (final Button button : popup.getButtons()) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly below.
            TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_throw_ball_button, buttons, false);
            view.setText(button.getContent());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // A null or empty URL just closes the popup.
                    if (!TextUtils.isEmpty(button.getClient_url())) {
                        ApiLocator.getAppFacade().getNavigator().openUrl(button.getClient_url());
                    }
                }
            });
            buttons.addView(view);
        }
    }
}
