/*
 * Abstract room presenter that keeps per-user caches and the room id, and shows dialogs and
 * animations on whichever activity RuntimeData reports as current. Gifts go through showGift or
 * showSpecialGift. These split gifts by scene, adjust SVGA URLs from the user's effect setting,
 * create one shared GiftAnimationController on first use and play a built animation. The
 * controller's finish callback runs checkGiftLayout to attach it to a container. Red packets pass
 * through RedPacketRunnable before showRedPacketDialog picks a dialog type. releaseGiftView and
 * releaseDialogs drop the shared controller and the sign-in dialog, and several overrides here do
 * nothing.
 */
package app.lantaren;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import session.UserSession;

import app.api.ServiceLocator;
import callback.ConfirmCallback;
import app.popup.InterActionDialog;
import app.popup.UserRedPacketDialog;
import app.popup.SystemRedPacketDialog;
import app.popup.InterActionAlertDialog;
import app.popup.ActionDialog;
import app.router2.BaseRouterActivity;

import com.app.activity.WebActivity;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.DialogCallbackHelper;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.view.RingGiftView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;

import executor.AppExecutors;

import message.SendMessageBuilder;

import org.greenrobot.eventbus.EventBus;

import download.DownloadCallback;

import tracker.AppEventTracker;

import giftdata.GiftSvgUtil;
import giftdata.GiftAnimationBuilder;

public abstract class RoomPresenter extends BaseRouterActivity {

    /**
     * Hashtable rejects null keys and values, so putDynamic with a null userId or a null dynamic
     * throws NullPointerException, unlike the HashMap in userListMap.
     */
    public Map<String, Dynamic> dynamicMap = new Hashtable<>();
    /**
     * Created on the first showGift or showSpecialGift call, shared by both, and set to null by
     * releaseGiftView. checkGiftLayout uses it without a check and is called here only from this
     * controller's finish listener.
     */
    public GiftAnimationController giftAnimController;
    /**
     * Starts empty; setRoomId stores whatever it receives, null or empty included.
     */
    public String roomId = "";
    //用户信息
    public HashMap<String, UserListP> userListMap = new HashMap<String, UserListP>();
    /**
     * One slot for the sign-in dialog: showSignInDialog refills it unless the current one is
     * showing, and releaseDialogs dismisses and clears it.
     */
    public SignInDialog signInDialog;

    /**
     * Any sign-in dialog, visible or not, is dismissed and its reference dropped.
     */
    @Override
    public void releaseDialogs() {
        // The superclass releases its own dialogs before the sign-in dialog is handled here.
        super.releaseDialogs();
        if (signInDialog != null) {
            signInDialog.dismiss();
            signInDialog = null;
        }
    }

    @Override
    public void putDynamic(String userId, Dynamic dynamic) {
        // A later dynamic for the same user replaces the earlier one.
        dynamicMap.put(userId, dynamic);
    }

    @Override
    public void sendMessage(SendMessageBuilder builder) {
        // The pending callback is reset to null before the builder is handed to UserSession for
        // sending.
        setPendingCallback(null);
        BaseRuntimeData.getInstance().getUser();
        UserSession.getInstance().sendMessage(builder);

    }

    @Override
    public Dynamic getDynamic(String userId) {
        return dynamicMap.get(userId);
    }

    @Override
    public boolean isWebActivityShowing() {
        // instanceof is false for null, so with no current activity this returns false; subclasses
        // of WebActivity also count as showing.
        return RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity;
    }

    @Override
    public boolean isLantaRenEnabled() {
        UserSession userSession = UserSession.getInstance();
        return userSession.isLantaRenEnabled();
    }

    /**
     * 释放礼物动画，清空顶层视图
     */
    @Override
    public synchronized void releaseGiftView() {
        if (giftAnimController != null) {
            giftAnimController.release();
        }
        // Setting null makes the next showGift or showSpecialGift build a fresh controller and
        // finish listener.
        giftAnimController = null;
        // getRootTopView creates the top view when it is absent, so this can add an empty
        // LinearLayout just before clearing it. With no current activity it returns null and
        // nothing is removed.
        View topView = getRootTopView();
        if (topView instanceof ViewGroup) {
            ((ViewGroup) topView).removeAllViews();
        }
    }

