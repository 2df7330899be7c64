/*
 * Loads pages of audio quick replies for chat into one accumulated list and lets the view pick one
 * by index. refresh and loadMore issue the same search with the shared replyListCallback. Whether
 * a response replaces or extends quickReplies depends on replyListData, which holds the last
 * response. refresh nulls that response's reply list so the callback clears first, and loadMore
 * stops at the last page.
 */
package quickreply;

import app.api.ChatApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class QuickReplyPresenter extends BaseUserActivity {
    public QuickReplyListP replyListData;
    public ChatApi replyModel;
    public List<QuickReply> quickReplies;
    public QuickReplyView view;

    public QuickReplyPresenter(QuickReplyView quickReplyView) {
        this.view = quickReplyView;
        this.replyModel = ServiceLocator.getChatApi();
        this.quickReplies = new ArrayList();
        this.replyListData = new QuickReplyListP();
    }

    public QuickReply getReply(int i) {
        // Any failure, such as an index outside the list, yields null instead of throwing; both
        // sendReply and the adapter check for null.
        try {
            return this.quickReplies.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    public List<QuickReply> getQuickReplies() {
        return this.quickReplies;
    }

    public void loadMore() {
        // isLastPaged is read from the last stored response, so it reflects the page fetched most
        // recently.
        if (this.replyListData.isLastPaged()) {
            this.view.requestDataFinish();
        } else {
            this.replyModel.searchQuickReplies("audio", "chat", this.replyListCallback);
        }
    }

    public void refresh() {
        this.replyListData.setQuick_replies(null);
        this.replyModel.searchQuickReplies("audio", "chat", this.replyListCallback);
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public QuickReplyListP setReplyList(QuickReplyListP quickReplyListP) {
        this.replyListData = quickReplyListP;
        return quickReplyListP;
    }

    public void sendReply(int i) {
        QuickReply reply = getReply(i);
        if (reply != null) {
            this.view.onReplySelected(reply);
        }
    }

    /**
     * requestDataFinish runs on every response, so loading indicators stop even on failure. A null
     * reply list on the previous response marks a refresh. For example, refresh followed by a page
     * of 10 leaves 10 items, and a later loadMore page of 10 appends to reach 20. The new response
     * then becomes replyListData.
     */
    public RequestDataCallback<QuickReplyListP> replyListCallback = new RequestDataCallback<QuickReplyListP>(false, true, this) {
        public void dataCallback(QuickReplyListP quickReplyListP) {
            QuickReplyPresenter.this.view.requestDataFinish();
            if (QuickReplyPresenter.this.checkCallbackData(quickReplyListP, false)) {
                if (quickReplyListP.isErrorNone()) {
                    if (QuickReplyPresenter.this.replyListData.getQuick_replies() == null) {
                        QuickReplyPresenter.this.quickReplies.clear();
                    }
                    QuickReplyPresenter.this.setReplyList(quickReplyListP);
                    if (quickReplyListP.getQuick_replies() != null) {
                        QuickReplyPresenter.this.quickReplies.addAll(quickReplyListP.getQuick_replies());
                    }
                    QuickReplyPresenter.this.view.showEmptyState(QuickReplyPresenter.this.quickReplies.isEmpty());
                } else {
                    QuickReplyPresenter.this.view.showToast(quickReplyListP.getError_reason());
                }
            }
        }
    };
}
