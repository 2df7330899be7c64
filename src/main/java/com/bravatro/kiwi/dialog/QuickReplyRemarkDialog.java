/*
 * A dialog for entering a quick reply's remark. setRemarkLimit stores the length bounds and a tip,
 * and setRemark prefills the field. confirm checks the trimmed text, then passes it to the
 * listener together with the held message and QuickReply. Confirming leaves the dialog open; the
 * cancel button dismisses it.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;

import k.i.w.i.m.quickreply.R;

/**
 * Edits the remark of a voice quick reply within the configured length limits.
 */
public class QuickReplyRemarkDialog extends BaseDialog {
    public interface RemarkListener {
        void onRemarkConfirm(String reply, ChatMsgDM msg, QuickReply quickReply);
    }

    private final RemarkListener listener;
    private final EditText etRemark;
    private final TextView tvTip;
    private QuickReply quickReply;
    /**
     * Protected so a subclass can set the chat message the remark belongs to.
     */
    protected ChatMsgDM message;
    private int maxLength;
    private int minLength;

    public QuickReplyRemarkDialog(Activity activity, RemarkListener listener) {
        super(activity);
        this.listener = listener;
        setContentView(R.layout.dialog_quick_reply_remark);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvTip = (TextView) findViewById(R.id.tv_remark_tip);
        findViewById(R.id.tv_remark_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.tv_remark_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRemarkLimit(String tip, int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
        tvTip.setText(tip);
        // The tip is hidden when it is empty; its text is also reused as the error toast.
        tvTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setRemark(String remark) {
        etRemark.setText(remark);
        if (remark != null) {
            // Puts the cursor after the prefilled text.
            etRemark.setSelection(remark.length());
        }
    }

    public void setQuickReply(QuickReply quickReply) {
        this.quickReply = quickReply;
    }

    private void confirm() {
        String remark = etRemark.getText().toString().trim();
        // The minimum is at least 1, so a blank remark always fails, and a maxLength of 0 or less
        // removes the upper bound. With limits 2 and 10, both "a" and an 11-character remark fail.
        if (remark.length() < Math.max(minLength, 1) || (maxLength > 0 && remark.length() > maxLength)) {
            String tip = tvTip.getText().toString();
            showToast(TextUtils.isEmpty(tip) ? getContext().getString(R.string.settings3_remark_invalid) : tip);
            return;
        }
        // The listener is called only when a message or a QuickReply has been set.
        if (listener != null && (quickReply != null || message != null)) {
            listener.onRemarkConfirm(remark, message, quickReply);
        }
    }
}
