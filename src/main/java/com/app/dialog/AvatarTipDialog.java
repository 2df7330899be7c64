package com.app.dialog;

import android.app.Activity;

import com.app.base.R;

/**
 * Tells what a profile picture must show (a clear photo of oneself) before the picker opens.
 */
public class AvatarTipDialog extends ConfirmDialog {
    public AvatarTipDialog(Activity activity) {
        super(activity, activity.getString(R.string.framework_avatar_tip_title),
                activity.getString(R.string.framework_avatar_tip), true);
        setConfirmText(activity.getString(R.string.framework_avatar_tip_confirm));
    }
}
