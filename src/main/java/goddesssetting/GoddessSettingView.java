package goddesssetting;

import app.view.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.List;

/** The video-date settings screen: do-not-disturb, price, menus. */
public interface GoddessSettingView extends BaseView {
    /** 0 off, 1 on, 2 flip back what the user just changed. */
    void updateDisturbSwitch(int status);

    void onUserLoaded(User user);

    void onMenusLoaded(List<TabMenu> menus);

    void showPricePicker(List<UserOptionP.Price> prices);

    void onUserOptionUpdated(String type, User user);
}
