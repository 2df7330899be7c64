/*
 * Drives the home tab through SquarePresenter's view and tabMenus. loadConfig fetches the "home"
 * menus and the ticker items in two independent requests. loadTabs fetches the first page of
 * nearby users, and loadUser checks the current user's newbie guide. The speed mode is a string
 * held here: startSpeedMode sets it and shows it as the router title, and clearSpeedMode resets
 * it. startThrowBall sets it before its dialog request and clears it again when the reply reports
 * an error.
 */
package square;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.yuanfen.square.SquarePresenter;
import app.yuanfen.square.SquareTopMenuView;
import audio.AudioPlayer;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: its pager tabs (with the first page of recommended users), the top menus, the
 * news ticker and the speed mode (audio or video matching, or throw ball) the user is in.
 */
public class YuanFenPresenter extends SquarePresenter {
    public static boolean visible;

    public List<Televisions> televisions = new ArrayList<>();
    public String speedMode;
    public String throwBallRules;
    public AudioPlayer audioPlayer;
    /**
     * True only after a menus reply succeeded, so getTabs can tell "not loaded" (null) from
     * "loaded but empty".
     */
    private boolean menusLoaded;

    public YuanFenPresenter(SquareTopMenuView view) {
        super(view);
    }

    public void loadConfig() {
        ServiceLocator.getApiService().fetchAppMenus("home", new RequestDataCallback<AppMenusP>(this) {
            @Override
            public void dataCallback(AppMenusP p) {
                // A failed or error reply leaves the earlier menus and rules as they were.
                if (!checkCallbackData(p, false) || p.getError() != CoreProtocol.ERROR_NONE) {
                    return;
                }
                menusLoaded = true;
                // Replaced rather than appended, so calling loadConfig again does not duplicate
                // tabs; null menus leave an empty list.
                tabMenus.clear();
                if (p.getMenus() != null) {
                    tabMenus.addAll(p.getMenus());
                }
                throwBallRules = p.getThrow_ball_rules();
                view.showMenus(tabMenus);
            }
        });
        ServiceLocator.getApiService().fetchTelevisions("home", new RequestDataCallback<TelevisionsListP>(this) {
            @Override
            public void dataCallback(TelevisionsListP p) {
                // A missing or empty ticker list is ignored, so the last non-empty ticker stays.
                if (!checkCallbackData(p, false) || p.getError() != CoreProtocol.ERROR_NONE || p.getTelevisions() == null
                        || p.getTelevisions().isEmpty()) {
                    return;
                }
                televisions.clear();
                televisions.addAll(p.getTelevisions());
                view.clearMenus();
            }
        });
    }

    /** The first page of recommended users, with the tabs the pager shows; null when it failed. */
    public void loadTabs() {
        // A new empty UserListP asks for the first page.
        ServiceLocator.getUserDynamicApi().getNearbyUsers(new UserListP(), new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP p) {
                view.showUserList(checkCallbackData(p, false) && p.getError() == CoreProtocol.ERROR_NONE ? p : null);
            }
        });
    }

    public void loadUser() {
        ServiceLocator.getMainApi().fetchCurrentUser(new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (!checkCallbackData(user, false) || user.getError() != CoreProtocol.ERROR_NONE) {
                    return;
                }
                // The empty state is shown only for a user without a newbie guide; with one,
                // nothing happens here.
                if (user.getNewbie_task_guide() == null) {
                    view.showEmptyState();
                }
            }
        });
    }

    public List<TabMenu> getTabs() {
        return menusLoaded ? tabMenus : null;
    }

    public List<Televisions> getTelevisions() {
        return televisions;
    }

    public Televisions getTelevision(int position) {
        // Out-of-range positions give null: with 3 items, position 3 or -1 returns null.
        return position < 0 || position >= televisions.size() ? null : televisions.get(position);
    }

    public String getThrowBallRules() {
        return throwBallRules;
    }

    public String getSpeedMode() {
        return speedMode;
    }

    /** Matching goes on in the speed-dating screen; the menu shows it as matching meanwhile. */
    public void startSpeedMode(String mode) {
        // An empty mode is ignored, so the current mode stays.
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        speedMode = mode;
        getRouter().showTitle(mode);
    }

    /** The user agreed to leave the current mode for the one given. */
    public void confirmSpeedMode(String mode) {
        // The mode is cleared first, so if the new one is empty, startSpeedMode returns and
        // speedMode stays null.
        clearSpeedMode(null);
        startSpeedMode(mode);
    }

    public void closeSpeedMode(String type) {
        // Posts the boxed integer 21 on the default EventBus, the same event hideIntimacySvga
        // posts.
        EventBus.getDefault().post(21);
    }

    public void clearSpeedMode(String mode) {
        // Example: clearSpeedMode(null) or ("") gives null, while clearSpeedMode("video") sets
        // "video".
        speedMode = TextUtils.isEmpty(mode) ? null : mode;
    }

    public void hideIntimacySvga(String mode) {
        // Only the throw-ball mode posts the event.
        if ("throw_ball".equals(mode)) {
            EventBus.getDefault().post(21);
        }
    }

    /** Throwing the ball is matching too: the menu shows it until the match ends; the server's popup names who caught it. */
    public void startThrowBall() {
        // The mode is set and announced with CustomBus(8, mode) before the request, so the menu
        // shows matching while the request runs.
        speedMode = "throw_ball";
        EventBus.getDefault().post(new CustomBus(8, speedMode));
        ServiceLocator.getChatDialogApi().getThrowBallDialog(String.valueOf(getUser().getId()), new RequestDataCallback<ThrowBallDialogInfo>(this) {
            @Override
            public void dataCallback(ThrowBallDialogInfo info) {
                if (!checkCallbackData(info, true)) {
                    return;
                }
                if (info.isErrorNone()) {
                    getRouter().showThrowBall(info);
                } else {
                    // On a server error the mode is undone, the close event posted and the reason
                    // shown.
                    clearSpeedMode(null);
                    closeSpeedMode("throw_ball");
                    view.showToast(info.getError_reason());
                }
            }
        });
    }

    public boolean isRedPacketActive() {
        User user = getUser();
        // With no user signed in, the result is false.
        return user != null && user.getSystem_red_packet_progress() != null;
    }

    public boolean isFirstGuideShown() {
        // The key holds the user id, so each account gets its own flag; unlike isRedPacketActive,
        // getUser() is dereferenced directly here.
        return SPManager.getInstance().getBoolean("birthday_guide" + getUser().getId(), false);
    }

    public void markGuideShown() {
        SPManager.getInstance().putBoolean("birthday_guide" + getUser().getId(), true);
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void initAudioPlayer() {
        // Each call replaces the player; getAudioPlayer returns null before the first call.
        audioPlayer = new AudioPlayer();
    }
}
