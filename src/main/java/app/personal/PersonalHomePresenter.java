/*
 * Drives the personal home screen. loadBanners and loadUser send network requests whose callbacks
 * pass results, or the server's error reason, to the attached PersonalHomeView. A successful user
 * response is cached in user, and the menu getters and getUserOrDefault read that cache. Until a
 * user arrives they fall back to empty lists, null or the runtime-wide user. The flag checks read
 * values from SPManager stored under keys that end in the current user's id.
 */
package app.personal;

import app.api.ApiService;
import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class PersonalHomePresenter extends BaseUserActivity {

    public PersonalHomeView view;
    public MainApi api;
    public ApiService bannerApi;
    public User user;

    public PersonalHomePresenter(PersonalHomeView view) {
        this.view = view;
        api = ServiceLocator.getMainApi();
        bannerApi = ServiceLocator.getApiService();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadBanners() {
        // Requests banners for the "profile" slot. Nothing happens unless checkCallbackData
        // accepts the response; ERROR_NONE shows the banners and any other code shows the error
        // reason.
        bannerApi.fetchBanners("profile", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP object) {
                if (checkCallbackData(object, false)) {
                    if (object.getError() == CoreProtocol.ERROR_NONE) {
                        view.showBanners(object.getBanners());
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void loadUser() {
        api.updateUserProfile("", "personal_center",
                new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User object) {
                        if (checkCallbackData(object, false)) {
                            if (object.isSuccess()) {
                                user = object;
                                view.onUserLoaded(object);
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        }
                        // Runs after every response, accepted or not, so the view learns that the
                        // request ended even when it failed.
                        view.requestDataFinish();
                    }
                });
    }

    public User getUserOrDefault() {
        if (user == null) {
            return BaseRuntimeData.getInstance().getUser();
        }
        return user;
    }

    /**
     * Never returns null: without a loaded user or top menu list it returns a new empty list, as
     * getOtherMenus and getMenus also do.
     */
    public List<AppMenu> getTopMenus() {
        if (user != null && user.getTop_menus() != null) {
            return user.getTop_menus();
        }
        return new ArrayList<>();
    }

    public List<AppMenu> getOtherMenus() {
        if (user != null && user.getOther_menus() != null) {
            return user.getOther_menus();
        }
        return new ArrayList<>();
    }

    public List<AppMenu> getMenus() {
        if (user != null && user.getMenus() != null) {
            return user.getMenus();
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when no user or list is loaded. An out-of-range position makes List.get throw
     * IndexOutOfBoundsException rather than return null.
     */
    public AppMenu getTopMenu(int position) {
        if (user != null && user.getTop_menus() != null) {
            return user.getTop_menus().get(position);
        }
        return null;
    }
    public AppMenu getOtherMenu(int position) {
        if (user != null && user.getOther_menus() != null) {
            return user.getOther_menus().get(position);
        }
        return null;
    }

    public AppMenu getMenu(int position) {
        if (user != null && user.getMenus() != null) {
            return user.getMenus().get(position);
        }
        return null;
    }

    /**
     * The key ends in the current user's id, so for id 42 the flag is read from
     * "m_products_bills_hasclick42" and each account keeps its own value. It is false when nothing
     * is stored.
     */
    public boolean hasClickedBills() {
        return SPManager.getInstance().getBoolean("m_products_bills_hasclick" + getCurrentUser().getId(), false);
    }

    public boolean hasSeenInvitation() {
        return SPManager.getInstance().getBoolean("m_invitation" + getCurrentUser().getId(), false);
    }

    /**
     * A stored time of 0 counts as not seen, and a time from an earlier day returns false because
     * Util.isToday rejects it.
     */
    public boolean hasSeenRedpacketGuide() {
        long time = SPManager.getInstance().getLong("last_show_redpacket_guide_time" + getCurrentUser().getId());
        return time != 0 && Util.isToday(time);
    }
}
