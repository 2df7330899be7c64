/*
 * Callbacks the presenter drives: refresh the user, open detail, show tabs, and toggle the empty
 * state.
 */
package app.recommend;

import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;

public interface RecommendView extends BaseView {

    void refreshUser(User user);

    void openUserDetail(User user);

    void showTabs(List<TabMenu> tabs);

    void showEmptyState(boolean isEmpty);
}
