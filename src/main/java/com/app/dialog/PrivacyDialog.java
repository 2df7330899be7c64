/*
 * Shows the agreement and privacy confirmation, which back presses and outside touches cannot
 * close. Agreeing stores the flag in SPManager and then forwards to the caller's callback, while
 * refusing only forwards.
 */
package com.app.dialog;

import android.content.Context;
import android.widget.TextView;

import com.app.base.R;
import com.app.util.SPManager;

import callback.ConfirmCallback;

/**
 * Asks to accept the user agreement and the privacy policy. Accepting is remembered
 * ("hasagree_privacy_policy") and reported through confirm; refusing through cancel.
 */
public class PrivacyDialog extends ConfirmDialog {
    public static final String AGREED_KEY = "hasagree_privacy_policy";

    public PrivacyDialog(Context context, final ConfirmCallback callback) {
        super(context, context.getString(R.string.framework_privacy_title),
                context.getString(R.string.framework_privacy_content), true);
        // With both turned off, the choice has to come from the dialog's buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setConfirmText(context.getString(R.string.framework_privacy_agree));
        setCancelText(context.getString(R.string.framework_privacy_refuse));
        setConfirmListener(new ConfirmCallback() {
            @Override
            public void confirm(android.app.Dialog dialog) {
                // The flag is written before the caller is told, so code run from callback.confirm
                // already sees it set.
                SPManager.getInstance().putBoolean(AGREED_KEY, true);
                if (callback != null) {
                    callback.confirm(dialog);
                }
            }

            @Override
            public void cancel(android.app.Dialog dialog) {
                if (callback != null) {
                    callback.cancel(dialog);
                }
            }
        });
        TextView content = findViewById(R.id.tv_content);
        // Lets links inside the content text respond to taps.
        content.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }
}
