package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;

/**
 * Saves a voice message of the chat as a quick reply: asks for its remark within the configured
 * length limits and hands remark and message to the SendListener.
 */
public class QuickReplyDialog extends QuickReplyRemarkDialog {
    public interface SendListener {
        void onQuickReplySend(String remark, ChatMsgDM message, QuickReply quickReply);
    }

    public QuickReplyDialog(Activity activity, SendListener listener) {
        super(activity, listener == null ? null : listener::onQuickReplySend);
    }

    public void setDefaultText(String text) {
        setRemark(text);
    }

    public void setInputLimit(String tip, int maxLength, int minLength) {
        setRemarkLimit(tip, maxLength, minLength);
    }

    public void setMessage(ChatMsgDM message) {
        this.message = message;
    }
}
