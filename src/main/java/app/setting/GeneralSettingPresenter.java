/*
 * Keeps the ordered list of general-setting menus and sends each change to the server through
 * AppApi.updateSettings. Both update methods set the menu status locally first, so the row already
 * shows the new choice. They then send a single key and value through the shared requestParams
 * table. In the callback they overwrite the status with the server's value, or with 1 if the
 * request did not succeed, and redraw the row through view.refreshItem. Positions are captured
 * when the call is made, and every lookup goes through getMenu, which returns null for an
 * out-of-range index instead of throwing.
 */
package app.setting;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.api.AppApi;
import app.image.BaseUserActivity;
import app.view.BaseView;

public class GeneralSettingPresenter extends BaseUserActivity {
    public GeneralSettingView view;
    public List<GeneralMenu> menus;
    /**
     * Reused by every request and cleared first, so each request carries only the one setting just
     * changed.
     */
    public Hashtable<String, String> requestParams;

    public GeneralSettingPresenter(GeneralSettingView view) {
        this.view = view;
        this.menus = new ArrayList<>();
        this.requestParams = new Hashtable<>();
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }

    public GeneralMenu getMenu(int position) {
        // Returns null instead of throwing, so callers and callbacks must check the result.
        if (position < 0 || position >= this.menus.size()) {
            return null;
        }
        return this.menus.get(position);
    }

    public int getMenuCount() {
        return this.menus.size();
    }

    public void addMenu(GeneralMenu menu) {
        this.menus.add(menu);
    }

    public void updateEffectType(final int position, final String effectType) {
        GeneralMenu menu = getMenu(position);
        if (menu == null) {
            return;
        }
        // "vivid" maps to 0 and anything else maps to 1; the adapter sends "dim", which gives 1.
        menu.setStatus(TextUtils.equals(effectType, "vivid") ? 0 : 1);
        this.requestParams.clear();
        this.requestParams.put("special_effects_type", effectType);
        AppApi.getMainApi().updateSettings(this.requestParams, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                // When checkCallbackData fails, nothing happens here, so the local status stays as
                // set and the row is not refreshed.
                if (checkCallbackData(result, true)) {
                    if (checkCallbackData(result, true)) {
                        if (!TextUtils.isEmpty(result.getError_reason())) {
                            GeneralSettingPresenter.this.view.showToast(result.getError_reason());
                        }
                        if (result.isSuccess()) {
                            // The server's answer replaces the local guess: isVivid true stores 0,
                            // false stores 1.
                            GeneralSettingPresenter.this.setMenuStatus(position, result.isVivid() ? 0 : 1);
                            return;
                        }
                    }
                    // A checked but unsuccessful result resets the status to 1, the "dim" value.
                    GeneralSettingPresenter.this.setMenuStatus(position, 1);
                }
            }
        });
    }

    public void updateSwitch(final int position, boolean checked) {
        final GeneralMenu menu = getMenu(position);
        if (menu != null) {
            // Checked maps to 0 and unchecked to 1, the same convention the adapter uses when
            // drawing the switch.
            menu.setStatus(checked ? 0 : 1);
            this.requestParams.clear();
            // The status is sent as text; for example, turning on "gift_svga_status" sends
            // {"gift_svga_status": "0"}.
            this.requestParams.put(menu.getKey(), String.valueOf(menu.getStatus()));
            AppApi.getMainApi().updateSettings(this.requestParams, new RequestDataCallback<User>() {
                @Override
                public void dataCallback(User object) {
                    if (checkCallbackData(object, true)) {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            GeneralSettingPresenter.this.view.showToast(object.getError_reason());
                        }
                        if (object.isSuccess()) {
                            // Each known key takes its status from the matching User getter. For
                            // any other key the method returns without calling setMenuStatus, so
                            // the local status stays and the row is not refreshed.
                            if (menu.getKey().equals("feed_notice_status")) {
                                GeneralSettingPresenter.this.setMenuStatus(position, object.getFeed_notice_status());
                            } else if (menu.getKey().equals("gift_svga_status")) {
                                GeneralSettingPresenter.this.setMenuStatus(position, object.getGift_svga_status());
                            } else if (menu.getKey().equals("mount_svga_status")) {
                                GeneralSettingPresenter.this.setMenuStatus(position, object.getMount_svga_status());
                            } else if (menu.getKey().equals("close_chat_matching")) {
                                GeneralSettingPresenter.this.setMenuStatus(position, object.getClose_chat_matching());
                            }
                            return;
                        }
                    }
                    // Reached when the result is not successful; the switch is reset to 1, which
                    // draws it unchecked.
                    GeneralSettingPresenter.this.setMenuStatus(position, 1);
                }
            });
        }
    }

    /**
     * Ignores positions that no longer exist. After a valid update it asks the view to redraw only
     * that row.
     */
    public final void setMenuStatus(int position, int status) {
        if (getMenu(position) == null) {
            return;
        }
        getMenu(position).setStatus(status);
        this.view.refreshItem(position);
    }
}
