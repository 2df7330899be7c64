/*
 * The screen side of the quick-reply page: load results, delete and edit dialogs, and
 * remark-update messages.
 */
package reply;

import app.view.BaseView;

import com.app.model.protocol.bean.QuickReply;

public interface QuickReplyView extends BaseView {
    void onQuickRepliesLoaded(boolean isEmpty);

    void showDeleteDialog(int id, int reply_id);

    void onRemarkUpdated(String msg);

    void showEditDialog(QuickReply reply);
}
