package quickreply;

import com.app.model.protocol.bean.QuickReply;

import app.view.BaseView;

/**
 * 快捷回复界面的回调
 */
public interface QuickReplyView extends BaseView {
    /**
     * 快捷回复加载完成时调用
     * @param showEmpty 回复列表是否为空
     */
    void showEmptyState(boolean showEmpty);

    /** 选中某个回复 */
    void onReplySelected(QuickReply quickReply);
}
