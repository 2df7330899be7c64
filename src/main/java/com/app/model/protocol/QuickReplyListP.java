package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;
import java.util.List;

public class QuickReplyListP extends BaseProtocol {
    private List<QuickReply> quick_replies;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }
}
