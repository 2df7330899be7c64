/*
 * A bottom-sheet card for one user in a live room. The user object and the flags roomId, liveMode,
 * manageable, opponentAnchor and selfSide are shared state, and bindUser redraws every view from
 * them. Each setter and each reply calls bindUser, so the setters and loadUserInfo may come in any
 * order. loadUserInfo swaps in the room's copy of the user. Follow, mute and kick act on the
 * server, then change the local user and redraw rather than reloading it.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ServiceLocator;
import app.image.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

/**
 * A user's card in a live room: profile, follow and home page. Opened from the anchor's own room
 * (liveMode) with manage rights, it also offers mute and kick as far as the server allows them
 * for that user; never for oneself, the PK opponent anchor or the opponent's side.
 */
public class UserInfoDialog extends BaseDialog {
    /**
     * Starts as the constructor's argument and is replaced by the room's copy. While it is null
     * nothing is drawn, and every click except close is ignored.
     */
    private User user;
    private String roomId;
    private boolean liveMode;
    private boolean manageable;
    private boolean opponentAnchor;
    /**
     * Defaults to true, so a card never told its side counts as the viewer's own side.
     */
    private boolean selfSide = true;

    private final ImageLoader imageLoader;
    private final ImageView avatarView;
    private final ImageView nobleView;
    private final TextView nicknameView;
    private final TextView idView;
    private final TextView ageView;
    private final TextView opponentView;
    private final LevelView levelView;
    private final TextView followView;
    private final TextView muteView;
    private final TextView kickView;

