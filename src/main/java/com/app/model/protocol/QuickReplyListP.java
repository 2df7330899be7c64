/*
 * Response holding a replaceable list of QuickReply entries and one QuickReplyConfig object. The
 * config is read-only and null when its key is missing.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.QuickReplyConfig;
import java.util.List;

public class QuickReplyListP extends BaseProtocol {
    private List<QuickReply> quick_replies;
    private QuickReplyConfig config;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }

    public QuickReplyConfig getConfig() {
        return config;
    }
}
