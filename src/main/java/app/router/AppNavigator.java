/*
 * Turns the presenter's UI requests into screens and dialogs. Most overrides open one activity
 * through the inherited openActivity helpers, sometimes with a parameter, a text or a request
 * code, and many pick an Auth variant when isAuthBlockDistrict() is true. Dialog methods fetch the
 * current activity from RuntimeData and usually check it with Util.isActivityUseable. Several keep
 * their dialog in a field so a second call can see it is still showing, and releaseDialogs drops
 * references to dialogs no longer showing. Family, voice room and live room entry consult
 * RtcManager and LiveManager, and may leave a live room and continue after a short Handler delay.
 */
package app.router;

import invite.share.LinkShareDialog;
import invite.share.PosterShareDialog;
import invite.share.ShareDialog;

import dynamic.DynamicLikeEvent;
import dynamic.TopicPushRequest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import session.UserSession;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.dialog.ThrowBallDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.sylevik.permissionmannager.FoxPermissionManagerActivity;
import com.module.chatlist.ChatListDialogHY;
import com.module.hy.voiceroom.dialog.manage.VoiceRoomManageActivityDialogHY;
import com.module.hy.voiceroom.dialog.rank.VoiceRoomRankActivityDialog0HY;
import com.module.hy.voiceroom.dialog.setting.setbackground.LantaRenSetBackGroundActivityDialogHY;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;

import java.util.List;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.activity.AuthMyAuthActivity;
import k.i.w.i.m.assemble.activity.HYAboutMeActivity;
import k.i.w.i.m.assemble.activity.HYAboutMeActivityAuth;
import k.i.w.i.m.assemble.activity.HYAccountSettingActivity;
import k.i.w.i.m.assemble.activity.HYAudioTagActivity;
import k.i.w.i.m.assemble.activity.HYBindMobileActivity;
import k.i.w.i.m.assemble.activity.HYBlackListActivity;
import k.i.w.i.m.assemble.activity.HYEditInfoActivity;
import k.i.w.i.m.assemble.activity.HYFeeSettingActivity;
import k.i.w.i.m.assemble.activity.HYGeneralSettingActivity;
import k.i.w.i.m.assemble.activity.HYMonologueActivity;
import k.i.w.i.m.assemble.activity.HYMySettingActivity;
import k.i.w.i.m.assemble.activity.HYMySettingActivityAuth;
import k.i.w.i.m.assemble.activity.HYNickNameActivity;
import k.i.w.i.m.assemble.activity.HYNobleSettingActivity;
import k.i.w.i.m.assemble.activity.HYNotificationSettingActivity;
import k.i.w.i.m.assemble.activity.HYOccupationActivity;
import k.i.w.i.m.assemble.activity.HYPrivacySettingActivity;
import k.i.w.i.m.assemble.activity.HYSayHelloActivity;
import k.i.w.i.m.assemble.activity.HYTagActivity;
import k.i.w.i.m.assemble.activity.HYTeenagersPasswordActivity;
import k.i.w.i.m.assemble.activity.HYTopicSquareDetailsActivity;
import k.i.w.i.m.assemble.activity.HYTopicSquareListActivity;
import k.i.w.i.m.assemble.activity.HYUserDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiAliRealNameAuthActivity;
import k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity;
import k.i.w.i.m.assemble.activity.KiwiAuthChatActivity;
import k.i.w.i.m.assemble.activity.KiwiAuthSystemChatActivity;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiChatMenuActivity;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateLantaRenActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivityAuth;
import k.i.w.i.m.assemble.activity.KiwiFamilyApplyActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyBlackActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyJoinConditionActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyUpdateActivity;
import k.i.w.i.m.assemble.activity.KiwiFeedBackActivity;
import k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiFullScreenPlayActivity;
import k.i.w.i.m.assemble.activity.KiwiGoddessSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatListActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiLiveRoomSearchActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCameraActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifResultActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiMedalTabActivity;
import k.i.w.i.m.assemble.activity.KiwiMineDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAlbumActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAuthActivity;
import k.i.w.i.m.assemble.activity.KiwiNetworkReportActivity;
import k.i.w.i.m.assemble.activity.KiwiP2pVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiPerfectInformationActivity;
import k.i.w.i.m.assemble.activity.KiwiPermissionSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiPhoneLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity;
import k.i.w.i.m.assemble.activity.KiwiQuickReplyActivity;
import k.i.w.i.m.assemble.activity.KiwiRealNameAuthenticationActivity;
import k.i.w.i.m.assemble.activity.KiwiRedpacketRainActivity;
import k.i.w.i.m.assemble.activity.KiwiRelationshipActivity;
import k.i.w.i.m.assemble.activity.KiwiReportActivity;
import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiSpeedDatingActivity;
import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersStatusActivity;
import k.i.w.i.m.assemble.activity.KiwiUserGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiGarvaVexActivity;
import k.i.w.i.m.assemble.activity.KiwiVideoGoddessActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenFinishActivity;
import k.i.w.i.m.assemble.activity.KiwiWatcherTabActivity;
import k.i.w.i.m.assemble.activity.MineDynamicActivityAuth;
import k.i.w.i.m.assemble.activity.UserDynamicActivity;
import k.i.w.i.m.assemble.activity.UserDynamicActivityAuth;
import k.i.w.i.m.assemble.auth.HYEditInfoActivityAuth;
import k.i.w.i.m.assemble.auth.HYUserDetailActivityAuth;
import k.i.w.i.m.live.seelive.SeeLiveActivityKiwi;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;
import k.i.w.i.share.select.ShareSelectActivity;

import org.greenrobot.eventbus.EventBus;

import popup.AccountStatusDialog;
import app.popup.PopupDialog;
import app.popup.FirstRechargeDialog;
import app.popup.JoinFamilyLimitDialog;
import app.popup.FastDialog;
import app.popup.LoveFlowerDialog;
import app.popup.FamilyDialog;
import app.popup.GiftDialog;

import callback.ConfirmCallback;

import view.BaseView;

