/*
 * Screen side of the chat partner's menu: the follow state, row taps, and redraws by row position.
 */
package chatmenu;

import app.view.BaseView;

import com.app.model.protocol.bean.User;

public interface ChatMenuView extends BaseView {
    void updateFollowState(User user);

    void onMenuItemClick(int position);

    /** position -1 redraws the whole list. */
    void refreshMenu(int position);
}
