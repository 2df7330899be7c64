package dynamicfeed;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;

/**
 * A user's dynamics screen.
 */
public interface UserDynamicView extends BaseView {
    /** position -1: the whole list changed, else only that row. */
    void onDataChanged(boolean hasNoData, int position);

    void showLikeAnimation(boolean like, int position);

    /** The follow / report / block menu of one dynamic. */
    void showMoreMenu(Dynamic dynamic);
}