    @Override
    public void showRedPacket(RedPacket redPacket) {
        // The packet is wrapped in a RedPacketRunnable on the shared executor. That runnable
        // checks activity usability and retries once before calling showRedPacketDialog.
        AppExecutors.getInstance().getExecutor().execute(new RedPacketRunnable(this, redPacket));
    }

    /**
     * redPacket must be non-null because it is read before any check. System packets always show.
     * User packets show only when canShowRedPacket passes and the packet is a user or send
     * packet; anything else is dropped silently. Only a null activity is rejected here, not an
     * unusable one.
     */
    public final void showRedPacketDialog(RedPacket redPacket) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        MLog.i("红包收到id: " + redPacket.getId());
        // canShowRedPacket is evaluated before the user and send type checks. It therefore runs
        // for every non-system packet, including packets that turn out to be neither type.
        if (redPacket.isSystemRedPacket()) {
            SystemRedPacketDialog dialog = new SystemRedPacketDialog(activity, redPacket);
            dialog.show();
        } else if (canShowRedPacket(redPacket) && (redPacket.isUserRedPacket() || redPacket.isSendRedPacket())) {
            UserRedPacketDialog dialog = new UserRedPacketDialog(activity, redPacket);
            dialog.show();
        }
    }

    @Override
    public void setRoomId(String roomId) {
        // Every non-empty id starts another monitor, including a repeat of the current id, so each
        // call adds its own timer.
        if (!TextUtils.isEmpty(roomId)) {
            startTopAppMonitor();
        }
        // Stored even when empty or null; those are the only values that skip the monitor.
        this.roomId = roomId;
    }

    /**
     * 倒计时期间应用不在前台时取消置顶，结束后置顶
     */
    public final void startTopAppMonitor() {
        // A 6000 ms total with a 2000 ms interval gives up to three onTick calls, near 6000, 4000
        // and 2000 ms left, before onFinish.
        CountDownTimer timer = new CountDownTimer(6000, 2000) {
            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("robin", "AppUtil.setTopApp true");
                // Runs once at the end regardless of foreground state, so the top flag ends true
                // whatever the ticks set.
                BaseUtil.setTopApp(context, true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("robin", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                // A null context skips the foreground check and leaves the flag unchanged for that
                // tick.
                if (context != null && !BaseUtil.isRunningForeground(context)) {
                    MLog.i("robin", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }
            }
        };
        timer.start();

    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void putUser(String userId, UserListP user) {
        userListMap.put(userId, user);
    }

    @Override
    public boolean hasUser(String userId) {
        // containsKey counts a user stored with a null value as present. getUser returns null both
        // for that case and for a missing id.
        return userListMap.containsKey(userId);
    }

    @Override
    public UserListP getUser(String userId) {
        return userListMap.get(userId);
    }

    @Override
    public void removeUser(String userId) {
        userListMap.remove(userId);
    }

    @Override
    public Map<String, Dynamic> getDynamicMap() {
        // Returns the live map field itself, so changes made by callers alter this presenter's
        // cache.
        return dynamicMap;
    }

    @Override
    public void cleanRoom() {

    }

    @Override
    public void sendMessageToUser(User user, String message) {
        // Null data is passed on and becomes an empty extra in the three-argument form.
        sendMessageToUser(user, message, null);
    }

    @Override
    public void sendMessageToUser(User user, String message, String data) {
        SendMessageBuilder builder = new SendMessageBuilder();
        builder.setUser(user);
        builder.setContent(message);
        // Maps null to an empty extra, so messages built here carry an empty string rather than
        // null.
        if (data == null) {
            builder.setExtra("");
        } else {
            builder.setExtra(data);
        }
        sendMessage(builder);
    }

    @Override
    public void showInteraction(InterAction interaction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Drops the interaction silently when the activity is null or unusable, or when the
        // interaction is null.
        if (!Util.isActivityUseable(activity) || interaction == null) {
            return;
        }
        new InterActionDialog(activity, interaction).show();
    }

    @Override
    public void showInteractionAlert(InterAction interaction) {
        // Only a null activity is rejected here, unlike showInteraction, which also checks
        // usability. Any exception from building or showing the dialog is caught and printed, so
        // it does not reach the caller.
        AppCompatActivity ac = BaseRuntimeData.getInstance().getCurrentActivity();
        if (ac == null) {
            return;
        }
        try {
            new InterActionAlertDialog(ac, interaction).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认后退出登录
     */
    @Override
    public void showInteractionConfirm(final InterAction interaction) {
        AppCompatActivity ac = BaseRuntimeData.getInstance().getCurrentActivity();
        if (ac == null) {
            return;
        }
        // The message is the describe text, or the content when describe is empty: with describe
        // empty and content X, the dialog shows X. interaction is read here, so it must be
        // non-null.
        ConfirmDialog confirmDialog = new ConfirmDialog(ac, interaction.getTitle(), TextUtils.isEmpty(interaction.getDescribe()) ? interaction.getContent() : interaction.getDescribe());
        confirmDialog.setConfirmListener(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // The interaction's sid is passed as the logout source with an empty device id,
                // going through this presenter's logout.
                RoomPresenter.this.logout(interaction.getSid(), "");
            }
        });
        confirmDialog.show();
    }

    @Override
    public void showInteractionUpgrade(InterAction interaction) {
        // super runs before any check, so it sees every call, including calls that end here
        // without a dialog.
        super.showInteractionUpgrade(interaction);
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // With no upgrade info the call ends after super has run. A null interaction is not
        // allowed, because it is read here.
        if (interaction.getUpgrade_info() == null) {
            return;
        }
        FortuneOrCharmUpgradeDialog dialog = new FortuneOrCharmUpgradeDialog(activity);
        dialog.setInterAction(interaction);
        dialog.show();
    }

    @Override
    public void showMedalUpgrade(MedalWS medalWS) {
        // As in showInteractionUpgrade, super runs first. A null medalWS is not allowed, because
        // its upgrade info is read below.
        super.showMedalUpgrade(medalWS);
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (medalWS.getUpgrade_info() == null) {
            return;
        }
        MedalLightUpRemindDialog dialog = new MedalLightUpRemindDialog(activity);
        dialog.setUpgradeInfo(medalWS.getUpgrade_info());
        dialog.show();
    }


    @Override
    public void showActionDialog(InterAction interaction) {
        final InterAction initialAction = interaction;
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(activity)) {
            new ActionDialog(activity, interaction).show();
        } else {
            // One retry after a delay of 200. The retry looks up the current activity again and
            // gives up silently if it is still unusable; otherwise it shows the interaction
            // captured before the delay.
            AppExecutors.getInstance().getExecutor().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                    if (!Util.isActivityUseable(activity)) {
                        return;
                    }
                    new ActionDialog(activity, initialAction).show();
                }
            }, 200);
        }
    }


    @Override
    public void showDisturbConfirm(InterAction action) {
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        // A null action or an unusable activity shows nothing.
        if (Util.isActivityUseable(activity) && action != null) {
            ConfirmDialog2 dialog = new ConfirmDialog2(activity, action.getContent(), "open_disturb", new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onConfirm(String from, String type) {
                    // Confirming asks the server to turn disturb status off. Only a non-null,
                    // successful response updates the cached user and posts the integer 26 on the
                    // default EventBus.
                    ServiceLocator.getMainApi().updateDisturbStatus(false, new RequestDataCallback<User>() {
                        @Override
                        public void dataCallback(User user) {
                            super.dataCallback(user);
                            if (user != null && user.isSuccess()) {
                                // Copies the status from the response, not the requested value,
                                // into the user held by BaseRuntimeData.
                                BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                                EventBus.getDefault().post(26);
                            }
                        }
                    });
                }

                @Override
                public void onCancel(String form) {
                    // Cancel handling goes through DialogCallbackHelper with the listener and the
                    // form tag; close does nothing.
                    DialogCallbackHelper.handleCancel(this, form);
                }

                @Override
                public void onClose(String form) {

                }
            });
            // The button labels read no on the left and yes on the right.
            dialog.setLeftText("否");
            dialog.setRightText("是");
            dialog.show();
        }
    }


    @Override
    public synchronized void showGift(final Gift gift) {
        // Group, room, family and full-LantaRen gifts are refused here. showSpecialGift accepts
        // exactly those four, so any non-null gift passes exactly one of the two filters.
        if (gift == null || gift.isGroupGift() || gift.isRoomGift() || gift.isFamilyGift() || gift.isFullLantaRenGift()) {
            MLog.i("gift showGift", "礼物场景不对");
            return;
        }
        MLog.i("gift", "收到礼物 " + gift.toString());
        // checkGiftAnimIntercept returns false in this class, so every gift that passes the scene
        // filter plays unless a subclass overrides it.
        if (checkGiftAnimIntercept(gift)) {
            MLog.i("gift ", "礼物场景 checkGiftAnimIntercept  拦截了");
            return;
        }
        User user = currentUser.get();
        // Shielding blanks both SVGA URLs on the Gift object itself, so anything reading this gift
        // later also sees them empty.
        if (user.isGiftSpecialEffectShieldingClose()) {
            MLog.i("gift ", "礼物特效 关闭");
            gift.setSvga_url("");
            gift.setBanner_svga_url("");
        } else if (TextUtils.equals(user.getSpecial_effects_type(), "dim")) {
            String dimmedUrl = GiftSvgUtil.dimSvgaUrl(gift.getSvga_url(), 50);
            gift.setSvga_url(dimmedUrl);
        }

        // Created lazily with the context from RuntimeData. The finish listener calls
        // checkGiftLayout each time the controller reports a finish.
        if (giftAnimController == null) {
            giftAnimController = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftAnimController.setOnFinishListener(new GiftAnimationController.OnFinishListener() {
                @Override
                public void onFinish() {
                    checkGiftLayout();
                }
            });
        }
        // Sender and receiver are read without checks and must be non-null. Special is true for
        // any type other than normal, including null, and num is set both as num and as count.
        GiftAnimationBuilder builder = new GiftAnimationBuilder().setSenderName(gift.getSender().getNickname())
                .setSenderAvatar(gift.getSender().getAvatar_url())
                .setSenderId(gift.getSender().getId())
                .setReceiverId(gift.getReceiver().getId())
                .setGiftName(gift.getName())
                .setNum(gift.getNum())
                .setImageUrl(gift.getImage_url())
                .setSvgaUrl(gift.getSvga_url())
                .setContent(gift.getContent())
                .setSpecial(!"normal".equals(gift.getType()))
                .setHighlight(gift.getHighlight())
                .setReceiverName(gift.getReceiver().getNickname())
                .setFrom(gift.getFrom())
                .setBannerSvgaUrl(gift.getBanner_svga_url())
                .setCount(gift.getNum());
        giftAnimController.play(builder);

        // The overlay image also plays when the URL is non-empty and custom animation is on, using
        // the gift's receive flag and no send notice.
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            showAccostAnimation(gift.getImage_url(), gift.isMyReceive(), false);
        }
    }

    @Override
    public synchronized void showSpecialGift(final Gift gift) {
        // Accepts only scene gifts, the complement of showGift's filter; no intercept check runs
        // on this path.
        if (gift == null || !(gift.isRoomGift() || gift.isGroupGift() || gift.isFamilyGift() || gift.isFullLantaRenGift())) {
            MLog.i("gift showSpeciallySceneGift", "礼物场景不对");
            return;
        }
        MLog.i("gift", "收到礼物 " + gift.toString());
        User user = currentUser.get();
        // Same effect handling as showGift: shielding blanks both URLs, and dim mode rewrites only
        // the main one.
        if (user.isGiftSpecialEffectShieldingClose()) {
            MLog.i("gift ", "礼物特效 关闭");
            gift.setSvga_url("");
            gift.setBanner_svga_url("");
        } else if (TextUtils.equals(user.getSpecial_effects_type(), "dim")) {
            String dimmedUrl = GiftSvgUtil.dimSvgaUrl(gift.getSvga_url(), 50);
            gift.setSvga_url(dimmedUrl);
        }
        // Reuses the controller shared with showGift, creating it here if this is the first gift.
        if (giftAnimController == null) {
            giftAnimController = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftAnimController.setOnFinishListener(new GiftAnimationController.OnFinishListener() {
                @Override
                public void onFinish() {
                    checkGiftLayout();
                }
            });
        }
        GiftAnimationBuilder builder = new GiftAnimationBuilder().setSenderName(gift.getSender().getNickname())
                .setSenderAvatar(gift.getSender().getAvatar_url())
                .setSenderId(gift.getSender().getId())
                .setReceiverId(gift.getReceiver().getId())
                .setGiftName(gift.getName())
                .setNum(gift.getNum())
                .setImageUrl(gift.getImage_url())
                .setSvgaUrl(gift.getSvga_url())
                .setContent(gift.getContent())
                .setSpecial(!"normal".equals(gift.getType()))
                .setHighlight(gift.getHighlight())
                .setReceiverName(gift.getReceiver().getNickname())
                .setFrom(gift.getFrom())
                .setBannerSvgaUrl(gift.getBanner_svga_url())
                .setCount(gift.getNum());
        giftAnimController.play(builder);
        MLog.d("morgan", "\"gift\" id: " + gift.getId() + ", name: " + gift.getName() + ", num " + gift.getNum());
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            showAccostAnimation(gift.getImage_url(), gift.isMyReceive(), false);
        }
    }


    public synchronized void showRingGiftAnimation(String ringImagePath, boolean isMeSentThisGift) {
        showAccostAnimation(ringImagePath, isMeSentThisGift, true);
    }

    @Override
    public synchronized void showRingAnimation(final Ring ring, final boolean isMeSentThisGift) {
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
            return;
        }
        // Rings with a missing or empty image URL are dropped before reaching the shared overlay.
        showRingGiftAnimation(ring.getImage_url(), isMeSentThisGift);
    }

    /**
     * 在当前页面上叠加显示大图
     *
     * @param url             图片路径
     * @param isSelfReceive   是否为接收方
     */
    public synchronized void showAccostAnimation(final String url, final boolean isSelfReceive, final boolean showSendNotice) {
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        MLog.e("ring","showAccostAnimation "+isSelfReceive);
        // The activity is checked before posting, and the runnable uses this captured activity
        // rather than looking it up again.
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = activity.findViewById(android.R.id.content);
                RingGiftView ringGiftView = new RingGiftView(activity);
                ringGiftView.setId(R.id.fl_ring_gift);
                ringGiftView.setReceiver(isSelfReceive);
                // Each call adds a new RingGiftView with id fl_ring_gift. Earlier ones are not
                // removed here, so several views can share that id.
                content.addView(ringGiftView);
                MLog.d("robin", "图片url:" + url);
                ringGiftView.loadImage(url);
            }
        });

    }

    public void sendAgoraDialog(AgoraDialog dialog, boolean sayHi) {
        UserSession userSession = UserSession.getInstance();
        // Handling is left to UserSession; showAgoraDialog calls this with sayHi false.
        userSession.handleAgoraDialog(dialog, sayHi);
    }

    @Override
    public void showAgoraDialog(AgoraDialog dialog) {
        sendAgoraDialog(dialog, false);
    }

    public final void checkGiftLayout() {
        // A container supplied by UserSession takes priority. Otherwise one is found or built
        // inside the current activity's content view.
        if (UserSession.getInstance().getGiftContainer() != null) {
            giftAnimController.attachTo(UserSession.getInstance().getGiftContainer());
        } else {
            final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity == null) {
                MLog.i("gift", "checkGiftLayout activity is null");
                return;
            }
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            ViewGroup giftContainer = contentView.findViewById(R.id.rl_gift_container);
            if (giftContainer == null) {
                // Inflated with no parent, so its layout params come from the addView call below.
                giftContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null, false);
                int width = DisplayHelper.getWindowRealWidth(RuntimeData.getInstance().getContext());
                int height = DisplayHelper.getWindowRealHeight(RuntimeData.getInstance().getContext());
                // A size below 1 on either side switches both sides to MATCH_PARENT; for example,
                // 1080 by 0 becomes MATCH_PARENT by MATCH_PARENT.
                if (width < 1 || height < 1) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                MLog.i("gift", "checkGiftLayout w:" + width + " h:" + height);
                contentView.addView(giftContainer, new ViewGroup.LayoutParams(width, height));
            }
            // The controller is reattached on every finish, so it uses whichever container is
            // found or added here.
            giftAnimController.attachTo(giftContainer);
            // Brings the root top view above the gift container; getRootTopView adds that view
            // first if it is missing.
            View topView = getRootTopView();
            if (topView != null) {
                topView.bringToFront();
            }
        }
    }

    @Override
    public View getRootTopView() {
        // Returns null when there is no activity. Otherwise it finds root_top_view in the content
        // view or creates a full-size LinearLayout with that id, so later calls reuse the same
        // view.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        View topView = contentView.findViewById(R.id.root_top_view);
        if (topView == null) {
            topView = new LinearLayout(RuntimeData.getInstance().getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            topView.setId(R.id.root_top_view);
            contentView.addView(topView, layoutParams);
        }
        return topView;
    }

    @Override
    public void openWebPage(String url, boolean withHeader) {
        openActivity(WebActivity.class, url, withHeader);
    }

    @Override
    public void logout(String from, String diffDeviceId) {
        // super.logout runs first. Then the lang field is refreshed, login status is set false,
        // the event tracker is reset and the waiting indicator is hidden.
        super.logout(from, diffDeviceId);
        updateLangField();
        BaseRuntimeData baseRuntimeData = BaseRuntimeData.getInstance();
        baseRuntimeData.setLoginStatus(false);
        AppEventTracker.getInstance().reset();
        this.hideWaiting();
    }

    public final void updateLangField() {
        HTTPCaller caller = HTTPCaller.Instance();
        RuntimeData runtimeData = RuntimeData.getInstance();
        // Sets the lang common field on HTTPCaller from RuntimeData, so later requests carry the
        // current language.
        caller.updateCommonField("lang", runtimeData.getLang());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onShare(ShareB share) {

    }

    @Override
    public void downloadFile(String url, DownloadCallback callback) {

    }

    @Override
    public void onMedalRemoved(MedalWS medalWS) {

    }

    @Override
    public void onNotify(String type, String data) {

    }

    /**
     * Empty in this class, like the other bare overrides around it; the given callback is never
     * invoked here.
     */
    @Override
    public void loadUrlList(RequestDataCallback<ProtocolUrlListP> callback) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public void stopPlayback() {

    }

    @Override
    public void loadThemes(RequestDataCallback<ClientThemesP> callback) {

    }

    @Override
    public void showSignInDialog(final InterAction redPacketBig) {
        // Deferred to the executor, so the current activity is read when the task runs, not when
        // this method is called.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }

                // A showing dialog blocks a second one. A dialog that exists but is hidden is
                // replaced without being dismissed.
                if (signInDialog != null && signInDialog.isShowing()) {
                    return;
                }

                signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });
    }

    /**
     * Returns false here. An override that returns true makes showGift stop after logging, before
     * any URL changes or playback.
     */
    public boolean checkGiftAnimIntercept(Gift gift){

        return false;
    }

}
