/*
 * Loads and saves the signed-in user's video-date settings through MainApi and hands the results
 * to GoddessSettingView. Menus and price options both come from fetchUserOptions under two
 * different keys, and the menus are kept here for TopicSquareAdapter to read. Do-not-disturb and
 * price are saved with registerByMap, and refresh reloads the user to set the switch.
 */
package goddesssetting;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video-date settings: the settings menus (showSeats), the price options (showRankList), the
 * beauty settings (showSearch), do-not-disturb and the price per minute, saved on the user.
 */
public class GoddessPresenter extends BaseUserActivity {
    public static final String BEAUTY_SETTING_URL = "url://m/users/beauty_setting";
    public GoddessSettingView view;
    public MainApi api;
    /**
     * Replaced in place by showSeats, never reassigned there.
     */
    public List<TabMenu> menus = new ArrayList<>();

    public GoddessPresenter(GoddessSettingView view) {
        this.view = view;
        this.api = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<TabMenu> getMenus() {
        return menus;
    }

    public TabMenu getMenu(int position) {
        // Out of range gives null rather than throwing, and the adapter then skips the row.
        return position >= 0 && position < menus.size() ? menus.get(position) : null;
    }

    public void openMenu(TabMenu menu) {
        // A menu without an address does nothing when tapped.
        if (menu != null && menu.getUrl() != null && !menu.getUrl().isEmpty()) {
            getRouter().openUrl(menu.getUrl());
        }
    }

    /** Loads the settings menus. */
    public void showSeats() {
        api.fetchUserOptions("video_dating_setting", new RequestDataCallback<UserOptionP>(this) {
            @Override
            public void dataCallback(UserOptionP p) {
                // Failures are silent here: the menus stay as they were and the view is not told.
                if (checkCallbackData(p, false) && p.getError() == CoreProtocol.ERROR_NONE) {
                    // Cleared only after a good result, so a failed reload keeps the old menus.
                    menus.clear();
                    if (p.getMenus() != null) {
                        menus.addAll(p.getMenus());
                    }
                    view.onMenusLoaded(menus);
                }
            }
        });
    }

    /** Loads the price options and lets the user pick one. */
    public void showRankList() {
        api.fetchUserOptions("video_dating_price", new RequestDataCallback<UserOptionP>(this) {
            @Override
            public void dataCallback(UserOptionP p) {
                // Unlike menu loading, a server error here is shown as a toast.
                if (checkCallbackData(p, true)) {
                    if (p.getError() == CoreProtocol.ERROR_NONE) {
                        view.showPricePicker(p.getPrice_list());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /** Opens the beauty settings. */
    public void showSearch() {
        getRouter().openUrl(BEAUTY_SETTING_URL);
    }

    public void refresh() {
        api.fetchSelfUser(new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, false) && user.getError() == CoreProtocol.ERROR_NONE) {
                    view.onUserLoaded(user);
                    // Any disturb_status other than 1 is shown as off, so 2 becomes 0.
                    view.updateDisturbSwitch(user.getDisturb_status() == 1 ? 1 : 0);
                }
            }
        });
    }

    public void setDisturbEnabled(final boolean enabled) {
        Map<String, String> fields = new HashMap<>();
        // Sent as the string "1" or "0" in the form.
        fields.put("disturb_status", enabled ? "1" : "0");
        api.registerByMap(fields, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true) && user.getError() == CoreProtocol.ERROR_NONE) {
                    // On success the cached runtime user is updated too, so it matches without a
                    // reload.
                    BaseRuntimeData.getInstance().getUser().setDisturb_status(enabled ? 1 : 0);
                    view.updateDisturbSwitch(enabled ? 1 : 0);
                } else {
                    // Status 2 asks the view to flip the switch back because the save failed; a
                    // null result gives no toast.
                    view.updateDisturbSwitch(2);
                    if (user != null) {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void setVideoDatingPrice(final String type, UserOptionP.Price price) {
        Map<String, String> fields = new HashMap<>();
        // The caller picks the form field through type; the value is the option's price as text.
        fields.put(type, String.valueOf(price.getPrice()));
        api.registerByMap(fields, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                // A result that fails the check ends here with no toast and no view update.
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.getError() == CoreProtocol.ERROR_NONE) {
                    view.onUserOptionUpdated(type, user);
                } else {
                    view.showToast(user.getError_reason());
                }
            }
        });
    }
}
