package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/**
 * One-time tip that liking someone's posts lets them notice you; closed by its button.
 */
public class LikeDynamicRemindDialog extends BaseDialog {

    public LikeDynamicRemindDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_like_dynamic_remind);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
