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
 * Saves a voice message of the chat as a quick reply: asks for its remark within the configured
 * length limits and hands remark and message to the SendListener.
 */
public class QuickReplyDialog extends BaseDialog {
    public interface SendListener {
        void onQuickReplySend(String remark, ChatMsgDM message, QuickReply quickReply);
    }

    private final SendListener listener;
    private final EditText etRemark;
    private final TextView tvTip;
    private ChatMsgDM message;
    private int maxLength;
    private int minLength;

    public QuickReplyDialog(Activity activity, SendListener listener) {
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

    public void setDefaultText(String text) {
        etRemark.setText(text);
        if (text != null) {
            etRemark.setSelection(text.length());
        }
    }

    public void setInputLimit(String tip, int maxLength, int minLength) {
        this.maxLength = maxLength;
        this.minLength = minLength;
        tvTip.setText(tip);
        tvTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(ChatMsgDM message) {
        this.message = message;
    }

    private void confirm() {
        String remark = etRemark.getText().toString().trim();
        if (remark.length() < Math.max(minLength, 1) || (maxLength > 0 && remark.length() > maxLength)) {
            String tip = tvTip.getText().toString();
            showToast(TextUtils.isEmpty(tip) ? getContext().getString(R.string.settings3_remark_invalid) : tip);
            return;
        }
        if (listener != null && message != null) {
            listener.onQuickReplySend(remark, message, null);
        }
    }
}
