/*
 * A presenter-driven view contract that shows a user's card and reports whether its data is empty.
 */
package rankinglist;

import app.view.BaseView;

import com.app.model.protocol.bean.User;

public interface RankingView extends BaseView {
    void showUserCard(User user);

    void onDataChanged(boolean emptyState);
}
