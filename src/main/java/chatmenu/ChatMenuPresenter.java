/*
 * Holds the chat partner (targetUser) and the menu rows the server sends for that user, and runs
 * each row's action as a request. The answer updates targetUser or a row's status, then asks the
 * view to redraw. targetUser must be set before any request, since each one reads its id. Switch
 * rows change only after the server reports success. The server's message is toasted either way,
 * except for menu loads, which toast only on error.
 */
package chatmenu;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.ChatProfileMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat partner's menu: loads the rows for the target user and runs the follow, pin, feed
 * forbidden, blacklist and remark actions.
 */
public class ChatMenuPresenter extends BaseUserActivity {
    /**
     * Status values for switch rows: 1 is on and 0 is off.
     */
    public final int statusOn = 1;
    public final int statusOff = 0;

    private final ChatMenuView view;
    /**
     * Rows in server order. The positions used by the adapter and the view index this list.
     */
    private final List<ChatProfileMenu> menus = new ArrayList<>();
    private User targetUser;

    public ChatMenuPresenter(ChatMenuView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public List<ChatProfileMenu> getMenus() {
        return menus;
    }

    public ChatProfileMenu getMenu(int position) {
        if (position < 0 || position >= menus.size()) {
            return null;
        }
        return menus.get(position);
    }

    public void selectMenu(int position) {
        view.onMenuItemClick(position);
    }

    /**
     * The position is handed on to refreshMenu once the rows arrive. Noble menus pass -1, which
     * redraws the whole list.
     */
    public void loadMenus(int position) {
        requestMenus("normal", position);
    }

    public void loadNobleMenus() {
        requestMenus("noble", -1);
    }

    private void requestMenus(String type, final int position) {
        String url = RuntimeData.getInstance().getURL("/api/users/chat_menus?user_id="
                + targetUser.getId() + "&type=" + type);
        HTTPCaller.Instance().get(MenuListP.class, url, new RequestDataCallback<MenuListP>(this) {
            @Override
            public void dataCallback(MenuListP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // The rows are replaced only after a successful answer, so a failed load leaves
                // the old rows.
                menus.clear();
                if (result.getMenus() != null) {
                    menus.addAll(result.getMenus());
                }
                view.refreshMenu(position);
            }
        }, false);
    }

    public void toggleFollow() {
        // The new state is computed from the value read here, not from targetUser at answer time.
        final boolean following = targetUser.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    targetUser.setFollowing(!following);
                    view.updateFollowState(targetUser);
                }
                view.showToast(result.getError_reason());
            }
        };
        // A followed user goes to setIntAction, and any other user goes to setIntStatus.
        if (following) {
            ServiceLocator.getMainApi().setIntAction(targetUser.getId(), callback);
        } else {
            ServiceLocator.getMainApi().setIntStatus(targetUser.getId(), callback);
        }
    }

    public void toggleBlacklist() {
        final boolean blacking = targetUser.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // Blacklist answers are judged by isSuccess, not isErrorNone.
                if (result.isSuccess()) {
                    targetUser.setBlacking(!blacking);
                    // The change_black row shows the new state: off if the user was blacked, on
                    // otherwise. It is redrawn only if that row exists.
                    setMenuStatus("change_black", blacking ? statusOff : statusOn);
                }
                view.showToast(result.getError_reason());
            }
        };
        if (blacking) {
            ServiceLocator.getMainApi().fetchGeneralByCode(targetUser.getId(), callback);
        } else {
            ServiceLocator.getMainApi().fetchGeneralByIndex(targetUser.getId(), callback);
        }
    }

    public void toggleTop() {
        // Without a setting_top row there is nothing to toggle, and no request is sent.
        int position = indexOf("setting_top");
        if (position < 0) {
            return;
        }
        // Any status other than statusOn counts as off and flips to on.
        final int status = menus.get(position).getStatus() == statusOn ? statusOff : statusOn;
        updateStatus("/api/users/chat_top", status, position, new Runnable() {
            @Override
            public void run() {
                // After success the new pin status is also saved on the local chat list entry, if
                // one exists for this user.
                ChatListDM chat = ChatListDM.findByUserId(targetUser.getId());
                if (chat != null) {
                    chat.saveStatus(status);
                }
            }
        });
    }

    public void updateFeedForbidden(int status, int position) {
        // The status comes from the caller, whereas toggleTop flips the row's own status.
        updateStatus("/api/users/feed_forbidden", status, position, null);
    }

    /**
     * Shared by pinning and feed-forbidden. It posts user_id and status. Only on success does it
     * set the row's status, run done and redraw that row, in that order.
     */
    private void updateStatus(String path, final int status, final int position, final Runnable done) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", String.valueOf(targetUser.getId())));
        params.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(path), params,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.isErrorNone()) {
                            // If the list was reloaded shorter in the meantime, getMenu gives null
                            // and only the redraw and toast happen.
                            ChatProfileMenu menu = getMenu(position);
                            if (menu != null) {
                                menu.setStatus(status);
                            }
                            if (done != null) {
                                done.run();
                            }
                            view.refreshMenu(position);
                        }
                        view.showToast(result.getError_reason());
                    }
                });
    }

    public void saveRemark(final String remark) {
        ServiceLocator.getMainApi().bindPair(String.valueOf(targetUser.getId()), remark,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.isErrorNone()) {
                            targetUser.setRemark(remark);
                            // Redraws the add_remark row. When there is none, Math.max turns -1
                            // into row 0.
                            view.refreshMenu(Math.max(indexOf("add_remark"), 0));
                        }
                        view.showToast(result.getError_reason());
                    }
                });
    }

    /**
     * Does nothing when no row has the given key.
     */
    private void setMenuStatus(String key, int status) {
        int position = indexOf(key);
        if (position >= 0) {
            menus.get(position).setStatus(status);
            view.refreshMenu(position);
        }
    }

    /**
     * Linear search for the first row with the key. Returns -1 if there is none.
     */
    private int indexOf(String key) {
        for (int i = 0; i < menus.size(); i++) {
            if (key.equals(menus.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }
}