import app.api.ApiLocator;
import app.api.ServiceLocator;
import app.chatroom.ChatPresenter;
import download.DownloadCallback;
import executor.AppExecutors;
import live.LiveManager;
import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;
import app.image.BaseUserActivity;
import rtc.RtcManager;
import stack.ActivityStack;
import teenagers.TeenagersPasswordDialog;
import app.lantaren.RoomPresenter;

import z.albert.wish_list_f.manage.WishManageDialog;

public class AppNavigator extends RoomPresenter {
    /**
     * Kept so showChatListDialog can report a list that is already open instead of stacking a
     * second one; a reference to a closed dialog is replaced on the next call.
     */
    public ChatListDialogHY chatListDialog;
    /**
     * Set only by the fallback branch of showPopup; the styled popups are not tracked here.
     */
    public PopupDialog popupDialog;
    /**
     * Lets showWebRecharge refuse to open a second web recharge dialog while one is visible.
     */
    public WebRechargeDialog webRechargeDialog;
    /**
     * Current chat tip banner; showChatTip skips while it is showing, and releaseDialogs removes
     * its views and clears it.
     */
    public TopTipView topTipView;
    /**
     * Written by ShowConfirmTask when it runs, and dismissed by loginByUserId once a login reply
     * carrying a user arrives.
     */
    public AccountStatusDialog confirmDialog;
    /**
     * Set by showThrowBall and cleared by dismissThrowBallDialog, or by releaseDialogs once it is
     * no longer showing.
     */
    public ThrowBallDialog throwBallDialog = null;


