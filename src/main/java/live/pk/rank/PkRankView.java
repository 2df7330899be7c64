/*
 * View contract: shows the empty state and a selected user's details.
 */
package live.pk.rank;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

public interface PkRankView extends BaseView {
    void showEmpty(boolean isEmpty);

    void showUser(User user);
}
