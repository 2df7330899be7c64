/*
 * Holds the user's voice quick replies and their config, fetched from the chat API, and reports
 * changes to the view. loadQuickReplies replaces the whole list on success. deleteQuickReply
 * removes a row locally only after the server confirms. updateRemark only reports back and leaves
 * the list as it is. Each answer passes checkCallbackData first, and failures show the server's
 * error_reason as a toast.
 */
package reply;

import app.api.ChatApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.QuickReplyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the user's voice quick replies: lists them with their limits, deletes one, renames one.
 */
public class QuickReplyPresenter extends BasePresenter {
    private final QuickReplyView view;
    private final ChatApi api;
    private final List<QuickReply> replies = new ArrayList<>();
    /**
     * Starts non-null and is only replaced by a non-null config from the server, so
     * getQuickReplyConfig never returns null.
     */
    private QuickReplyConfig config = new QuickReplyConfig();

    public QuickReplyPresenter(QuickReplyView view) {
        this.view = view;
        this.api = ServiceLocator.getChatApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public QuickReplyConfig getQuickReplyConfig() {
        return config;
    }

    public List<QuickReply> getQuickReplies() {
        // The live list, not a copy: the adapter reads its size and rows directly.
        return replies;
    }

    public QuickReply getReply(int position) {
        return position >= 0 && position < replies.size() ? replies.get(position) : null;
    }

    public void loadQuickReplies() {
        api.searchQuickReplies("audio", "chat", new RequestDataCallback<QuickReplyListP>(false, true, this) {
            @Override
            public void dataCallback(QuickReplyListP result) {
                // Called before any check, so the view's loading state ends whether or not the
                // answer is usable.
                view.requestDataFinish();
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result.isErrorNone()) {
                    replies.clear();
                    if (result.getQuick_replies() != null) {
                        replies.addAll(result.getQuick_replies());
                    }
                    if (result.getConfig() != null) {
                        config = result.getConfig();
                    }
                    view.onQuickRepliesLoaded(replies.isEmpty());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** position is the row, replyId the reply's id on the server. */
    public void deleteQuickReply(final int position, int replyId) {
        api.deleteQuickReply(replyId, new RequestDataCallback<BaseProtocol>(false, true, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // The row is removed only on success and while position still indexes the list;
                // for example, position 3 with three replies removes nothing. The toast below
                // shows error_reason either way, so on success it carries the server's message.
                if (result.isErrorNone() && position >= 0 && position < replies.size()) {
                    replies.remove(position);
                    view.onQuickRepliesLoaded(replies.isEmpty());
                }
                view.showToast(result.getError_reason());
            }
        });
    }

    public void updateRemark(int replyId, String remark) {
        api.updateQuickReplyRemark(replyId, remark, new RequestDataCallback<BaseProtocol>(false, true, this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // On success the server's message goes to onRemarkUpdated, and replies itself
                    // is not changed here.
                    view.onRemarkUpdated(result.getError_reason());
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
