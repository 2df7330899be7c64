/*
 * loadUser stores the id and fetches the user; on success the user is kept and passed to the view.
 * Every other action reads that stored user: the follow and block toggles return early without it,
 * and the others need it set. Each action sends one request and reports the server's reason
 * through showToast. Follow, block and remark also update the stored user and tell the view. Call
 * abilities are kept for getDialogButton until release.
 */
package detail;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

/** A user's profile screen: the user from the server, and what the viewer does to them. */
public class UserDetailPresenter extends BaseUserActivity {
    private final UserDetailView view;
    private final MainApi api = ServiceLocator.getMainApi();
    /**
     * The user is null until the first successful load, replaced by each later load, and changed
     * in place by follow, block and remark.
     */
    private User user;
    private AbilitiesP abilities;
    private int userId;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public User getUser() {
        return user;
    }

    public void loadUser(int userId) {
        this.userId = userId;
        api.updateUserProfile(String.valueOf(userId), "user_detail", new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User result) {
                // The view ends its loading state before the result is checked, so this happens
                // for error replies too.
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user = result;
                    view.bindUser(user);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void refresh() {
        // Reloads the last requested id; before any loadUser this id is 0.
        loadUser(userId);
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The new state is fixed before the request, so the reply applies what the tap asked for.
        // Following false gives follow true, which goes through setIntStatus; unfollowing goes
        // through setIntAction.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setFollowing(follow);
                    // The updated user is posted on the default EventBus so that subscribers
                    // elsewhere see the new follow state.
                    EventBus.getDefault().post(user);
                    view.updateFollow(user);
                }
                // The reason is shown after success and after failure.
                view.showToast(result.getError_reason());
            }
        };
        if (follow) {
            api.setIntStatus(user.getId(), callback);
        } else {
            api.setIntAction(user.getId(), callback);
        }
    }

    public void toggleBlack() {
        if (user == null) {
            return;
        }
        // Blocking goes through fetchGeneralByIndex and unblocking through fetchGeneralByCode.
        final boolean block = !user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setBlacking(block);
                    // Blocking also clears following locally and refreshes the follow display;
                    // unblocking leaves following as it is.
                    if (block) {
                        user.setFollowing(false);
                        view.updateFollow(user);
                    }
                }
                view.showToast(result.getError_reason());
            }
        };
        if (block) {
            api.fetchGeneralByIndex(user.getId(), callback);
        } else {
            api.fetchGeneralByCode(user.getId(), callback);
        }
    }

    public void submitRemark(final String remark) {
        api.bindPair(String.valueOf(user.getId()), remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // The remark is stored locally only after the server accepts it.
                if (result.isErrorNone()) {
                    user.setRemark(remark);
                    view.onRemarkUpdated(user);
                }
                view.showToast(result.getError_reason());
            }
        });
    }

    /** Likes the user's voice intro. */
    public void onVoiceClick() {
        api.unlikeItem(String.valueOf(user.getId()), "audio", new RequestDataCallback<Like>(this) {
            @Override
            public void dataCallback(Like like) {
                if (!checkCallbackData(like, true)) {
                    return;
                }
                if (like.isErrorNone()) {
                    // The audio like count from the reply goes to the view's like animation.
                    view.showLikeAnimation(like.getAudio_like_num());
                } else {
                    view.showToast(like.getError_reason());
                }
            }
        });
    }

    public void accost() {
        api.deleteItemByKey(String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // Only the reply's reason is shown; the stored user is not changed.
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** The call buttons the server offers for this user (locked, priced), shown as a menu. */
    public void callUser() {
        api.fetchAbilities(user.getId(), "user_detail", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (checkCallbackData(result, true) && result.isErrorNone()) {
                    // Each successful reply replaces the stored abilities that getDialogButton
                    // searches.
                    abilities = result;
                    view.onAbilities(result);
                }
            }
        });
    }

    /**
     * Returns the first button whose type matches, or null when abilities are missing, released,
     * or have no match. The type argument must not be null.
     */
    public DialogButton getDialogButton(String type) {
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        for (DialogButton button : abilities.getDialog()) {
            if (type.equals(button.getType())) {
                return button;
            }
        }
        return null;
    }

    public void callWithType(String type) {
        // The call is started through the router with "user_detail" as its source.
        getRouter().startCall(user, type, "user_detail");
    }

    /** Noble viewers may stop the user posting: 1 offers to stop, 0 to allow again. */
    public void openSealFeed() {
        if (user != null) {
            // The view gets 0 when the user is already forbidden and 1 otherwise.
            view.onMoreMenu(user.isForbidden() ? 0 : 1);
        }
    }

    public void changeFeedForbidden(int forbidden) {
        // The forbidden value is sent as given; the stored user's flag is not changed here, and
        // only the reason is shown.
        api.fetchDynamicPage(user.getId(), forbidden, new RequestDataCallback<Dynamic>(this) {
            @Override
            public void dataCallback(Dynamic result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    public void release() {
        // After this, getDialogButton returns null until callUser fetches abilities again.
        abilities = null;
    }

    public void destroy() {
        // Forwards to the inherited onDestroy.
        onDestroy();
    }
}