    /**
     * The share dialog is built inside the default executor's task, so the current activity is
     * read when the task runs, not at call time; an unusable activity drops the request.
     */
    @Override
    public void showShareDialog(final ShareParam param) {
        AppExecutors.getDefault().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) return;
                new ShareDialog(activity, param).show();
            }
        });
    }

    /**
     * Logs in again with the given id sent as a string. Only KiwiLoginActivity and
     * KiwiPhoneLoginActivity receive the user; any other top screen gets only the toast.
     * With a null user or no current CoreActivity, nothing happens and confirmDialog stays open.
     */
    public void loginByUserId(int userId) {
        // The id is sent as its decimal string, so 1024 becomes "1024".
        ServiceLocator.getMainApi().requestLogin(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // The current CoreActivity is read when the reply arrives, so the screen that
                // receives the user is whichever one is in front at that moment.
                CoreActivity currentCoreActivity = RuntimeData.getInstance().getCurrentCoreActivity();
                if (currentCoreActivity != null && user != null) {
                    if (user.isSuccess()) {
                        if (currentCoreActivity instanceof KiwiLoginActivity) {
                            ((KiwiLoginActivity) currentCoreActivity).updateUser(user);
                        } else if (currentCoreActivity instanceof KiwiPhoneLoginActivity) {
                            ((KiwiPhoneLoginActivity) currentCoreActivity).refreshUser(user);
                        }
                    }
                    // The reply's error_reason is toasted whether or not the login succeeded,
                    // after any login screen has been updated.
                    showToast(user.getError_reason());
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void showUserCard(User user) {
        openActivityWithParam(KiwiChatMenuActivity.class, user);
    }

    @Override
    public void dismissDialog() {
        openActivity(HYFeeSettingActivity.class);
    }

    @Override
    public void showInteraction(InterAction response) {
        openActivityWithParam(KiwiRedpacketRainActivity.class, response);
    }

    @Override
    public void bindFamilyCallback(DynamicLikeEvent dynamicLikeEvent) {
        // Request code 25 belongs to this picture preview alone; every fixed request code in this
        // class is used by only one method.
        openActivityForResultWithParam(KiwiPicturePreviewActivity.class, dynamicLikeEvent, 25);
    }

    @Override
    public void showToast2(String toast) {
        openActivityWithText(KiwiFamilyDetailActivity.class, toast);
    }

    @Override
    public void showError(String errorMsg) {
        openActivityWithText(MainActivity.class,errorMsg);
    }

    /**
     * Checks run in a fixed order: normal web dialog, then Android diamond dialog, then an
     * external web URL preceded by a "recharge"/"web" statistics event. A type matching none of
     * the three is only logged.
     */
    @Override
    public void showRecharge(Recharge recharge) {
        if (recharge == null) {
            MLog.i("Recharge", "rechargeB is null");
            return;
        }
        MLog.i("Recharge", "rechargeB type " + recharge.getType());
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRechargeDialog(recharge);
        } else if (recharge.isRechargeWeb()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "web");
            openWebUrl(recharge.getRecharge_url());
        }
    }

    @Override
    public void showEmpty() {
        openActivity(KiwiGuardActivity.class);
    }

    /**
     * Opening is suppressed while UserSession reports freezing; hideAll and showVideo use the same
     * guard.
     */
    @Override
    public void showTitle(String title) {
        if (UserSession.getInstance().isFreezing()) {
            return;
        }

        openActivityWithText(KiwiSpeedDatingActivity.class,title);
    }

    /**
     * Dispatches on the popup's style string. Only the fast dialog and the fallback popup get the
     * shared listener, and only the fallback is stored in popupDialog. "block_login" reuses
     * showTipDialog with the popup's title and content. An unknown or null style falls through to
     * the generic PopupDialog.
     */
    @Override
    public void showPopup(TipPopup p) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        if (p == null) return;
        if (TextUtils.equals(p.getStyle(), "first_recharge")) {
            new FirstRechargeDialog(activity, p).show();
        } else if (TextUtils.equals(p.getStyle(), "block_login")) {
            showTipDialog(p.getTitle(), p.getContent());
        }else if (TextUtils.equals(p.getStyle(), "join_family_limit")) {
            new JoinFamilyLimitDialog(activity, p).show();
        }else if (TextUtils.equals(p.getStyle(), "fast_dialog_limit")) {
            FastDialog fastDialog = new FastDialog(activity, p);
            fastDialog.setListener(listener);
            fastDialog.show();
        } else if (TextUtils.equals(p.getStyle(), "love_tree")) {
            new LoveFlowerDialog(activity, p).show();
        } else {
            popupDialog = new PopupDialog(activity, p);
            popupDialog.setListener(listener);
            popupDialog.show();
        }
    }

    /**
     * Wraps the ids in a fresh Family so showFamily can compare the id and forward the red packet
     * id to enterFamily.
     */
    @Override
    public void showCount(int familyId, String redpagetId) {
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redpagetId);
        showFamily(family);
    }

    @Override
    public void refreshView() {
        openActivity(KiwiWatcherTabActivity.class);
    }

    @Override
    public void showFamilyLantaRen(FamilyVoiceRoomP familyLantaRenP) {
        openActivityWithParam(LantaRenSetBackGroundActivityDialogHY.class, familyLantaRenP);
    }

    /**
     * When ChatPresenter already holds this family id, the chat screen opens with the given Family
     * and no request is made. Otherwise the server is asked to enter the family, and the returned
     * Family, not the argument, is what the chat screen receives.
     */
    @Override
    public void showFamily(final Family family) {
        if (ChatPresenter.currentFamilyId == family.getId()) {
            openActivityWithParam(KiwiFamilyChatActivity.class, family);
        } else {
            ServiceLocator.getFamilyApi().enterFamily(String.valueOf(family.getId()), family.getRedPacketId(), new RequestDataCallback<Family>() {
                @Override
                public void dataCallback(Family result) {
                    // With no reply object only a toast is shown.
                    if (result == null) {
                        showToast("\u8fdb\u5165\u5bb6\u65cf\u5931\u8d25");
                        return;
                    }
                    if (result.isErrorNone()) {
                        // The voice room branch applies only when the reply has a voice room, a
                        // positive id and isInsideLantaRen() is true; otherwise the chat opens
                        // directly below.
                        if (result.getVoice_room() != null && result.getId() > 0 && result.getVoice_room().isInsideLantaRen()) {
                            // In RTC mode 2 the live room is left first, and the chat opens 200 ms
                            // later through a Handler bound to the looper of the thread running
                            // this callback.
                            if (RtcManager.getInstance().getMode() == 2) {
                                if (RtcManager.getInstance().isOnVideoCall()) {
                                    UserSession.getInstance().isFreezing();
                                } else {
                                    // Leave the live room first, then open the family chat a little later
                                    BaseActivity activity = ActivityStack.getInstance().getTopActivity();
                                    if (activity != null && activity instanceof KiwiSeeLiveActivity) {
                                        ((KiwiSeeLiveActivity) activity).releaseLiveWidget();
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            openActivityWithParam(KiwiFamilyChatActivity.class, result);
                                        }
                                    }, 200);
                                }
                                // Returns in both mode 2 cases so the immediate open further down
                                // does not run as well.
                                return;
                            }

                            // Outside mode 2 the live stream is stopped before the chat opens.
                            LiveManager.getInstance().stop();
                            openActivityWithParam(KiwiFamilyChatActivity.class, result);
                            return;
                        }

                        openActivityWithParam(KiwiFamilyChatActivity.class, result);
                    } else if (result.isGeneralError()) {
                        showToast(result.getError_reason());
                        if (result.getStatus() == 1) return;
                        // The tourist entry is checked first, so when both entries carry this
                        // family id only the tourist one is deleted.
                        if (isInFamilyTourist(family.getId())) {
                            ChatListDM.deleteByUserId(4);
                        } else if (isInFamilyChat(family.getId())) {
                            ChatListDM.deleteByUserId(3);
                        }
                        EventBus.getDefault().post(24);
                    } else {
                        // Any other error goes to presenter.checkCallbackData, with false as its
                        // flag, before the toast.
                        presenter.checkCallbackData(result, false);
                        showToast(result.getError_reason());
                    }
                }
            });
        }
    }

    @Override
    public void showForm(Form form) {
        openActivityWithParam(HYTeenagersPasswordActivity.class, form);
    }

    @Override
    public void showRefresh() {
        openActivity(KiwiPermissionSettingActivity.class);
    }

    /**
     * True only when a family chat entry exists and its ext info carries this family id;
     * showFamily uses it to pick which chat list entry to delete.
     */
    public final boolean isInFamilyChat(int familyId) {
        ChatListDM dm = ChatListDM.getFamilyChatList();
        return (dm != null && dm.getExtInfo().getFamily_id() == familyId);
    }


    @Override
    public void showSubtitle(String subtitle) {
        openActivityWithText(KiwiFamilyApplyActivity.class,subtitle);
    }

    @Override
    public void hideRoomPanel() {
        openActivity(KiwiFeedBackActivity.class);
    }


    @Override
    public void showForbidden() {
        openActivity(HYNobleSettingActivity.class);
    }

    @Override
    public void showIcon() {
        openActivity(HYAccountSettingActivity.class);
    }

    /**
     * In the auth block district the detail screen opens without a result; otherwise it opens for
     * request code 29.
     */
    @Override
    public void showUserForm(UserForm form) {
        if (isAuthBlockDistrict()) {
            openActivityWithParam(HYUserDetailActivityAuth.class, form);
        } else {
            openActivityForResultWithParam(HYUserDetailActivity.class, form, 29);
        }
    }

    @Override
    public void clearList() {
        if (isAuthBlockDistrict()) {
            openActivity(AuthMyAuthActivity.class);
        } else {
            openActivity(KiwiMyAuthActivity.class);
        }
    }

    /**
     * Builds a UserForm for this id marked as coming from "report_user" and hands it to
     * showFamilyRoomForm, which opens KiwiReportActivity.
     */
    @Override
    public void setPageIndex(int id) {
        UserForm userForm = new UserForm();
        userForm.setUserid(id);
        userForm.setFrom("report_user");
        showFamilyRoomForm(userForm);
    }

    /**
     * Reads the current activity from BaseRuntimeData rather than RuntimeData and only null-checks
     * it. The confirm callback adds no action of its own.
     */
    public void showTipDialog(String title, String msg) {


        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) return;
        com.app.dialog.ConfirmDialog cd = new com.app.dialog.
                ConfirmDialog(activity, title, msg);
        cd.setConfirmListener(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {

            }
        });
        cd.show();
    }

    @Override
    public void showHint(String hint) {
        openActivityWithText(KiwiRelationshipActivity.class,hint);
    }

    @Override
    public void bindRoomCallback(TopicPushRequest topicPushRequest) {
        if (isAuthBlockDistrict()) {
            openActivityWithParam(UserDynamicActivityAuth.class, topicPushRequest);
        } else {
            openActivityWithParam(UserDynamicActivity.class, topicPushRequest);
        }
    }

    @Override
    public void showRoomName(String title) {
        openActivityWithText(KiwiLantaRenFinishActivity.class,title);
    }


    @Override
    public void showUserEditForm(UserForm form) {
        openActivityWithParam(KiwiDynamicDetailActivity.class, form);
    }

    /**
     * Shows the wish manage dialog on the current activity only when that activity is usable.
     */
    @Override
    public void hideMenu() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        new WishManageDialog(activity).showDialog();
    }

    /**
     * Builds a UserForm from the id with two empty strings and routes it through showUserForm, so
     * the auth district check and request code 29 apply.
     */
    @Override
    public void showWishIndex(int lantaRenId) {
        UserForm form = new UserForm(lantaRenId, "", "");
        showUserForm(form);
    }

    @Override
    public void showNoNetwork() {
        // Opened for request code 27.
        openActivityForResult(KiwiMyAlbumActivity.class, 27);
    }

    @Override
    public void showUserList() {
        openActivity(KiwiTeenagersStatusActivity.class);
    }

    /**
     * A sent packet always shows. Otherwise the packet's source must match the screen in front:
     * family with KiwiFamilyChatActivity, group with KiwiGroupChatActivity, live with either live
     * activity, chat with KiwiChatActivity, LantaRen with KiwiLantaRenActivity. A family packet
     * while KiwiGroupChatActivity is current returns false, as does a packet with none of these
     * sources or no current activity.
     */
    @Override
    public boolean canShowRedPacket(RedPacket redPacketInfo) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        boolean show = false;
        if (redPacketInfo.isSendRedPacket()) return true;
        if (redPacketInfo.isFromFamily()) {
            show = (activity instanceof KiwiFamilyChatActivity);
        } else if (redPacketInfo.isFromGroup()) {
            show = activity instanceof KiwiGroupChatActivity;
        } else if (redPacketInfo.isFromLive()) {
            show = (activity instanceof KiwiSeeLiveActivity || activity instanceof KiwiStartLiveActivity);
        } else if (redPacketInfo.isFromChat()) {
            show = activity instanceof KiwiChatActivity;
        }  else if (redPacketInfo.isFromLantaRen()) {
            show = activity instanceof KiwiLantaRenActivity;
        }
        return show;
    }

    @Override
    public void showRoom(Room room) {
        openActivityWithParam(KiwiStartLiveActivity.class, room);
    }

    @Override
    public void showMessage(String title) {
        openActivityWithText(KiwiFamilyBlackActivity.class,title);
    }

    @Override
    public void showOnlineUsers() {
        if (isAuthBlockDistrict()) {
            openActivity(KiwiDynamicNotifyActivityAuth.class);
        } else {
            openActivity(KiwiDynamicNotifyActivity.class);
        }
    }

    /**
     * Reached from AccountDialogCallback.onCancel. Confirming calls the inherited cancelAccount
     * with the user id as a string.
     */
    public void showCancelAccountDialog(Activity activity, final User user) {
        com.app.dialog.ConfirmDialog cd = new com.app.dialog.
                ConfirmDialog(activity, "\u662f\u5426\u7acb\u5373\u6ce8\u9500\u8d26\u53f7\uff1f");
        cd.setConfirmText(activity.getString(R.string.confirm));
        cd.setCancelText(activity.getString(R.string.cancel));
        cd.setConfirmListener(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                cancelAccount(String.valueOf(user.getUser_id()));
            }
        });
        cd.show();
    }

    @Override
    public void showProfile() {
        // Opened for request code 20.
        openActivityForResult(HYAudioTagActivity.class, 20);
    }

    @Override
    public void showUserProfile(User user) {
        openActivityWithParam(HYEditInfoActivity.class, user);
    }

    @Override
    public void showBadge(int userId) {
        openActivityWithText(KiwiUserGuardActivity.class,String.valueOf(userId));
    }


    @Override
    public boolean isMainActivity() {
        return RuntimeData.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    /**
     * Mode 2 is handled first: the live room is left and, after a delay, the same family goes
     * through the blocked check and the permission request below.
     */
    @Override
    public void enterFamilyLantaRen(final Family familyInfo) {
        enterFamilyLantaRen(familyInfo, false);
    }

    /**
     * liveLeft is true only on the delayed retry, which keeps the retry from entering the mode 2
     * branch again and looping.
     */
    private void enterFamilyLantaRen(final Family familyInfo, boolean liveLeft) {
        if (!liveLeft && RtcManager.getInstance().getMode() == 2) {
            if (RtcManager.getInstance().isOnVideoCall()) {
                UserSession.getInstance().isFreezing();
            } else {
                // Leave the live room first, then enter the voice room a little later
                BaseActivity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null && activity instanceof KiwiSeeLiveActivity) {
                    ((KiwiSeeLiveActivity) activity).releaseLiveWidget();
                }

                // The retry runs 200 ms later on the looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Continues with the same familyInfo, skipping the mode 2 branch.
                        enterFamilyLantaRen(familyInfo, true);
                    }
                }, 200);
            }
            return;
        }

        // A session blocked under check 3 stops here, before any permission prompt.
        if (UserSession.getInstance().isBlocked(3)) return;
        // Video call permissions are required even to enter the voice room; denial or a forced
        // denial only logs, and nothing opens.
        PermissionManager.getInstance().requestVideoCall(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int mode) {
                // In RTC mode 3 the live stream is started only if it is not already running, so
                // entering twice does not start it twice.
                if (RtcManager.getInstance().getMode() == 3) {
                    if (!LiveManager.getInstance().isLiving()) {
                        LiveManager.getInstance().start();
                    }
                }

                openActivityWithParam(KiwiLantaRenActivity.class, familyInfo);
            }

            @Override
            public void onPermissionsDenied(int mode, List<PermissionInfo> permissions) {
                MLog.i("family_chat", "\u8fdb\u8bed\u97f3\u623f \u62d2\u7edd\u7ed9\u89c6\u9891\u901a\u8bdd\u6743\u9650");
            }

            @Override
            public void onForceDenied(int mode) {
                MLog.i("family_chat", "\u8fdb\u8bed\u97f3\u623f \u62d2\u7edd\u7ed9\u89c6\u9891\u901a\u8bdd\u6743\u9650");
            }
        });
    }

    @Override
    public void resetView() {
        openActivity(KiwiP2pVideoActivity.class);
    }

    /**
     * A true status opens KiwiFinishSeeLiveActivity, and a false one opens KiwiFinishLiveActivity,
     * both with the title as text.
     */
    @Override
    public void setSwitch(String title, boolean status) {
        if (status) {
            openActivityWithText(KiwiFinishSeeLiveActivity.class, title);
        } else {
            openActivityWithText(KiwiFinishLiveActivity.class,title);
        }
    }

    /**
     * Asks the voice room API to prepare the room, then builds a throwaway BaseUserActivity with a
     * null view just to reach checkCallbackData. If that check passes, a successful reply gets the
     * id copied onto it and opens KiwiCreateLantaRenActivity; a failed one shows its error reason.
     */
    @Override
    public void showTip(final String id) {
        ServiceLocator.getLantaRenApi().prepareRoom(id, new RequestDataCallback<VoiceRoomPrepare>() {
            @Override
            public void dataCallback(VoiceRoomPrepare lantaRenPrepare) {
                BaseUserActivity baseUserActivity = new BaseUserActivity() {
                    @Override
                    public BaseView getIView() {
                        return null;
                    }
                };
                boolean checkCallback = baseUserActivity.checkCallbackData(lantaRenPrepare, false);
                if (!checkCallback) return;
                if (lantaRenPrepare.isSuccess()) {
                    lantaRenPrepare.setId(id);
                    openActivityWithParam(KiwiCreateLantaRenActivity.class, lantaRenPrepare);

                } else {
                    showToast(lantaRenPrepare.getError_reason());
                }

            }
        });
    }

    /**
     * Both edit info screens use request code 26, so a result handler need not tell the two
     * variants apart.
     */
    @Override
    public void showRoomClosed() {
        if (isAuthBlockDistrict()) {
            openActivityForResult(HYEditInfoActivityAuth.class, 26);
        } else {
            openActivityForResult(HYEditInfoActivity.class, 26);
        }
    }

    @Override
    public void showPopupTip(TipPopup tipPopup) {
        showPopup(tipPopup);
    }


    @Override
    public void showRoomMenu() {
        openActivity(KiwiLivingCertifActivity.class);
    }

    @Override
    public void showFightPanel() {
        openActivity(KiwiNetworkReportActivity.class);
    }

    /**
     * Drops references only to dialogs that are no longer showing, so a visible dialog keeps its
     * field and still blocks duplicates. The chat tip is always torn down: its views are removed
     * and the field is cleared even while it is showing.
     */
    @Override
    public void releaseDialogs() {
        super.releaseDialogs();
        if (webRechargeDialog != null && !webRechargeDialog.isShowing()) {
            webRechargeDialog = null;
        }
        if (popupDialog != null && !popupDialog.isShowing()) {
            popupDialog = null;
        }

        if (throwBallDialog != null && !throwBallDialog.isShowing()) {
            throwBallDialog = null;
        }

        if (topTipView != null) {
            topTipView.removeAllViews();
            topTipView = null;
        }
    }

    /**
     * Busy means the user session is freezing, the same flag that suppresses showTitle, hideAll
     * and showVideo.
     */
    @Override
    public boolean isDataSourceBusy() {
        return UserSession.getInstance().isFreezing();
    }

    @Override
    public void showForbiddenList() {
        openActivity(HYGeneralSettingActivity.class);
    }

    /**
     * Shuts down live state and clears the session cache before opening the login screen; NEW_TASK
     * together with CLEAR_TASK makes login the root of a cleared task.
     */
    @Override
    public void hideWaiting() {
        LiveManager.getInstance().release();
        LiveManager.getInstance().clear();
        UserSession.getInstance().clearCache();
        openActivityWithFlags(KiwiLoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Shown only when the current activity is a SimpleCoreActivity; otherwise the info is dropped.
     * A new dialog replaces the field without dismissing any earlier one.
     */
    @Override
    public void showThrowBall(ThrowBallDialogInfo throwBallDialogInfo) {
        AppCompatActivity act = RuntimeData.getInstance().getCurrentActivity();
        if (throwBallDialogInfo == null) return;
        if (act instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(act, throwBallDialogInfo);
            throwBallDialog.show();
        }
    }

    @Override
    public void showVideoUrl(String url) {
        openActivityWithText(KiwiFamilyListPageActivity.class,url);
    }

    @Override
    public void showFamilyCard(Family familyInfo) {
        openActivityWithParam(KiwiManagementFamilyActivity.class, familyInfo);
    }


    @Override
    public void showCancel() {
        openActivity(KiwiCoverVideoActivity.class);
    }


    @Override
    public void showFamilyDetail(Family familyInfo) {
        openActivityWithParam(KiwiFamilyMembersActivity.class, familyInfo);

    }

    /**
     * Opened for request code 16, with the string as text.
     */
    @Override
    public void showLockStatus(String str) {
        openActivityForResultWithText(HYMonologueActivity.class, str, 16);
    }

    @Override
    public void hideFamily() {
        openActivity(KiwiPerfectInformationActivity.class);
    }

    @Override
    public void showLantaRen(VoiceRoomBaseP lantaRenBaseP) {
        openActivityWithParam(VoiceRoomRankActivityDialog0HY.class, lantaRenBaseP);
    }

    @Override
    public void showGroupList() {
        openActivity(KiwiGoddessSettingActivity.class);
    }

    @Override
    public void showTopBar() {
        // Opened for request code 21.
        openActivityForResult(KiwiLivingCameraActivity.class, 21);
    }

    /**
     * Opens KiwiTeenagersActivity with the option flag set to true.
     */
    @Override
    public void showSeats() {
        openActivityWithOption(KiwiTeenagersActivity.class, true);
    }

    /**
     * Skipped when there is no usable activity or no upgrade info. The dialog is also told whether
     * the user is in a live room and the activity stack's source.
     */
    @Override
    public void showMedalUpgrade(MedalWS response) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        if (response.getUpgrade_info() == null) return;
        MedalNobleLightUpRemindDialog upgradeRemindDialog = new MedalNobleLightUpRemindDialog(activity);
        upgradeRemindDialog.setUpgradeData(response.getUpgrade_info(), ActivityStack.getInstance().isInLiveRoom(),
                ActivityStack.getInstance().getSource());
        upgradeRemindDialog.show();
    }

    @Override
    public void bindCallbacks() {
        openActivity(KiwiCreateFamilyActivity.class);
    }

    @Override
    public void initViews() {
        openActivity(KiwiPhoneLoginActivity.class);

    }

    @Override
    public void showLiveRoom(final LiveRoomP liveRoom) {
        // During an RTC call there are two paths. If live, the stream is stopped and the room is
        // cached and opened 300 ms later. If not, the room goes into the chat cache under
        // "audience_goto_live" and event 50 is posted on EventBus. Neither path runs the blocked
        // check.
        if (RtcManager.getInstance().isCalling()) {
            if (LiveManager.getInstance().isLiving()) {
                LiveManager.getInstance().stop();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiLocator.getAppFacade().putCacheValue("live_rooms", liveRoom);
                        openActivity(KiwiSeeLiveActivity.class);
                    }
                }, 300);
            } else {
                getChatCache().put("audience_goto_live", liveRoom);
                EventBus.getDefault().post(50);
            }
            return;
        }

        // Outside a call, blocked check 2 applies; the room is then stored under "live_rooms" and
        // KiwiSeeLiveActivity opens with no intent parameter.
        if (UserSession.getInstance().isBlocked(2)) return;
        ApiLocator.getAppFacade().putCacheValue("live_rooms", liveRoom);
        openActivity(KiwiSeeLiveActivity.class);
    }

    /**
     * Shown at most once per user, and never to women or in the auth block district. The per-user
     * flag is cleared before the activity check, so a call without a usable activity still uses up
     * the one reminder.
     */
    @Override
    public void showLikeDynamicRemind() {
        if (BaseRuntimeData.getInstance().getUser().isWomen()) return;
        if(isAuthBlockDistrict())return;
        if (!SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true)) return;
        SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        new LikeDynamicRemindDialog(activity).show();
    }

    /**
     * True only when a family tourist entry exists and its ext info carries this family id.
     */
    public final boolean isInFamilyTourist(int familyId) {
        ChatListDM dm = ChatListDM.getFamilyTourist();
        return (dm != null && dm.getExtInfo().getFamily_id() == familyId);
    }

    /**
     * The caller's from value doubles as the request code, so results for this screen arrive under
     * whatever code was passed.
     */
    @Override
    public void showFamilyLevel(Family family, int from) {
        openActivityForResultWithParam(KiwiFamilyUpdateActivity.class, family, from);

    }

    /**
     * Opening a chat with oneself does nothing. Ids 1, 2 and 5 open the system chat with the id as
     * text, so 5 gives "5"; every other id opens the normal chat with the whole form. Each path
     * picks the auth variant in the auth block district.
     */
    @Override
    public void showAddUser(UserForm form) {
        if (form.userid == BaseRuntimeData.getInstance().getUser().getId()) return;
        // These accounts open the system chat
        if (form.userid == 1 ||
                form.userid == 2 ||
                form.userid == 5) {

            if (isAuthBlockDistrict()) {
                openActivityWithText(KiwiAuthSystemChatActivity.class, String.valueOf(form.userid));
            } else {
                openActivityWithText(KiwiSystemChatActivity.class, String.valueOf(form.userid));
            }
        } else {
            if (isAuthBlockDistrict()) {
                openActivityWithParam(KiwiAuthChatActivity.class, form);
            } else {
                openActivityWithParam(KiwiChatActivity.class, form);
            }
        }
    }



    /**
     * Wraps the id in a UserForm with empty strings and routes it through showAddUser, so the self
     * check and the system id check apply.
     */
    @Override
    public void setProgress(int roomId) {
        UserForm form = new UserForm(roomId, "", "");
        showAddUser(form);
    }

    /**
     * Records the current time under the user id followed by "create_dynamic_guide_time" before
     * opening the create screen. The form may be null, as passed by showCloseOption.
     */
    @Override
    public void showRemoveUser(UserForm form) {
        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time",
                System.currentTimeMillis());
        openActivityWithParam(KiwiCreateDynamicActivity.class, form);
    }

    @Override
    public void showRefreshDone() {
        openActivity(KiwiGarvaVexActivity.class);
    }

    /**
     * Shows the gift dialog for the interaction only on a usable current activity.
     */
    @Override
    public void showInteractionResult(InterAction response) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        new GiftDialog(activity, response).show();
    }

    /**
     * The group chat reaches KiwiGroupChatActivity through the chat cache key "groupChat", not as
     * an intent parameter.
     */
    @Override
    public void showGroupDetail(GroupChat groupChat) {
        getChatCache().put("groupChat", groupChat);
        openActivity(KiwiGroupChatActivity.class);

    }

    @Override
    public void showEditForm(UserForm form) {
        openActivityWithParam(KiwiMedalTabActivity.class, form);
    }

    @Override
    public void hideSearch() {
        openActivity(KiwiGroupChatListActivity.class);
    }

    /**
     * Builds a Family from the id and red packet id and enters its voice room through
     * enterFamilyLantaRen, including the mode 2 handling.
     */
    @Override
    public void showCodeMessage(int id, String str) {
        Family family = new Family();
        family.setId(id);
        family.setRedPacketId(str);
        enterFamilyLantaRen(family);
    }

    @Override
    public void showLogin() {
        // Opened for request code 28.
        openActivityForResult(KiwiCommondWordsActivity.class, 28);
    }

    @Override
    public void showShare(ShareParam sharePar) {
        openActivityWithParam(ShareSelectActivity.class, sharePar);
    }

    @Override
    public void showLink(String text) {
        openActivityWithText(KiwiAnchorEvaluateActivity.class,text);
    }

    /**
     * Shows the session's pending dialog only if it exists, is not closed, cancelled or rejected,
     * and none is already showing.
     */
    @Override
    public void showAgoraDialog() {
        AgoraDialog agoraDialog = UserSession.getInstance().getAgoraDialog();
        if (agoraDialog == null) return;
        if (agoraDialog.isClose()) return;
        if (agoraDialog.isCancel()) return;
        if (agoraDialog.isReject()) return;
        if (UserSession.getInstance().isAgoraShowing()) return;
        UserSession.getInstance().showAgora(agoraDialog);
    }

    /**
     * Only a visible dialog is dismissed and forgotten; a hidden one is left for releaseDialogs to
     * clear.
     */
    @Override
    public void dismissThrowBallDialog() {
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void showRecordStatus() {
        openActivity(HYBlackListActivity.class);
    }


    /**
     * Refuses while a web recharge dialog is visible, so repeated triggers show one dialog; the
     * new dialog gets the shared listener.
     */
    public final void showWebRecharge(final Recharge recharge) {
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            MLog.i("recharge", "activity \u4e0d\u53ef\u7528");
            return;
        }

        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            MLog.i("recharge", "webRechargeDialog \u5df2\u7ecf\u663e\u793a\u8fc7\u4e86");
            return;
        }

        webRechargeDialog = new WebRechargeDialog(activity);
        webRechargeDialog.setRecharge(recharge);
        webRechargeDialog.setListener(listener);
        webRechargeDialog.show();

    }

    @Override
    public void hideAll() {
        if (UserSession.getInstance().isFreezing()) {
            return;
        }

        openActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void showHistory() {
        openActivity(FoxPermissionManagerActivity.class);

    }

    @Override
    public void showFamilyEdit(Family family) {
        openActivityWithParam(KiwiFamilyJoinConditionActivity.class, family);
    }


    @Override
    public void showVideo(VideoForm videoForm) {
        if (UserSession.getInstance().isFreezing()) {
            return;
        }
        openActivityWithParam(KiwiFullScreenPlayActivity.class, videoForm);
    }

    /**
     * Always returns true: when the inherited handler declines, MainActivity is opened and the
     * request still counts as handled.
     */
    @Override
    public boolean handleDownloadRequest(String url, String destination,
                                         DownloadCallback callback) {
        if (super.handleDownloadRequest(url, destination, callback)) {
            return true;
        }
        openActivity(MainActivity.class);
        return true;
    }

    /**
     * Only "normal_verify" opens KiwiRealNameAuthenticationActivity. Any other value, including
     * null or empty after the log line, opens the Ali face screen with the fixed text
     * "ali_face_verify".
     */
    @Override
    public void showSearchResult(String authType) {
        if (TextUtils.isEmpty(authType)) {
            MLog.i("realname_auth", "authType  \u4e3a\u7a7a");
        }
        if (TextUtils.equals(authType, "normal_verify")) {
            openActivityWithText(KiwiRealNameAuthenticationActivity.class, authType);
        } else {
            openActivityWithText(KiwiAliRealNameAuthActivity.class, "ali_face_verify");
        }
    }

    /**
     * Runs on the main thread and reads the current activity at run time. Only "poster" and "link"
     * show a dialog; any other title shows nothing.
     */
    @Override
    public void showTag(final String title) {
        AppExecutors.getDefault().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity act = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(act)) return;
                if (TextUtils.equals(title, "poster")) {
                    PosterShareDialog posterShareDialog = new PosterShareDialog(act, title);
                    posterShareDialog.show();
                }
                if (TextUtils.equals(title, "link")) {
                    LinkShareDialog linkShareDialog = new LinkShareDialog(act, title);
                    linkShareDialog.show();
                }
            }
        });
    }

    /**
     * Same as showCodeMessage with an empty red packet id.
     */
    @Override
    public void showCodeMessageSimple(int familyId) {
        showCodeMessage(familyId, "");
    }

    @Override
    public void showMedal() {
        openActivity(KiwiVideoGoddessActivity.class);
    }

    @Override
    public void showAuth() {
        openActivity(KiwiLiveRoomSearchActivity.class);
    }

    @Override
    public void showTopicList() {
        openActivity(HYTopicSquareListActivity.class);
    }

    @Override
    public void showMySetting() {
        if (isAuthBlockDistrict()) {
            openActivity(HYMySettingActivityAuth.class);
        } else {
            openActivity(HYMySettingActivity.class);
        }
    }

    @Override
    public void showPrivacy() {
        openActivity(HYPrivacySettingActivity.class);
    }

    /**
     * Opened for request code 19.
     */
    @Override
    public void showOccupation() {
        openActivityForResult(HYOccupationActivity.class, 19);
    }

    @Override
    public void showManage(User userInfo) {
        openActivityWithParam(VoiceRoomManageActivityDialogHY.class, userInfo);
    }

    @Override
    public void showGroupMembers(GroupChat groupChat) {
        openActivityWithParam(KiwiGroupMembersActivity.class, groupChat);
    }

    /**
     * Unlike showWebRecharge, no reference is kept, so each call shows a new dialog even when one
     * is already open.
     */
    public final void showRechargeDialog(Recharge recharge) {
        if (recharge == null) return;
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            MLog.i("Recharge", "activity \u4e0d\u53ef\u7528");
            return;
        }

        RechargeDialog chatRechargeDialog = new RechargeDialog(activity);
        chatRechargeDialog.setRecharge(recharge);
        chatRechargeDialog.show();
    }

    /**
     * Wraps the name in a UserForm with false and opens it through showUserEditForm, which leads
     * to KiwiDynamicDetailActivity.
     */
    @Override
    public void showInvite(String name) {
        showUserEditForm(new UserForm(name, false));
    }

    @Override
    public void showTag2() {
        // Opened for request code 18.
        openActivityForResult(HYTagActivity.class, 18);
    }

    /**
     * Passes a null form to showRemoveUser, which still records the guide time.
     */
    @Override
    public void showCloseOption() {
        showRemoveUser(null);
    }


    @Override
    public void showRetry() {
        if (isAuthBlockDistrict()) {
            openActivity(HYAboutMeActivityAuth.class);
        } else {
            openActivity(HYAboutMeActivity.class);
        }
    }

    /**
     * Shows the family dialog only when a usable current activity exists.
     */
    @Override
    public void showFamilyInvite(final Family family) {
        AppCompatActivity act = RuntimeData.getInstance().getCurrentActivity();
        if (act == null || !Util.isActivityUseable(act)) return;
        new FamilyDialog(act, family).show();
    }

    @Override
    public void showAvatar(String url) {
        // Opened for request code 31, with the URL as text.
        openActivityForResultWithText(KiwiQuickReplyActivity.class, url, 31);
    }

    /**
     * A null gift is blocked. While KiwiLantaRenActivity is current, any gift that is not a full
     * LantaRen gift is blocked here; the rest, and every gift on other screens, go to the
     * inherited rule. The method is synchronized on this navigator, so concurrent checks run one
     * at a time.
     */
    @Override
    public synchronized boolean shouldBlockGift(Gift gift) {
        if (gift == null) return true;
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && (activity instanceof KiwiLantaRenActivity)) {
            if (!gift.isFullLantaRenGift()) return true;
        }

        return super.shouldBlockGift(gift);
    }

    @Override
    public void showPermissionDenied() {
        openActivity(HYSayHelloActivity.class);
    }

    @Override
    public void showChatTip(Notify response) {
        // Nothing shows while the app is in the background or while an earlier tip is still
        // visible.
        if (RuntimeData.getInstance().isBack()) {
            MLog.d("chat_tip", "showChatTip \u8f6f\u4ef6\u5728\u540e\u53f0");
            return;
        }
        if (topTipView != null && topTipView.isShowing()) {
            MLog.d("chat_tip", "shtv_contentowChatTip \u6b63\u5728\u663e\u793a\u4e2d");
            return;
        }


        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        // On MainActivity with its location flag set, only tips marked for the chat list get
        // through.
        if (!response.isChat_list_show() && (activity instanceof MainActivity) && ((MainActivity) activity).getLocationFlag()) {
            return;
        }

        // Inside a one-to-one chat the tip shows only when it is marked for the chat list and
        // comes from another sender. The stored chat user id is compared by absolute value, so
        // sender 42 against a stored -42 counts as the same chat and is skipped.
        if (activity instanceof KiwiChatActivity) {
            if (response.isChat_list_show() && response.getSender_id() != Math.abs(ChatListDM.getCurrentChatUserId())) {

            } else {
                return;
            }
        } else if (!response.isChat_list_show() && activity instanceof KiwiSystemChatActivity) {
            return;
        } else if (!response.isChat_list_show() && activity instanceof KiwiFamilyChatActivity) {
            return;
        } else if (!response.isChat_list_show() && activity instanceof KiwiGroupChatActivity) {
            return;
        } else if (activity instanceof KiwiStartLiveActivity) {
            return;
        } else if (activity instanceof SeeLiveActivityKiwi) {
            if (!response.isChat_list_show()) {
                return;
            }
        } else {
            // On any other screen a tip is suppressed during a call that is not audio only.
            if (RtcManager.getInstance().isInCall() && !RtcManager.getInstance().isAudioOnly()) {
                return;
            }
        }

        // A fresh TopTipView is created and stored for each tip, so the showing check above
        // applies to the next call; normal styles one and two use the alternative layout.
        topTipView = new TopTipView(activity);
        if (response.isNormalStyleOne() || response.isNormalStyleTwo()) {
            topTipView.showInActivity(R.layout.layout_chat_top_tip_normal_one, activity);
        } else {
            topTipView.showInActivity(R.layout.layout_chat_top_tip, activity);
        }

        topTipView.showNotify(response);
    }


    @Override
    public void showTopicSquare(TopicSquare detail) {
        openActivityWithParam(HYTopicSquareDetailsActivity.class, detail);
    }

    /**
     * Skipped once any value is stored under the current user's id followed by "teenages_pwd_key".
     * After the dialog is shown, the time is saved under the user id followed by "teenagers_time".
     */
    @Override
    public void showTeenagersPassword(String password) {
        String key = ServiceLocator.getMainApi().getCurrentUser().getId() + "teenages_pwd_key";
        String tempPWD = SPManager.getInstance().getString(key);
        if (!TextUtils.isEmpty(tempPWD)) return;

        CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) return;
        TeenagersPasswordDialog dialog = new TeenagersPasswordDialog(activity, password);
        dialog.show();
        SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "teenagers_time", System.currentTimeMillis());
    }


    @Override
    public void showAuth2(RealPersonAuth auth) {
        openActivityWithParam(KiwiLivingCertifResultActivity.class, auth);
    }


    /**
     * Returns false only when no usable activity exists, and true when the list is already showing
     * or has just been shown. A closed dialog is discarded and a new one is shown through the
     * fragment manager under the tag "chat_list_dialog".
     */
    @Override
    public boolean showChatListDialog() {
        FragmentActivity activity = RuntimeData.getInstance().getCurrentActivity();

        if (!Util.isActivityUseable(activity)) return false;
        if (chatListDialog != null) {
            if (chatListDialog.isShowing()) {
                return true;
            } else {
                chatListDialog = null;
            }
        }
        chatListDialog = new ChatListDialogHY();
        chatListDialog.show(activity.getSupportFragmentManager(), "chat_list_dialog");
        return true;
    }

    /**
     * The confirm dialog is built on the main thread by ShowConfirmTask, which stores it in
     * confirmDialog.
     */
    @Override
    public void showCancelAccountConfirm(final User user) {
        AppExecutors.getDefault().getExecutor().execute(new ShowConfirmTask(this, user));
    }

    @Override
    public void showNotificationSetting() {
        openActivity(HYNotificationSettingActivity.class);
    }

    /**
     * A null option object is replaced with an empty one. The from string is written into its
     * nickname before the screen opens for request code 17, so the caller's object is changed.
     */
    @Override
    public void showNickName(UserOptionP userInfo, String from) {
        if (userInfo == null) {
            userInfo = new UserOptionP();
        }
        userInfo.setNickname(from);
        openActivityForResultWithParam(HYNickNameActivity.class, userInfo, 17);
    }

    @Override
    public void showYShareSelect() {
        if (isAuthBlockDistrict()) {
            openActivity(MineDynamicActivityAuth.class);
        } else {
            openActivity(KiwiMineDynamicActivity.class);
        }
    }

    @Override
    public void hideWaitingList() {
        openActivity(HYBindMobileActivity.class);
    }

    /**
     * Opens the report screen; setPageIndex feeds it forms marked "report_user".
     */
    @Override
    public void showFamilyRoomForm(UserForm form) {
        openActivityWithParam(KiwiReportActivity.class, form);
    }
}
