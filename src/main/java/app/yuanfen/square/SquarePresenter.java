/*
 * Keeps the tab menu list and forwards a tapped menu to the view's openMenu. getTabMenu returns
 * null for an index outside the list, e.g. -1 or the list size, and clickTabMenu ignores null, so
 * a stale position passed straight through does nothing.
 */
package app.yuanfen.square;

import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.protocol.bean.TabMenu;

import java.util.ArrayList;
import java.util.List;

/** Holds the home tab's top menus (speed dating, group chat...) and opens the one tapped. */
public class SquarePresenter extends BaseUserActivity {
    public SquareTopMenuView view;
    public List<TabMenu> tabMenus = new ArrayList<>();

    public SquarePresenter(SquareTopMenuView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Returns the live list, so a caller that fills it changes what getTabMenu sees.
     */
    public List<TabMenu> getTabMenus() {
        return tabMenus;
    }

    public TabMenu getTabMenu(int position) {
        if (position < 0 || position >= tabMenus.size()) {
            return null;
        }
        return tabMenus.get(position);
    }

    public void clickTabMenu(TabMenu item) {
        if (item != null) {
            view.openMenu(item);
        }
    }
}
