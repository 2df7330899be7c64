/*
 * A remark editor built from dialog_remark, prefilled from the given user, that reports cancel or
 * confirm through a Callback set after construction. Cancel always closes the dialog. Confirm
 * passes the trimmed text on and closes the dialog only in some cases.
 */
package dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.base.R;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;

/**
 * Edits the remark (a private name) one gives another user. The box starts with the current
 * remark; confirming hands the text to onRemarkConfirm, which closes the dialog once saved.
 */
public class RemarkDialog extends BaseDialog {
    public interface Callback {
        void cancel();

        void onRemarkConfirm(String remark);
    }

    private final EditText input;
    private Callback callback;

    public RemarkDialog(Activity activity, User user) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.dialog_remark);
        input = findViewById(R.id.et_remark);
        // A null user leaves the box empty with no hint. Otherwise the nickname is the hint, which
        // shows only while the remark is empty, and the cursor is put at the end of the current
        // remark.
        if (user != null) {
            input.setText(user.getRemark());
            input.setHint(user.getNickname());
            input.setSelection(input.getText().length());
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a remark of only spaces is sent as an empty string.
                String remark = input.getText().toString().trim();
                if (callback != null) {
                    callback.onRemarkConfirm(remark);
                }
                // With a callback set and a non-empty remark, the dialog stays open and the
                // callback must dismiss it. An empty remark, or no callback at all, closes the
                // dialog here.
                if (callback == null || TextUtils.isEmpty(remark)) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Can be set at any time before a click. While it is null, both buttons just close the dialog.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