    public UserInfoDialog(Context context, User user) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_user_info);
        // Full width, height that fits the content, pinned to the bottom of the screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
        avatarView = findViewById(R.id.iv_avatar);
        nobleView = findViewById(R.id.iv_noble);
        nicknameView = findViewById(R.id.tv_nickname);
        idView = findViewById(R.id.tv_user_id);
        ageView = findViewById(R.id.tv_age);
        opponentView = findViewById(R.id.tv_opponent_anchor);
        levelView = findViewById(R.id.lv_user_level);
        followView = findViewById(R.id.tv_follow);
        muteView = findViewById(R.id.tv_mute);
        kickView = findViewById(R.id.tv_kick);

        // One listener serves all five tappable views and routes by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v.getId());
            }
        };
        followView.setOnClickListener(clickListener);
        muteView.setOnClickListener(clickListener);
        kickView.setOnClickListener(clickListener);
        findViewById(R.id.tv_homepage).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);

        // Assigned only after every view is found, because bindUser writes to those views.
        this.user = user;
        bindUser();
    }

    public void setOpponentAnchor(boolean opponentAnchor) {
        this.opponentAnchor = opponentAnchor;
        bindUser();
    }

    public void setSpecialFlag(boolean opponentAnchor) {
        setOpponentAnchor(opponentAnchor);
    }

    public void setSelfSide(boolean selfSide) {
        this.selfSide = selfSide;
        bindUser();
    }

    /**
     * Passes liveMode as manageable too. A card opened outside live mode can never manage, and one
     * opened in live mode may, subject to the other checks in canManage.
     */
    public void loadUserInfo(int userId, String roomId, boolean liveMode) {
        loadUserInfo(userId, roomId, liveMode, liveMode);
    }

    public void setup(int userId, String roomId, boolean liveMode) {
        loadUserInfo(userId, roomId, liveMode);
    }

    public void showUser(int userId, String roomId, boolean liveMode) {
        loadUserInfo(userId, roomId, liveMode);
    }

    /**
     * Shows what is known of the user at once and replaces it with the room's view of the user
     * (follow state, mute state, rights) when that arrives.
     */
    public void loadUserInfo(final int userId, String roomId, boolean liveMode, boolean manageable) {
        // Stored before the first bindUser so the immediate draw already uses the new flags.
        // roomId is also what sendRoomAction later sends.
        this.roomId = roomId;
        this.liveMode = liveMode;
        this.manageable = manageable;
        bindUser();
        ServiceLocator.getLiveRoomApi().getRoomUser(roomId, userId, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                // A null reply, or one arriving after the dialog is destroyed, is ignored.
                if (result == null || isDestroyed()) {
                    return;
                }
                // On failure the previously shown user stays on screen and only the reason is
                // toasted.
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                user = result;
                bindUser();
            }
        });
    }

    private boolean isSelf() {
        // Compared as strings, since the runtime user id is held as a String. A null user is never
        // self.
        return user != null && TextUtils.equals(String.valueOf(user.getId()), BaseRuntimeData.getInstance().getUserId());
    }

    private boolean canManage() {
        // Example: the anchor, in live mode with manage rights, opens a viewer on their own side
        // who is neither the opponent anchor nor themselves, so this is true. The server's
        // can_forbidden and can_kick flags then decide each button.
        return liveMode && manageable && selfSide && !opponentAnchor && !isSelf();
    }

    private void bindUser() {
        if (user == null) {
            return;
        }
        imageLoader.loadImageWithPlaceholder(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
        nicknameView.setText(user.getNickname());
        idView.setText("ID:" + user.getId());
        ageView.setText(user.getAge());
        // Hidden when the age is empty, so no blank label is left.
        ageView.setVisibility(TextUtils.isEmpty(user.getAge()) ? View.GONE : View.VISIBLE);
        levelView.setLevel(user.getFortune_level_info());
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(View.GONE);
        } else {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.loadImageFromUrl(user.getNoble_icon_url(), nobleView);
        }
        opponentView.setVisibility(opponentAnchor ? View.VISIBLE : View.GONE);
        // There is no follow button on one's own card.
        followView.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        followView.setText(user.isFollowing() ? "已关注" : "+关注");
        muteView.setVisibility(canManage() && user.isCan_forbidden() ? View.VISIBLE : View.GONE);
        // The label shows the action a tap performs, which depends on whether the user is
        // currently muted.
        muteView.setText(user.isForbidden() ? "解除禁言" : "禁言");
        kickView.setVisibility(canManage() && user.isCan_kick() ? View.VISIBLE : View.GONE);
    }

    private void onActionClick(int id) {
        // Close is handled before the null check, so it works even when no user was ever bound.
        if (id == R.id.iv_close) {
            dismiss();
        } else if (user == null) {
            return;
        } else if (id == R.id.tv_homepage) {
            ServiceLocator.getRouter().openUserDetail(user.getId());
            dismiss();
        } else if (id == R.id.tv_follow) {
            toggleFollow();
        } else if (id == R.id.tv_mute) {
            // The new state is taken from the current one before the request. On success only the
            // local flag flips and the card redraws, with no reload.
            final boolean mute = !user.isForbidden();
            sendRoomAction(mute ? "banned" : "cancel_banned", new Runnable() {
                @Override
                public void run() {
                    user.setForbidden(mute);
                    bindUser();
                }
            });
        } else if (id == R.id.tv_kick) {
            // A successful kick closes the card, since the user is no longer in the room.
            sendRoomAction("kick", new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    private void toggleFollow() {
        // Follow uses setIntStatus and unfollow uses setIntAction. The choice comes from the state
        // shown when tapped.
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null || isDestroyed()) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setFollowing(follow);
                    bindUser();
                }
                // The toast comes after the state update and also shows on failure.
                showToast(result.getError_reason());
            }
        };
        if (follow) {
            ServiceLocator.getMainApi().setIntStatus(user.getId(), callback);
        } else {
            ServiceLocator.getMainApi().setIntAction(user.getId(), callback);
        }
    }

    private void sendRoomAction(String action, final Runnable onSuccess) {
        // Sends the action name, the roomId from loadUserInfo (still null if it was never called)
        // and the user id as text.
        ServiceLocator.getLiveRoomApi().sendRoomMessage(action, roomId, String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null || isDestroyed()) {
                    return;
                }
                // The success step runs before the toast. On failure nothing changes locally.
                if (result.isSuccess()) {
                    onSuccess.run();
                }
                showToast(result.getError_reason());
            }
        });
    }
}
