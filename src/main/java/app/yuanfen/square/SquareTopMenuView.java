/*
 * Screen callbacks a presenter uses to clear or show menus, show an empty state, messages and tip
 * popups, open a chosen menu, and show match results and user lists.
 */
package app.yuanfen.square;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

import app.view.BaseView;

public interface SquareTopMenuView extends BaseView {

    void clearMenus();

    void showEmptyState();

    void showMenus(List<TabMenu> tabItems);

    void showMessage(String messages);

    void showTipPopup(TipPopup popup);

    void openMenu(TabMenu item);

    void showMatchResult(String title, String userId);

    void showUserList(UserListP userListP);
}
