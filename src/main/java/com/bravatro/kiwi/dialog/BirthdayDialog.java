package com.bravatro.kiwi.dialog;

import android.content.Context;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

/** The birthday greeting behind the cake on the home tab; closed by its button. */
public class BirthdayDialog extends BaseDialog {

    public BirthdayDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_birthday);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
