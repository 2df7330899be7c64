package dynamicdetail;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

/**
 * The dynamic detail screen as DynamicDetailPresenter drives it.
 */
public interface DynamicDetailView extends BaseView {
    /** The dynamic's text was long-pressed. */
    void showContentMenu(String textContent);

    void deleteCommentSuccess(int position);

    void commentSuccess(DynamicComment dynamicComment);

    /** The comment button of the dynamic at position was tapped. */
    void onCommentClick(int position);

    void playLikeAnimation(boolean isLike, int position);

    void playAccostAnimation(boolean isSwitchOn, int position);

    void onDynamicLoaded(Dynamic dynamic);

    void notifyLikeListChanged();

    /** The dynamic is gone (deleted or not found). */
    void closePage();

    /** position -1 means the whole list changed, else only that row. */
    void onDynamicChanged(boolean isSwitchOn, int position);
}
