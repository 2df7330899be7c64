/*
 * Runs a family group chat screen as a widget. It shows the message list, the input bar, gift and
 * air-drop panels, banners, pinned messages and an embedded family voice room, and it implements
 * ChatRoomView so ChatPresenter can push data and events back into the view. Setup happens in
 * three steps: onCreateContent finds the views and wires the layout manager and voice-room view,
 * onAfterCreate builds the adapter and input and reads the Family parameter, and addViewAction
 * attaches the click handlers. New messages reach showChatList, which either appends them to the
 * presenter's chat list under the presenter's lock or holds them in the presenter's pending list
 * until applyPendingMessages flushes them, keeping the list near maxMessageCount. Incoming call
 * invitations pass through onAgoraDialog into pendingCall, and startCall later tears down the
 * voice room and dials that call.
 */
package com.sylevik.family.chat;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chatroom.ChatPresenter;
import app.chatroom.ChatRoomView;
import app.image.BasePresenter;
import base.ImageLoader;

import app.api.ServiceLocator;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmDialog2;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideStyle;
import com.app.views.guideview.GuideView;
import com.app.voicehall.views.VoiceHallBaseView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.sylevik.family.R;
import com.sylevik.family.ranking.FamilyRankingDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.hy.voiceroom.views.VoiceRoomViewHY;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TVNewsView;
import com.bravatro.kiwi.view.TopMessageView;
import com.bravatro.kiwi.view.VideoTopTipView;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.airdrop.AirDropDialog;
import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.sendvoice.SendVoiceResult;
import k.i.w.i.m.sendvoice.SendVoiceType;
import k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import popup.ActionConfirmDialog;
import popup.UserMenuDialog;
import app.popup.UserRedPacketDialog;

import click.ClickLimiter;

import agora.AgoraDialogListener;
import audio.VoiceRecordListener;
import audio.VoiceRecordManager;
import session.UserSession;
import app.calldialog.CallDialogPresenter;
import callstate.CallStateHelper;
import callholder.CallDialogHolder;
import callback.ConfirmCallback;
import callback.NormalClickListener;
import confirm.ConfirmListener;
import executor.AppExecutors;
import guide.GuideStep;
import mention.MentionHelper;
import mention.MentionOptions;
import mention.MentionSpan;
import dialog.DialogItem;
import plusmenu.PlusMenuAdapter;
import helper.DelayedRunner;
import slider.BannerSlide;
import com.app.util.StatusBarHelper;
import voice.SendVoiceHelper;
import lantaren.LantaRenManager;

/**
 * Besides the ChatRoomView callbacks, the AgoraDialogListener methods showAgoraDialog and
 * onCallReversed turn the stored pendingCall into a call and dial it through startCall.
 */
public class FamilyChatWidget extends BaseWidget implements ChatRoomView, AgoraDialogListener {

    /**
     * The presenter owns the chat list, the pending-message list and the lock returned by getLock;
     * every append, trim and flush in this widget goes through it. getPresenter creates it lazily,
     * and onCreateContent already calls methods on it.
     */
    public ChatPresenter presenter;
    public ChatInput2 chatInput;
    public ChatAdapter chatAdapter;
    public FamilyRecyclerView chatRecycler;
    public ImageLoader imageLoader;
    public ImageView chatBgView;
    public ImageView contributeAvatar;
    public Family family;
    public TextView atOwnView;
    public TopMessageView topMessageView;


    public LinearLayout topTagContainer;
    public GiftView giftView;
    public VideoTopTipView videoTopTip;
    /**
     * Forwards a pinned-message menu choice to the presenter, passing -1 as the third argument; a
     * null chat is ignored.
     */
    public TopMessageView.TipMenuListener topMessageListener = new TopMessageView.TipMenuListener() {
        @Override
        public void onMenuItemClick(String action, Chat chat) {
            if (chat == null) {
                return;
            }
            presenter.handleTopMessageAction(action, chat, -1);
        }
    };
    public MemberComingView memberComingView;
    public View titleLayout;
    /**
     * A single listener serves every toolbar and overlay view registered in addViewAction and
     * picks its branch by the clicked view's id.
     */
    public NormalClickListener toolbarClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                exitLantaRenOrApply();
            } else if (v.getId() == R.id.tv_top_right) {
                presenter.getRouter().openFamilyDetail(String.valueOf(presenter.getFamilyId()));
            } else if (v.getId() == R.id.iv_top_right_contribute_avatar) {
                // The family id is a String, so it is parsed here; an id that is not numeric would
                // throw NumberFormatException on this click.
                showRankingDialog(Integer.parseInt(presenter.getFamilyId()));
            } else if (v.getId() == R.id.tv_sign) {
                presenter.signIn();
            } else if (v.getId() == R.id.tv_at_own) {
                // Pending messages are flushed first so the list is complete when the mention
                // position is read. The 300 ms delay lets the posted insert notification reach the
                // adapter before the scroll, and clearChat then hides the mention banner and
                // resets the stored mention count.
                applyPendingMessages();
                if (chatRecycler != null) {
                    chatRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null) {
                                return;
                            }
                            int position = presenter.getAtPosition();
                            if (position >= 0) {
                                // An offset of 0 places the mentioned message at the top edge of
                                // the list.
                                layoutManager.scrollToPositionWithOffset(position, 0);
                            }
                            clearChat();
                        }
                    }, 300);
                }
            } else if (v.getId() == R.id.fl_examine_count) {
                if (presenter.getFamily() != null) {
                    presenter.getRouter().openUrl(presenter.getFamily().getAuth_click_url());
                }
            } else if (v.getId() == R.id.atv_new_message) {
                // Hides the new-message badge, merges any buffered messages, then scrolls to the
                // bottom after a short delay so the inserted rows are laid out first.
                setVisibility(R.id.atv_new_message, View.GONE);
                applyPendingMessages();
                scrollToBottomDelayed();
            } else if (v.getId() == R.id.tv_apply_join) {
                presenter.applyJoin();
            } else if (v.getId() == R.id.iv_create_voice_room) {
                // Acts only when the call permissions are granted. A selected button stands for an
                // open room, because updateLantaRenEntry and showFamilyLantaRen select it when a
                // room exists; in that case the user must confirm the "close" action, which
                // confirmCallback handles, and otherwise a new room is created.
                PermissionManager.getInstance().requestCallPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        MLog.i("family_chat", "有视频通话权限");
                        if (createVoiceButton == null) {
                            return;
                        }
                        if (createVoiceButton.isSelected()) {
                            showConfirmDialog("close", "关闭语音房后，全部成员将下麦，确定关闭语音房吗？");
                        } else {
                            presenter.createLantaRen();
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissionInfos) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                        MLog.i("family_chat", "拒绝给视频通话权限");
                    }
                });

            } else if (v.getId() == R.id.tv_enter_lantaren) {
                if (presenter.getFamily() == null) {
                    return;
                }
                presenter.getRouter().openLantaRen(presenter.getFamily().getId());
            } else if (v.getId() == R.id.air_drop_view) {
                // The dialog is built anew on every click; choosing to send a gift from it opens
                // the batch gift panel for the whole family.
                AirDropDialog airDropDialog = new AirDropDialog(getContext());
                airDropDialog.setSendGiftListener(() -> openBatchGiftPanel());
                airDropDialog.loadAirDropActivities("room", String.valueOf(presenter.getFamilyId()), new AirDropActivities());
                airDropDialog.show();
            }
        }
    };
    /**
     * After a gift is sent the panel is hidden and the send is handed to DelayedRunner. The option
     * type read from giftView is either "familychat_batch" or "familychat_personal", set by
     * openBatchGiftPanel or showMessage.
     */
    public GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift, String result) {
            if (giftView != null && presenter != null) {
                setVisibility(giftView, View.GONE);
                DelayedRunner.sendGift(gift,
                        String.valueOf(presenter.getFamilyId()), "", "familychat", gift.getReceiver_id(), result, giftView.getOptionType(), null);
            }
        }
    };

    public ImageView createVoiceButton;
    /**
     * Bridges events from the embedded voice-room view. A click and a long click on a seat both
     * request the user's info, and the answer returns through showUserInfo as the user menu.
     */
    public VoiceRoomViewHY.LantaRenCallback lantaRenCallback = new VoiceRoomViewHY.LantaRenCallback() {
        @Override
        public void onLantaRenGuide() {
            showLantaRenGuide();
        }

        @Override
        public void onSeatClick(int seatIndex, SeatUser user) {
            presenter.requestUserInfo(user.getUser_id());
        }

        @Override
        public void onCloseMicGuide() {
            // The close-mic guide appears only after the on-mic guide ("step2") has been shown and
            // before it has itself been shown ("step4"); both flags are stored by
            // presenter.setGuideShown.
            if (presenter.isGuideShown("step2") && !presenter.isGuideShown("step4")) {
                showCloseMicGuide();
            }
        }

        @Override
        public void onSeatLongClick(int seatIndex, SeatUser user) {
            presenter.requestUserInfo(user.getUser_id());
        }

        @Override
        public void onRoomRefresh() {
            // A refresh request from the room view simply reloads that view.
            if (lantaRenView != null) {
                lantaRenView.reload();
            }
        }
    };
    public VoiceRoomViewHY lantaRenView;


    public UserMenuDialog userMenuDialog;
    /**
     * Menu items are identified by their title text, compared with string resources, so the titles
     * built in showUserInfo must match these exactly; the literal unblock title is built the same
     * way there.
     */
    public UserMenuDialog.Callback userMenuCallback = new UserMenuDialog.Callback() {
        @Override
        public void onUserFormClick(UserForm form) {
            presenter.getRouter().openUserPage(form);
        }

        @Override
        public void onItemClick(int position, DialogItem item, User user) {
            if (TextUtils.equals(item.getTitle(), getString(R.string.send_gift))) {
                // Passes the chosen user's id to showMessage, which opens the single-user gift
                // panel for that user.
                showMessage(user.getId(), user.getNickname(), user.getAvatar_url());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.find_data))) {
                presenter.getRouter().openUserDetail(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.private_message))) {
                UserForm userForm = new UserForm();
                userForm.setUserid(user.getId());
                userForm.setAvatar_url(user.getAvatar_url());
                ServiceLocator.getRouter().openPrivateChat(userForm);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.forbidden))) {
                presenter.forbid(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.cancel_forbidden))) {
                presenter.cancelForbid(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.at))) {
                presenter.mentionUser(user);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.add_manger))) {
                presenter.setElder(user.getId(), 1);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.permit_manger))) {
                presenter.setElder(user.getId(), 0);
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_kickout))) {
                // The nickname is wrapped in HTML font markup in the prompt, and kickOut runs only
                // after the user confirms.
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "您确定将<font color='#A722FF'>" + user.getNickname() + "</font>踢出家族吗？", true);
                confirmDialog.setCallback(new ConfirmCallback() {
                    @Override
                    public void confirm(Dialog dialog) {
                        presenter.kickOut(user.getId());
                    }
                });
                confirmDialog.show();

            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_invite_mic))) {
                presenter.inviteMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_kic_mic))) {
                presenter.kickMic(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_open_mic))) {
                // Switching the current user's own mic is done locally in the room view; for
                // another user the change is requested through the presenter.
                if (presenter.isSelf(user.getId())) {
                    if (lantaRenView != null) {
                        lantaRenView.switchMic();
                    }
                } else {
                    presenter.openMic(user.getId());
                }
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_close_mic))) {
                if (presenter.isSelf(user.getId())) {
                    lantaRenView.switchMic();
                } else {
                    presenter.closeMic(user.getId());
                }

            } else if (TextUtils.equals(item.getTitle(), getString(R.string.family_voice_room_down_mic))) {
                presenter.downMic();
            } else if (TextUtils.equals(item.getTitle(), "解除拉黑")) {
                presenter.removeBlack(user.getId());
            } else if (TextUtils.equals(item.getTitle(), getString(R.string.pull_black))) {
                presenter.pullBlack(user.getId());
            }
        }
    };

    /**
     * Holds a time in whole seconds since the epoch; onTextChanged2 updates it at most once every
     * 5 seconds.
     */
    public long lastTypingTime;
    public FastReplyListView fastReplyList;

    public AirDropView airDropView;
    public FamilyRankingDialog rankingDialog;
    /**
     * The most recent call invitation, stored by onAgoraDialog. showAgoraDialog and onCallReversed
     * rewrite its fields, startCall dials it, and resetPendingCall clears it when no call is
     * marked active.
     */
    public AgoraDialog pendingCall;
    public SliderLayout bannerSlider;
    public PagerIndicator bannerIndicator;
    public GuideBuilder guideView;

    /**
     * Registered as the session's dialog listener while the voice room is bound in
     * showFamilyLantaRen; each dialog event is handed to the presenter.
     */
    public UserSession.CallListener callDialogCallback = new UserSession.CallListener() {
        @Override
        public void onAgoraDialog(AgoraDialog dialog) {
            if (presenter != null) {
                presenter.handleCallDialog(dialog);
            }
        }
    };
    public View bannerContainer;
    /**
     * Confirming the disband dialog navigates to the main screen with an empty argument;
     * dismissing it does nothing.
     */
    public ConfirmDialog2.ConfirmDialogListener confirmDialogCallback = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String action, String content) {
            presenter.getRouter().openMain("");
        }

        @Override
        public void onDismiss(String action) {

        }
    };

    public TopMessageView.AvatarClickCallback topMessageClickListener = new TopMessageView.AvatarClickCallback() {
        @Override
        public void onAvatarClick(View view, Chat chat) {
            showUserCard(chat.getSender());
        }
    };
    /**
     * Scrolls to the bottom only when the list's height changes, as when the keyboard opens or
     * closes. For example, a height of 1800 that becomes 1100 triggers a scroll, while a change in
     * width alone does not.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (bottom - top != oldBottom - oldTop) {
                scrollToBottomDelayed();
            }
        }
    };
    public TVNewsView tvNewsView;
    private final static String TAG = "family_chat";
    /**
     * Set when the gift item is chosen while the keyboard is up; onPanelClosed reads it, clears it
     * and opens the gift panel once the keyboard has gone.
     */
    public boolean giftPanelOpen = false;
    public PlusMenuAdapter.PlusMenuCallback plusMenuCallback = new PlusMenuAdapter.PlusMenuCallback() {
        /**
         * 加号菜单点击回调
         * @param type 类型
         */
        @Override
        public void onItemSelected(String type) {
            if (TextUtils.equals(type, "image")) {
                // Request code 15 matches the branch in onActivityResult that sends the selected
                // images.
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                openCamera();
            } else if (TextUtils.equals("guessing_game", type)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", type)) {
                sendDiceGame();
            } else if (TextUtils.equals("send_redpacket", type)) {
                // The red packet is tagged with scene "family" and the current family id before
                // the send page opens.
                RedPacket redPacket = new RedPacket("send_redpacket", "family", presenter.getFamilyId());
                ServiceLocator.getRouter().showRedPacketPage(redPacket);
            } else if (TextUtils.equals("gift", type)) {
                if (chatInput == null) {
                    return;
                }
                // Open panels are hidden first. If the keyboard is still showing, the gift panel
                // is deferred through giftPanelOpen rather than opened under the keyboard.
                chatInput.hideVisiblePanels(false);
                if (!chatInput.isKeyboardShown) {
                    openBatchGiftPanel();
                } else {
                    giftPanelOpen = true;
                    chatInput.hideSoftInput(true);
                }
            }

        }
    };

    public ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onPanelShown(View view) {
            MLog.i("chat_trace", "FamilyChatWidget showPanelView");
            onStateChanged();
        }

        @Override
        public void onKeyboardShown() {
            MLog.i("chat_trace", "FamilyChatWidget showSoftInput");
            onStateChanged();
            if (lantaRenView != null && lantaRenView.isShowing()) {
                // While the voice room is shown and the keyboard is up, the banner is hidden with
                // INVISIBLE so it keeps its layout space; refreshBannerVisibilityDelayed restores
                // it when the panel closes.
                setVisibility(R.id.fl_bannner, View.INVISIBLE);
                setVisibility(R.id.pagerIndicator, View.INVISIBLE);
            }
        }

        @Override
        public void onPanelClosed() {
            // 键盘收起后再打开之前请求的礼物面板
            if (giftPanelOpen) {
                giftPanelOpen = false;
                openBatchGiftPanel();
            }
            onStateChanged();
            refreshBannerVisibilityDelayed();
        }

        @Override
        public void onSendMessage(int type, String content, String imgUrl) {
            // ClickLimiter drops sends that come too close together.
            if (ClickLimiter.isLimited()) {
                return;
            }
            if (chatInput == null) {
                return;
            }
            // A non-empty image URL makes the message a reply that carries an image and uses the
            // reply path; otherwise plain text is sent with the given type.
            if (!TextUtils.isEmpty(imgUrl)) {
                presenter.sendReplyText(content, type, imgUrl);
            } else {
                presenter.sendText(content, type);
            }
        }

        @Override
        public void onCommonWordsClick() {
            presenter.getRouter().openCommonWords();
        }

        @Override
        public void onInputReady() {
            // The mention helper is built only once and only after the EditText has a layout. If
            // attaching it throws, the field stays null, and followUser then does nothing.
            if (chatInput == null || mentionHelper != null || chatInput.getEtContent() == null) {
                return;
            }
            if (chatInput.getEtContent().getLayout() == null) {
                return;
            }
            mentionHelper = new MentionHelper();
            mentionHelper.setOptions(new MentionOptions());
            try {
                mentionHelper.attach(chatInput.getEtContent());
            } catch (Exception e) {
                MLog.d(TAG, e.getMessage());
                mentionHelper = null;
            }
        }

        @Override
        public void onTextChanged2(CharSequence s) {
            // Compares whole seconds. With lastTypingTime at 100, a change at second 104 leaves it
            // unchanged, while a change at second 105 sets it to 105.
            if ((System.currentTimeMillis() / 1000) - lastTypingTime >= 5) {
                lastTypingTime = System.currentTimeMillis() / 1000;
            }
        }

        @Override
        public void onEmoticonSelected(EmoticonImage emoticonImage) {
            presenter.sendEmoticon(emoticonImage);
        }


    };


    // 红包弹窗回调
    public UserRedPacketDialog.RedPacketListener redPacketCallback = new UserRedPacketDialog.RedPacketListener() {
        @Override
        public void onRedPacketOpened(RedPacket redPacket) {
            // Finds the index of the chat that holds this red packet by its id; when it is not
            // found (-1), the index stored when the packet was clicked is kept.
            int dataIndex = presenter.findChatIndex(redPacket.getId());
            if (dataIndex != -1) clickedChatIndex = dataIndex;
            if (presenter != null) {
                presenter.onRedPacketOpened(redPacket, clickedChatIndex);
            }
        }

        @Override
        public void onShowMessage(int cmd, String content, String s3) {
            showMessage(cmd, content, s3);
        }
    };
    /**
     * The position of the red-packet message last opened; openRedPacket sets it, and
     * redPacketCallback uses it when it cannot find the packet's chat.
     */
    public int clickedChatIndex;
    public LantaRenManager.StateListener lantaRenStateCallback = new LantaRenManager.StateListener() {

        @Override
        public void onStateChanged() {
            presenter.onLantaRenStateChanged();
        }
    };
    /**
     * Handles the tags passed to showConfirmDialog: "close" closes the current voice room by its
     * id when one exists, and both exit tags leave the widget.
     */
    public ConfirmListener confirmCallback = new ConfirmListener() {
        @Override
        public boolean onConfirm(Object extra) {
            String tag = (String) extra;
            if (TextUtils.equals(tag, "close")) {
                MLog.i("familychat", "presenter.getLantaRenP()==null " + (presenter.getLantaRen() == null));
                if (presenter.getLantaRen() != null) {
                    MLog.i("familychat", "presenter.getLantaRenP().getId==null " + presenter.getLantaRen().getId());
                    presenter.closeLantaRen(presenter.getLantaRen().getId());
                }
            } else if (TextUtils.equals(tag, "exit_apply")
                    || TextUtils.equals(tag, "exit_on_mic")) {
                finishWidget();
            }
            return false;
        }

        @Override
        public void onCancel(Object extra) {

        }
    };
    /**
     * Set by startCall so that resetPendingCall dials pendingCall instead of clearing it; it stays
     * true after the dial.
     */
    public boolean pendingCallActive = false;
    /**
     * Accepting or rejecting sends the reply for the stored call's id. A rejection also plays the
     * close sound through the shared CallDialogPresenter when one is held.
     */
    public VideoTopTipView.ChoiceCallback videoTipCallback = new VideoTopTipView.ChoiceCallback() {

        @Override
        public void onConfirm() {
            if (pendingCall != null) {
                presenter.replyCall(pendingCall.getId(), "accept");
            }
        }

        @Override
        public void onCancel() {
            if (pendingCall != null) {
                presenter.replyCall(pendingCall.getId(), "reject");
            }
            CallDialogPresenter callDialogPresenter = CallDialogHolder.callDialogPresenter;
            if (callDialogPresenter != null) {
                callDialogPresenter.playCloseSound();
            }
        }
    };
    public TVNewsView.NewsCallback tvNewsCallback = new TVNewsView.NewsCallback() {
        @Override
        public void onEnterFamily(String id, String className) {
            // Ids are compared as Strings, so opening the current family only shows a toast; any
            // other id is parsed to int before navigating.
            if (TextUtils.equals(id, presenter.getFamilyId())) {
                showToast("您已经在当前家族");
                return;
            }
            presenter.getRouter().openFamily(Integer.parseInt(id), className);
        }

        @Override
        public void onOpenUrl(String url, String className) {
            presenter.openNews(url, className);
        }
    };
    public BannerSlide.OnClickListener bannerClickCallback = new BannerSlide.OnClickListener() {
        @Override
        public void onClick(BannerSlide slider) {
            // Each slide carries the redirect URL set in setupBanners; an empty URL makes the
            // click do nothing.
            String url = slider.getUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getAppController().getMainRouter().openUrl(url);
            }
        }
    };
    public MentionHelper mentionHelper;
    /**
     * The cap on the size of the displayed chat list, used by applyPendingMessages and
     * showChatList before they append.
     */
    public int maxMessageCount = 1000;
    /**
     * The cap on the pending list while messages are held back; showChatList drops the oldest ones
     * above it.
     */
    public int maxPendingMessages = 1000;

    /**
     * Flushes held-back messages when the list reports that it has reached the bottom.
     * autoScrollEnabled serves as a one-shot gate, so repeated bottom events flush only once until
     * a completed layout or an idle scroll sets it again.
     */
    public FamilyRecyclerView.EventListener loadMoreListener = new FamilyRecyclerView.EventListener() {
        @Override
        public void onReachBottom(boolean reached) {
            if (reached && presenter != null && presenter.getPendingMessages() != null && presenter.getPendingMessages().size() > 0) {
                chatRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoScrollEnabled) {
                            autoScrollEnabled = false;
                            applyPendingMessages();
                        }
                    }
                });
            }
        }
    };

    public boolean autoScrollEnabled = true;
    public SendVoiceHelper sendVoiceHelper;
    public ChatScrollLayoutManager layoutManager;
    /**
     * After each layout pass, flushing is allowed again and the presenter's pending mode is
     * switched back on; applyPendingMessages and showChatList switch it off before they merge.
     */
    public ChatScrollLayoutManager.LayoutListener layoutListener = new ChatScrollLayoutManager.LayoutListener() {
        @Override
        public void onLayoutComplete(RecyclerView.State state) {
            autoScrollEnabled = true;
            if (presenter != null) {
                presenter.setPendingMode(true);
            }
        }
    };
    /**
     * When scrolling stops, flushing is allowed again, and the new-message badge is hidden if the
     * list is at the bottom.
     */
    public RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                autoScrollEnabled = true;
                MLog.d("chat_trace", "isScrollBottom:" + isScrollAtBottom());
                if (isScrollAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.GONE);
                }
            }
        }
    };

    public final void refreshAirDropView() {
        if (airDropView != null) {
            airDropView.refresh();
        }
    }

    /**
     * Expects family to be set, as onAfterCreate and onNewIntent ensure. The avatar is loaded,
     * blurred with a blur argument of 2 and posted to the background view. After that the
     * presenter receives the family, the pinned-message view is keyed to the family id, and the
     * air-drop view is refreshed and reloaded.
     */
    public final void bindFamilyHeader() {
        if (chatBgView != null) {
            if (!TextUtils.isEmpty(family.getAvatar_url())) {
                imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap data) {
                        if (data != null) {
                            imageLoader.blurAsync(getContext(), data, 2, new RequestDataCallback<Bitmap>() {
                                @Override
                                public void dataCallback(Bitmap data2) {
                                    super.dataCallback(data);
                                    if (data2 != null && chatBgView != null) {
                                        // Posting to the view's queue means the bitmap is set on
                                        // the UI thread, whichever thread the blur callback runs
                                        // on.
                                        chatBgView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatBgView.setImageBitmap(data2);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
        presenter.setFamily(family);
        if (topMessageView != null) {
            topMessageView.setTopViewParams(new TopMessageView.TopViewParams(
                    "family_chat", family.getId(), topMessageListener));
        }
        refreshAirDropView();
        if (airDropView != null) {
            airDropView.setFamilyId(presenter.getFamilyId());
        }
        presenter.loadAirDrop();
    }

    /**
     * Picks the action from the packet status. For status 2 or 3 sent by someone else, the
     * sender's profile fields are copied into the packet and the detail page opens. Status 0 grabs
     * the packet. Any other case, including the user's own packet at status 2 or 3, opens its
     * client URL.
     */
    public final void handleRedPacketClick(int position) {
        Chat chat = presenter.getChat(position);
        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) return;
        User sender = chat.getSender();

        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("family");
            redPacket.setScene_id(presenter.getFamilyId());
            redPacket.setNickname(sender.getNickname());
            redPacket.setNoble_frame_url(sender.getNoble_frame_url());
            redPacket.setNoble_icon_url(sender.getNoble_icon_url());
            redPacket.setFortune_level_info(sender.getFortune_level_info());
            redPacket.setCharm_level_info(sender.getCharm_level_info());
            redPacket.setLive_level_info(sender.getLive_level_info());
            redPacket.setReal_person_status(sender.getReal_person_status());
            redPacket.setAvatar_url(sender.getAvatar_url());
            redPacket.setSex(sender.getSex());
            ServiceLocator.getRouter().showRedPacketPage(redPacket);
        } else if (redPacket.getStatus() == 0) {
            presenter.grabRedPacket(position);
        } else {
            presenter.openWeex(redPacket.getClient_url());
        }
    }

    public FamilyChatWidget(Context context) {
        super(context);
    }

    /**
     * Counts the list as at the bottom once one of the last four items is visible. With 50 chats,
     * a last visible position of 46 meets 46 ≥ 46 and returns true; at 45 the answer comes from
     * canScrollVertically(1). A missing list or any exception also returns true, so messages are
     * then appended directly rather than held back.
     */
    public boolean isScrollAtBottom() {
        if (chatRecycler == null) {
            return true;
        }

        try {
            if (layoutManager != null && layoutManager.findLastVisibleItemPosition() >= (presenter.getChats().size() - 4)) {
                return true;
            }
            // 检查是否还能向下滚动
            return !chatRecycler.canScrollVertically(1);
        } catch (Exception e) {
            return true;
        }
    }

    public FamilyChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Leaves the embedded room: audio stops, seats are cleared and the room view is hidden. Then
     * the pending call dialog is shown or the live room is opened. The session call listener is
     * kept while the room is minimized. Afterwards the manager button returns to unselected, fast
     * replies and TV news show again, and any guide is closed. synchronized guards only the
     * posting, not the posted work.
     */
    public synchronized void enterLantaRen(FamilyVoiceRoomP lantaRenP, AgoraDialog agoraDialog, LiveRoomP liveRoomP) {
        DelayedRunner.post(lantaRenView, new Runnable() {
            @Override
            public void run() {
                if (null != lantaRenView) {
                    lantaRenView.stopAudio();
                    lantaRenView.clearSeats();
                    lantaRenView.hideRoom();
                    if (!LantaRenManager.getInstance().minimized) {
                        UserSession.getInstance().setCallListener(null);
                    }
                    UserSession.getInstance().setDialogListener(null);
                    if (agoraDialog != null) {
                        UserSession.getInstance().showCallDialog(agoraDialog, true);
                    } else if (liveRoomP != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.getRouter().openLiveRoom(liveRoomP);
                            }
                        });
                    }
                }
                Family family = presenter.getFamily();
                if (family != null && family.isManager()) {
                    setSelected(createVoiceButton, false);
                    setVisibility(createVoiceButton, View.VISIBLE);
                    setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
                }
                if (fastReplyList != null) {
                    setVisibility(fastReplyList, View.VISIBLE);
                }
                if (tvNewsView != null) {
                    setVisibility(tvNewsView, View.VISIBLE);
                }
                if (guideView != null && guideView.isShowing()) {
                    guideView.dismiss();
                    guideView = null;
                }
            }
        });
    }

    /**
     * Expects pendingCall to be set by onAgoraDialog. It is marked accepted, given the token and
     * channel from the server's answer, and then dialed through startCall.
     */
    @Override
    public void showAgoraDialog(AgoraDialog agoraDialog) {
        pendingCall.setAction("accept");
        pendingCall.setToken(agoraDialog.getToken());
        pendingCall.setChannel_no(agoraDialog.getChannel_no());
        pendingCall.setIs_support_guess(agoraDialog.isIs_support_guess());
        startCall();
    }

    /**
     * Handles a tap on a chat row: image messages open the preview, red-packet messages go through
     * handleRedPacketClick, and other types are ignored.
     */
    @Override
    public void onSeatClick(int position, View itemView) {
        Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        if (chat.isImage()) {
            previewChatImage(position);
        } else if (chat.isRedPacket()) {
            handleRedPacketClick(position);
        }
    }

    @Override
    public void updateSeat(SeatUser seatUser) {
        if (seatUser == null) {
            return;
        }
        // The voice-room view is used through its VoiceHallBaseView type, which is enough to
        // update one seat.
        VoiceHallBaseView voiceHallBaseView = lantaRenView;
        if (voiceHallBaseView != null) {
            voiceHallBaseView.updateSeat(seatUser);
        }
    }

    public final void sendDiceGame() {
        if (ClickLimiter.isLimited()) {
            return;
        }
        // ClickLimiter stops repeated dice sends; the presenter sends the game by its path.
        presenter.sendGame("game/dice");

    }

    /**
     * Merges held-back messages into the chat list while holding the presenter's lock. The cap is
     * applied before the append: with 1020 chats, 20 are removed from the head first; with 1000
     * chats and 30 pending, nothing is removed and rows 1000 to 1029 are announced as inserted, so
     * the list can exceed the cap by one batch until the next merge.
     */
    public final synchronized void applyPendingMessages() {
        if (presenter == null || presenter.getPendingMessages() == null || presenter.getPendingMessages().isEmpty()) {
            return;
        }
        presenter.getLock().lock();
        presenter.setPendingMode(false);
        //移除头部消息、保证总数在1000以内
        int needRemove = presenter.getChats().size() - maxMessageCount;
        trimOldMessages(needRemove);
        int startRange = presenter.getChats().size();
        presenter.getChats().addAll(presenter.getPendingMessages());

        onMessagesInserted(startRange, presenter.getPendingMessages().size());
        presenter.getPendingMessages().clear();
        presenter.getLock().unlock();
    }

    /**
     * Sets up the voice-room controls for a family. When voice rooms are not supported, everything
     * is hidden. Otherwise the button is shown only to members who can create a room, and it is
     * selected when both the family and the presenter hold a room id above 0. The first-time
     * switch guide is shown if needed, the room description shows or hides the tip, and being
     * inside the room starts a join.
     */
    public final synchronized void updateLantaRenEntry(Family family) {
        if (family == null) {
            return;
        }
        if (!family.isIs_support_voice_room()) {
            setVisibility(createVoiceButton, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);

            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            return;
        }
        presenter.setLantaRenState(0);
        if (family.isCan_create_voice_room()) {
            setVisibility(createVoiceButton, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            MLog.i("family_chat", "initLantaRen step1 ");
            if (family.getVoice_room_id() > 0 && presenter.getCurrentLantaRenId() > 0) {
                setSelected(createVoiceButton, true);
            } else {
                setSelected(createVoiceButton, false);
            }

            if (!presenter.isGuideShown("step1")) {
                showSwitchVoiceGuide(createVoiceButton);
            }
        } else {
            setVisibility(createVoiceButton, View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);

        }
        FamilyVoiceRoomP voice_room = family.getVoice_room();
        if (voice_room != null) {//开启了语音房

            if (!TextUtils.isEmpty(voice_room.getDescription())) {
                setText(R.id.tv_famil_voice_room_tip, voice_room.getDescription());
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }
            if (voice_room.isInsideLantaRen()) {
                presenter.joinLantaRen();
            }

        } else {
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);

        }
    }

    /**
     * Leaves at once; the toast is posted 300 ms later on this view.
     */
    public final void showKickedAndExit(final String msg) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        }, 300);
        finishWidget();
    }

    /**
     * Binds the embedded room. The manager button is marked selected, and fast replies and TV news
     * are hidden until enterLantaRen shows them again. The session listeners, the room binding and
     * the room state listener are registered only after the call permissions are granted and when
     * a room object was given.
     */
    @Override
    public void showFamilyLantaRen(FamilyVoiceRoomP lantaRenP) {
        if (lantaRenView == null) {
            return;
        }
        Family family = presenter.getFamily();
        if (family == null) {
            return;
        }
        if (createVoiceButton != null && family.isManager()) {
            createVoiceButton.setSelected(true);
        }
        if (fastReplyList != null) {
            setVisibility(fastReplyList, View.GONE);
        }
        if (tvNewsView != null) {
            setVisibility(tvNewsView, View.GONE);
        }
        MLog.i(TAG, "initLantaRen step2 ");
        PermissionManager.getInstance().requestCallPermissions(new PermissionCallback() {

            @Override
            public void onPermissionsGranted(int requestCode) {
                MLog.i(TAG, "进语音房 有视频通话权限");
                if (lantaRenP != null) {
                    UserSession.getInstance().setCallListener(FamilyChatWidget.this);
                    UserSession.getInstance().setDialogListener(callDialogCallback);
                    lantaRenView.bind(presenter, lantaRenP);
                    LantaRenManager.getInstance().setStateListener(lantaRenStateCallback);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissionInfos) {

                MLog.i(TAG, "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i(TAG, "进语音房 拒绝给视频通话权限");
            }
        });

    }

    /**
     * 隐藏申请加入栏
     */
    @Override
    public void dismissDialog() {
        setVisibility(R.id.rl_apply_join, View.GONE);
    }

    /**
     * 显示Banner
     *
     * @param bannerList Banner列表
     */
    public void setupBanners(List<Banner> bannerList, SliderLayout bannerView) {
        if (bannerView == null) {
            return;
        }
        bannerView.YI8();
        if (bannerList != null && bannerList.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                // Slides are created with the application-level context held by BaseRuntimeData,
                // not the activity.
                BannerSlide sliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                sliderView.image(bannerList.get(i).getImage_url()).scaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(bannerClickCallback);
                sliderView.setIndex(i);
                sliderView.setUrl(bannerList.get(i).getRedirect_url());
                bannerView.Up3(sliderView);
            }
        } else {
            bannerView.setVisibility(View.INVISIBLE);
        }

        // Only one banner: hide the indicator
        if (bannerList != null && bannerList.size() == 1) {
            bannerView.jm15();
            bannerView.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * 切换语音房的引导
     */
    public synchronized void showSwitchVoiceGuide(View view) {
        if (view == null) {
            return;
        }
        guideView = new GuideBuilder(getActivity());
        view.post(new Runnable() {
            @Override
            public void run() {
                guideView.addStep(view,
                        new GuideStep(R.layout.guide_switch_voice_room, R.id.iv_point));
                guideView.setStyle(GuideStyle.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void dismiss() {
                                presenter.setGuideShown("step1", true);
                                if (lantaRenView != null && lantaRenView.isShowing()) {
                                    showLantaRenGuide();
                                }
                            }
                        }).build();
                guideView.show();
            }
        });

    }

    @Override
    public void showRedPacket(RedPacket redPacket) {
        UserRedPacketDialog dialog = new UserRedPacketDialog(getActivity(), redPacket);
        dialog.setCallback(redPacketCallback);
        dialog.show();
    }

    public final void showDisbandDialog(String msg) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(getContext(), confirmDialogCallback,
                msg, getString(R.string.got_it), "");
        confirmDialog.show();
    }

    /**
     * The Handler is bound to the looper of the calling thread, so this must run on a thread with
     * a looper. After 100 ms the scroll is skipped when the list cannot move further down.
     */
    public void scrollToBottomDelayed() {
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        MLog.i("chat_trace", "ChatBaseWidget delayScroll 滚动到底部");
                        if (chatRecycler != null) {
                            if (!chatRecycler.canScrollVertically(1)) {
                                //已经滚动到底部无需刷新
                                return;
                            }
                        }
                        refreshRoom();
                    }
                }, 100);
    }

    /**
     * Jumps to the second-to-last item and then smooth-scrolls to the last, so the animation
     * covers only one row. With 200 chats it jumps to 198 and glides to 199; with 2 chats the jump
     * is skipped because the start index is 0; with none nothing happens.
     */
    @Override
    public void refreshRoom() {
        if (presenter != null && chatRecycler != null) {
            int lastIndex = presenter.getChats().size() - 1;
            int startIndex = lastIndex - 1;
            if (startIndex > 0) {
                chatRecycler.scrollToPosition(startIndex);
            }
            if (lastIndex >= 0) {
                chatRecycler.smoothScrollToPosition(lastIndex);

            }
        }
    }

    /**
     * 根据身份显示管理员或普通成员的上麦引导
     */
    public final void showLantaRenGuide() {
        if (presenter.getLantaRen() != null && presenter.isGuideShown("step1")
                && !presenter.isGuideShown("step2") && presenter.getLantaRen().isManager()) {
            showManagerMicGuide();
        } else if (presenter.getLantaRen() != null && !presenter.isGuideShown("step2")
                && !presenter.getLantaRen().isManager()) {
            showOnWheatGuide();
        }
    }

    @Override
    public void notifyChatChanged(int position) {
        if (chatRecycler != null) {
            // The change notice is posted so it reaches the adapter on the list's thread, after
            // any pending layout.
            chatRecycler.post(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    /**
     * Expects pendingCall to be set. A call already closed is ignored. Otherwise the server's
     * action is taken when it is non-empty, the token and channel are updated, the sender and
     * receiver are swapped, the call is marked reversed, and it is dialed.
     */
    @Override
    public void onCallReversed(AgoraDialog agoraDialog) {
        if (pendingCall.isClose()) {
            return;
        }
        if (!TextUtils.isEmpty(agoraDialog.getAction())) {
            pendingCall.setAction(agoraDialog.getAction());
        }
        pendingCall.setToken(agoraDialog.getToken());
        pendingCall.setChannel_no(agoraDialog.getChannel_no());
        // 交换主叫和被叫
        User receiver = pendingCall.getReceiver();
        pendingCall.setReceiver(pendingCall.getSender());
        pendingCall.setSender(receiver);
        pendingCall.setReverseCall(true);
        startCall();
    }

    @Override
    public void showBanners(List<Banner> bannerList) {
        // A null or empty list hides the banner and the indicator with INVISIBLE, keeping their
        // space.
        if (bannerList != null && bannerList.size() != 0) {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            setupBanners(bannerList, bannerSlider);
        } else {
            setVisibility(R.id.fl_bannner, View.INVISIBLE);
            setVisibility(R.id.pagerIndicator, View.INVISIBLE);
        }
    }

    @Override
    public void showRoomDetail() {
        if (chatInput != null) {
            // Clears the text box only; anything else held by the input stays.
            chatInput.getEtContent().setText("");
        }
    }

    public final void updateFastReplyVisibility() {
        // While the user is in a voice room, fast replies are hidden; otherwise the list is
        // refreshed on its next frame.
        if (presenter.getCurrentLantaRenId() > 0) {
            fastReplyList.setVisibility(View.GONE);
            return;
        }
        if (fastReplyList != null) {
            fastReplyList.post(new Runnable() {
                @Override
                public void run() {
                    if (fastReplyList != null) {
                        fastReplyList.refresh();
                    }
                }
            });
        }
    }

    public final void disableTextInputIfNeeded(Chat lastChat) {
        // A message that is not text unchecks the input's switch; a null or text message changes
        // nothing.
        if (chatInput != null && lastChat != null && !lastChat.isText()) {
            chatInput.setSwitchChecked(false);
        }
    }

    /**
     * Like handleRedPacketClick, except that status 0 opens the grab dialog instead of grabbing at
     * once. The packet is tagged with the family scene, and when the message has a sender, the
     * visitor flag is copied from the family's tourist state.
     */
    @Override
    public void openRedPacket(RedPacket redPacket, int position) {
        clickedChatIndex = position;
        Chat chat = presenter.getChat(position);
        if (chat == null) return;
        if (chat.getSender() != null) {
            redPacket.setIs_visitor(presenter.getFamily().isTourist());
        }
        redPacket.setScene("family");
        redPacket.setScene_id(presenter.getFamilyId());
        if (redPacket.getStatus() == 0) {
            UserRedPacketDialog dialog = new UserRedPacketDialog(getContext(), redPacket);
            dialog.setCallback(redPacketCallback).show();
        } else {
            if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3) && !chat.isSelfSend()) {
                ServiceLocator.getRouter().showRedPacketPage(redPacket);
            } else {
                presenter.openWeex(redPacket.getClient_url());
            }
        }
    }

    /**
     * The event type is chosen by the first predicate that holds, tested in the order written
     * here.
     */
    @Override
    public void showMemberGroup(MemberGroup memberGroup) {
        MLog.d("family", "action:" + memberGroup.getAction());
        if (memberGroup.isEnter()) {
            if (memberComingView == null || presenter.isMemberComingHidden()) {
                return;
            }
            // Member arrival notices are skipped when the view is missing or the presenter has
            // hidden them.
            memberComingView.setVisibility(View.VISIBLE);
            memberComingView.setData(memberGroup);
        } else if (memberGroup.isAuthRemind()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // The review count text and its click URL are stored on the family and then shown by
            // updateExamineCount.
            family.setAuth_num_text(memberGroup.getContent());
            family.setAuth_click_url(memberGroup.getClick_url());
            updateExamineCount(family);
        } else if (memberGroup.isKick()) {
            showKickedAndExit(memberGroup.getContent());
        } else if (memberGroup.isDisband()) {
            showDisbandDialog(memberGroup.getContent());
        } else if (memberGroup.isUpdateName()) {
            setText(R.id.txt_top_center, memberGroup.getContent());
        } else if (memberGroup.isUpdateRankAvatar()) {
            imageLoader.displayImage(memberGroup.getFile_url(), contributeAvatar, R.mipmap.icon_fortune_default_content);
        } else if (memberGroup.isSetElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Sets role code 2 locally, then applies the same rules for the button's selection and
            // visibility as updateLantaRenEntry, and passes the role on to the room.
            family.setRole(2);
            if (!family.isIs_support_voice_room()) {//不支持语音房
                setVisibility(createVoiceButton, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);

                return;
            }
            if (presenter.getCurrentLantaRenId() > 0) {
                setSelected(createVoiceButton, true);
            } else {
                setSelected(createVoiceButton, false);
            }
            setVisibility(createVoiceButton, View.VISIBLE);
            setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);

            syncLantaRenRole(family);
        } else if (memberGroup.isCancelElder()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Sets role code 3 locally and hides the create button; the room is told of the role
            // only when voice rooms are supported.
            family.setRole(3);
            createVoiceButton.setVisibility(View.GONE);
            setVisibility(R.id.iv_create_voice_room_left, View.GONE);

            if (!family.isIs_support_voice_room()) {//不支持语音房
                return;
            }
            syncLantaRenRole(family);
        } else if (memberGroup.isUpdateRole()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // Takes both the role and the create permission from the event; the button is shown
            // only when voice rooms are supported and the member may create one.
            family.setRole(memberGroup.getRole());
            family.setCan_create_voice_room(memberGroup.isCan_create_voice_room());
            if (family.isIs_support_voice_room() && family.isCan_create_voice_room()) {
                if (presenter.getCurrentLantaRenId() > 0) {
                    setSelected(createVoiceButton, true);
                } else {
                    setSelected(createVoiceButton, false);
                }
                setVisibility(createVoiceButton, View.VISIBLE);
                setVisibility(R.id.iv_create_voice_room_left, View.VISIBLE);
            } else {
                setVisibility(createVoiceButton, View.GONE);
                setVisibility(R.id.iv_create_voice_room_left, View.GONE);

            }
            syncLantaRenRole(family);
        } else if (memberGroup.isCreateLantaRen()) {
            Family family = presenter.getFamily();
            if (family == null) {
                return;
            }
            // The locally created room id is read from temporary app data, and a missing value
            // counts as 0. When it is above 0 and differs from the event's room, the event is
            // ignored: local id 12 against event room 15 returns here, while local id 0 goes on.
            Integer lantaRenId = (Integer) presenter.getAppController().getTempData("lantaren_create_local", true);
            if (lantaRenId == null) {
                lantaRenId = 0;
            }
            if (lantaRenId > 0 && lantaRenId != memberGroup.getVoice_room_id()) {
                return;
            }
            if (memberGroup.isInsideLantaRen()) {
                // When the user is already in a call and in a room, nothing changes. Otherwise the
                // current room is left, the new room id is stored, and the room is joined and
                // opened.
                if (CallStateHelper.getInstance().isInCall() && LantaRenManager.getInstance().isInRoom()) {
                    return;
                }
                LantaRenManager.getInstance().leaveRoom();
                family.setVoice_room_id(memberGroup.getVoice_room_id());
                presenter.joinLantaRen();
                presenter.getRouter().openFamilyLantaRen(presenter.getFamily());

            } else if (memberGroup.isFullLantaRen()) {
                // When the room is full, the room page opens only if this client created a room
                // locally.
                if (lantaRenId > 0) {//满员
                    presenter.getRouter().openLantaRen(family.getId());
                }
            }

        } else if (memberGroup.isUpdateLantaRenDes()) {

            // The new description is stored on the family's room and shown in the tip bar, which
            // is hidden when the description is empty.
            FamilyVoiceRoomP voice_room = presenter.getFamily().getVoice_room();
            if (voice_room != null) {
                voice_room.setDescription(memberGroup.getDescribe());
            }
            if (!TextUtils.isEmpty(memberGroup.getDescribe())) {
                setText(R.id.tv_famil_voice_room_tip, memberGroup.getDescribe());
                setVisibility(R.id.cl_voice_room_tip_container, View.VISIBLE);
            } else {
                setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
            }
        } else if (memberGroup.isCloseLantaRen()) {
            FamilyVoiceRoomP voice_room = presenter.getFamily().getVoice_room();
            if (voice_room != null) {
                voice_room.setDescription(memberGroup.getDescribe());
            }
            setVisibility(R.id.cl_voice_room_tip_container, View.GONE);
        } else if (memberGroup.isFamilyLevelUpgrade()) {
            // Shows the level-upgrade dialog with the upgrade info carried by the event.
            FamilyUpgradeRemindDialog familyUpgradeRemindDialog = new FamilyUpgradeRemindDialog(getContext());
            familyUpgradeRemindDialog.setUpgradeInfo(memberGroup.getUpgrade_info());
            familyUpgradeRemindDialog.show();
        }
    }

    /**
     * Copies the member's family role onto the current room object and has the room view redraw
     * its role controls; without a room it does nothing.
     */
    public final void syncLantaRenRole(Family family) {
        FamilyVoiceRoomP p = presenter.getLantaRen();
        if (p == null) {
            return;
        }
        p.setRole(family.getRole());
        if (lantaRenView != null) {
            lantaRenView.refreshRole();
        }
    }

    /**
     * Checks the cases in order: a pending mic application asks to confirm "exit_apply", being on
     * a mic asks to confirm "exit_on_mic", and otherwise the widget leaves at once. The
     * confirmations finish through confirmCallback.
     */
    public void exitLantaRenOrApply() {
        if (lantaRenView != null && presenter.isApplyingMic()) {
            showConfirmDialog("exit_apply", "退出后将取消麦位申请，确认要退出吗？");
        } else if (lantaRenView != null && presenter.isOnMic()) {
            showConfirmDialog("exit_on_mic", "退出后将离开麦位，确认要退出吗？");
        } else {
            finishWidget();
        }
    }

    public void sendGuessingGame() {
        if (ClickLimiter.isLimited()) {
            return;
        }
        presenter.sendGame("game/finger");

    }

    /**
     * Runs on the main thread and shows the new-message badge only when the list is not at the
     * bottom.
     */
    @Override
    public void onRoomClosed() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                boolean atBottom = isScrollAtBottom();
                if (!atBottom) {
                    setVisibility(R.id.atv_new_message, View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the user menu from roles. Other users get private message and mention items, and in a
     * voice room the user can change their own mic or leave it, while managers can switch another
     * user's mic, remove them from it or invite them. Other users also get a gift item; patriarchs
     * can set or remove elders; managers can mute, unmute, kick out, block and unblock. No second
     * menu opens while one is showing.
     */
    @Override
    public void showUserInfo(User u) {
        if (presenter.getFamily() == null) {
            return;
        }
        if (u == null) {
            return;
        }
        List<DialogItem> extraList = new ArrayList<>();
        List<DialogItem> mainList = new ArrayList<>();
        boolean isSelf = presenter.isSelf(u.getId());
        Family family = presenter.getFamily();
        if (!isSelf) {
            mainList.add(new DialogItem(getString(R.string.private_message),
                    -1, R.mipmap.icon_voice_room_category_chat));
            mainList.add(new DialogItem(getString(R.string.at),
                    -1, R.mipmap.icon_voice_room_category_at));
        }
        if (presenter.getLantaRen() != null && (isSelf || family.isManager())) {
            if (isSelf && !u.isLantaRenListener()) {//已经在麦位上
                mainList.add(new DialogItem(getString(R.string.family_voice_room_down_mic),
                        -1, R.mipmap.icon_voice_room_category_down_mic));
                if (u.isMicOpen()) {
                    mainList.add(new DialogItem(getString(R.string.family_voice_room_close_mic),
                            -1, R.mipmap.icon_voice_room_category_close_mic));
                } else {
                    mainList.add(new DialogItem(getString(R.string.family_voice_room_open_mic),
                            -1, R.mipmap.icon_voice_room_category_open_mic));
                }
            } else if (family.isManager()) {//管理员权限
                if (!u.isLantaRenListener()) {//麦位上用户
                    if (u.isMicOpen()) {
                        mainList.add(new DialogItem(getString(R.string.family_voice_room_close_mic),
                                -1, R.mipmap.icon_voice_room_category_close_mic));
                    } else {
                        mainList.add(new DialogItem(getString(R.string.family_voice_room_open_mic),
                                -1, R.mipmap.icon_voice_room_category_open_mic));
                    }
                    mainList.add(new DialogItem(getString(R.string.family_voice_room_kic_mic),
                            -1, R.mipmap.icon_voice_room_category_down_mic));
                } else {
                    mainList.add(new DialogItem(getString(R.string.family_voice_room_invite_mic),
                            -1, R.mipmap.icon_voice_room_category_up_mic));
                }
            }

        }
        if (!isSelf) {
            mainList.add(new DialogItem(getString(R.string.send_gift), -1,
                    R.mipmap.icon_voice_room_category_gift));
        }
        if (family.isPatriarch() && u.isInFamily()) {
            if (u.isElder()) {
                extraList.add(new DialogItem(getString(R.string.permit_manger)));
            } else {
                extraList.add(new DialogItem(getString(R.string.add_manger)));
            }
        }
        if (family.isManager()) {
            if (u.isForbidden()) {
                DialogItem item = new DialogItem(getString(R.string.cancel_forbidden));
                item.setTip(u.getPunish_free_num_text());
                extraList.add(item);


            } else {
                DialogItem item = new DialogItem(getString(R.string.forbidden));
                item.setTip(u.getPunish_free_num_text());
                extraList.add(item);

            }
            extraList.add(new DialogItem(getString(R.string.family_kickout)));
            extraList.add(new DialogItem(u.isIs_black() ? "解除拉黑" : getString(R.string.pull_black)));
        }
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }
        // Viewing one's own card outside a voice room leaves the main list empty, so a gift item
        // is added to keep the main list from being empty.
        if (mainList.isEmpty()) {
            mainList.add(new DialogItem(getString(R.string.send_gift), -1,
                    R.mipmap.icon_voice_room_category_gift));
        }
        userMenuDialog = new UserMenuDialog(getContext(), mainList, extraList, u, "from_family");
        userMenuDialog.setCallback(userMenuCallback);
        userMenuDialog.show();
    }

    public final void startCall() {
        // The flag makes resetPendingCall dial rather than discard the call. showLantaRenDialog
        // first tears down the family voice room. When the call state is busy, dialing waits 300
        // ms.
        pendingCallActive = true;
        showLantaRenDialog(null, null);
        if (CallStateHelper.getInstance().isBusy()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetPendingCall();
                }
            }, 300);

        } else {
            resetPendingCall();
        }
    }

    /**
     * The notice is posted to the list's queue, so the start index and count must be worked out
     * before the caller changes the list again.
     */
    @Override
    public void onMessagesInserted(int startRange, int rangeLength) {
        if (chatAdapter != null) {
            if (chatRecycler != null) {
                chatRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.notifyItemRangeInserted(startRange, rangeLength);
                    }
                });
            }
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Registers the family voice recorder; onProgress passes the recorded file path and its
        // length to the presenter to send.
        VoiceRecordManager.Companion.getInstance().register(
                SendVoiceType.FAMILY.getValue(),
                new VoiceRecordListener() {
                    @Override
                    public void onStart(String filePath) {
                        SendVoiceHelper helper = sendVoiceHelper;
                    }

                    @Override
                    public void onProgress(String filePath, long duration) {
                        presenter.sendVoice(filePath, duration);
                    }

                    @Override
                    public void onFinish(String filePath, SendVoiceResult result) {
                        if (result == SendVoiceResult.TOO_SHORT) {
                            showToast(filePath);
                        }
                    }
                });
        // The input is tagged with the family voice type so its recordings reach the recorder
        // registered above.
        chatInput.setAudioFromType(SendVoiceType.FAMILY);
        chatInput.setCallback(chatInputCallback);
        setViewOnClick(R.id.view_top_left, toolbarClickListener);

        View tv_title = findViewById(R.id.view_top_left);
        if (tv_title != null) {
            // Returning true consumes the long press, so the back view does not fire its click
            // when released.
            tv_title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        setViewOnClick(R.id.tv_top_right, toolbarClickListener);
        setViewOnClick(R.id.iv_top_right_contribute_avatar, toolbarClickListener);
        setViewOnClick(atOwnView, toolbarClickListener);
        setViewOnClick(R.id.tv_sign, toolbarClickListener);
        setViewOnClick(R.id.fl_examine_count, toolbarClickListener);
        setViewOnClick(R.id.tv_apply_join, toolbarClickListener);
        setViewOnClick(R.id.iv_create_voice_room, toolbarClickListener);
        setViewOnClick(R.id.tv_enter_lantaren, toolbarClickListener);
        setViewOnClick(R.id.air_drop_view, toolbarClickListener);
        // tvNewsView and chatRecycler come from onCreateContent, which must already have run.
        tvNewsView.setCallBack(tvNewsCallback);
        if (giftView != null)
            giftView.setCallback(giftCallback);
        chatRecycler.addOnScrollListener(scrollStateListener);
        setViewOnClick(R.id.atv_new_message, toolbarClickListener);
    }

    public void finishWidget() {
        finish();
    }

    /**
     * An id of 0 opens the gift panel for all members. Any other id sets the panel to the personal
     * type, builds a User from the id, nickname and avatar, and shows the gifts for that one user.
     */
    @Override
    public void showMessage(int userID, String nickname, String avatar) {
        if (giftView == null) {
            return;
        }

        //全麦送礼 设置为0
        if (userID == 0) {
            openBatchGiftPanel();
        } else {
            //单用户送礼
            giftView.setOptionType("familychat_personal");
            giftView.setAll(false);
            User user = new User();
            user.setId(userID);
            user.setNickname(nickname);
            user.setAvatar_url(avatar);
            giftView.setFamilyId(presenter.getFamilyId());
            giftView.setSingleUser(user);
            giftView.refreshGifts();
            giftView.showPanel();
        }
    }

    /**
     * Inserts a mention into the input. It needs the mention helper and the "mention" ability;
     * when the ability is not available, the recharge page opens instead. A user already mentioned
     * in the text is not added twice, the typed @ sign is deleted, and the span is coloured with
     * the family's mention colour, or #1AD7FF when there is no family, followed by a space.
     */
    @Override
    public void followUser(User user) {
        if (chatInput == null) {
            return;
        }
        if (mentionHelper == null) {
            return;
        }
        GroupAbilitie groupAbilitie = presenter.getAbility("mention");
        if (groupAbilitie == null) {
            return;
        }
        if (!groupAbilitie.isIs_available()) {
            ServiceLocator.getRouter().showRecharge(groupAbilitie.getRecharge());
            return;
        }
        if (user == null || TextUtils.isEmpty(user.getNickname())) {
            return;
        }
        EditText etContent = chatInput.getEtContent();
        MentionSpan[] spans = etContent.getText().getSpans(0, etContent.length(), MentionSpan.class);
        // Each MentionSpan in the text is checked against the user id, so mentioning the same user
        // twice leaves one span.
        for (MentionSpan span : spans) {
            if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) {
                return;
            }
        }
        chatInput.deleteAtSign();
        String colorStr = "#1AD7FF";
        if (presenter.getFamily() != null) {
            colorStr = presenter.getFamily().getMention_color();
        }
        if (mentionHelper == null) {
            return;
        }
        MentionSpan mentionSpan = new MentionSpan(String.valueOf(user.getId()), user.getNickname(), colorStr);
        Spannable mentionSpannable = mentionHelper.build(mentionSpan);
        chatInput.getEtContent().getText().append(mentionSpannable).append(" ");
    }

    /**
     * After 100 ms the banner and indicator are shown again only when the presenter holds banners;
     * otherwise they stay INVISIBLE.
     */
    public final void refreshBannerVisibilityDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Banner> banners = presenter.getBanners();
                if (banners == null || banners.size() == 0) {

                    setVisibility(R.id.fl_bannner, View.INVISIBLE);
                    setVisibility(R.id.pagerIndicator, View.INVISIBLE);
                } else {
                    setVisibility(R.id.fl_bannner, View.VISIBLE);
                    setVisibility(R.id.pagerIndicator, View.VISIBLE);
                }
            }
        }, 100);
    }

    /**
     * Reject, cancel, close and timeout events only close the top tip, and only when they match
     * the stored call's id. Other events need a peer and a current activity: the peer is the
     * receiver when this user placed the call and the sender otherwise. The dialog is then stored
     * and a new top tip is built on the main thread, which the room manager can close through its
     * callback.
     */
    @Override
    public synchronized void onAgoraDialog(AgoraDialog agoraDialog) {
        if (agoraDialog == null) {
            return;
        }

        if (agoraDialog.isReject() || agoraDialog.isCancel() || agoraDialog.isClose() || agoraDialog.isTimeout()) {
            if (pendingCall != null && videoTopTip != null && agoraDialog.getId().equals(pendingCall.getId())) {
                videoTopTip.dismiss();
            }
            return;
        }


        User user = agoraDialog.isICall() ? agoraDialog.getReceiver() : agoraDialog.getSender();
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (user == null || activity == null) {
            return;
        }
        pendingCall = agoraDialog;
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                videoTopTip = new VideoTopTipView(activity);
                LantaRenManager.getInstance().setCallback(new LantaRenManager.Callback() {
                    @Override
                    public void onCallback() {
                        if (videoTopTip != null && videoTopTip.isShowing()) {
                            videoTopTip.dismiss();
                        }
                    }
                });
                videoTopTip.showInActivity(R.layout.layout_video_top_tip, activity);
                videoTopTip.setCallBack(videoTipCallback);
                videoTopTip.setSence(3);
                videoTopTip.show(agoraDialog);
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The input sees every touch before the normal dispatch, and the event still passes on to
        // the children.
        if (chatInput != null) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 关闭麦克风的引导
     */
    public void showCloseMicGuide() {
        View view = findViewById(R.id.rl_speaker);

        guideView = new GuideBuilder(getActivity());
        if (view == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                guideView.addStep(view,
                        new GuideStep(R.layout.guide_close_microphone, R.id.iv_point));
                guideView.setStyle(GuideStyle.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void dismiss() {
                                presenter.setGuideShown("step4", true);
                            }
                        }).build();
                guideView.show();
            }
        });

    }

    /**
     * 预览聊天中的图片
     *
     * @param position 点击的消息位置
     */
    public final void previewChatImage(int position) {
        if (chatInput != null) {
            chatInput.hideSoftInput(true);
        }
        List<LocalMedia> selectedList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < presenter.getChats().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            if (chat == presenter.getChat(position)) {
                index = selectedList.size();
            }
            LocalMedia local = new LocalMedia();
            local.setMimeType("image/jpeg");
            local.setPath(chat.getImage().getBig_url());
            selectedList.add(local);
        }
        PictureSelectUtil.preview(index, selectedList);
    }

    /**
     * A single ranking dialog is created on first use and reused, with the family id updated
     * before each showing.
     */
    public final void showRankingDialog(int familyId) {
        if (rankingDialog == null) {
            rankingDialog = new FamilyRankingDialog(getActivity());
        }
        rankingDialog.setFamilyId(familyId);
        rankingDialog.show();
    }

    /**
     * 收到聊天消息时更新快捷回复
     */
    @Override
    public void appendChatMsg(ChatMsgDM msg) {
        // While the user is in a voice room and the fast-reply list is visible, the list is hidden
        // and the message is not added.
        if (presenter.getCurrentLantaRenId() > 0 && fastReplyList.isShown()) {
            setVisibility(fastReplyList, View.GONE);
            return;
        }
        if (fastReplyList != null) {
            fastReplyList.addMessage(msg);
        }

    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily the first time it is asked for; later calls return the same presenter.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        return presenter;
    }


    /**
     * 普通成员的上麦引导
     */
    public void showOnWheatGuide() {
        guideView = new GuideBuilder(getActivity());

        View pickMicView = lantaRenView.findViewById(R.id.tv_pick_mic);
        View rlMicView = lantaRenView.findViewById(R.id.rl_mic);
        pickMicView.post(new Runnable() {
            @Override
            public void run() {
                guideView.addStep(pickMicView,
                        new GuideStep(R.layout.guide_on_wheat, R.id.iv_point));
                guideView.addStep(rlMicView,
                        new GuideStep(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setStyle(GuideStyle.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void dismiss() {
                                presenter.setGuideShown("step2", true);
                            }
                        }).build();
                guideView.show();
            }
        });

    }

    /**
     * 移除头部消息
     */
    public void trimOldMessages(int count) {
        if (chatAdapter != null && presenter != null && chatAdapter.getItemCount() > maxMessageCount) {
            for (int i = 0; i < count; i++) {
                if (presenter.getChats() == null) {
                    continue;
                }
                presenter.removeChatAt(i);
                chatAdapter.notifyItemRemoved(i);
                count--;
                i--;
            }
        }
    }

    /**
     * Shows the review-count bar with its text when that text is non-empty and hides it otherwise.
     */
    public final void updateExamineCount(Family family) {
        if (!TextUtils.isEmpty(family.getAuth_num_text())) {
            setVisibility(R.id.fl_examine_count, View.VISIBLE);
            setText(R.id.tv_examine_count, family.getAuth_num_text());
        } else {
            setVisibility(R.id.fl_examine_count, View.GONE);

        }
    }

    @Override
    public void showChatList(List<Chat> msgList) {
        if (chatRecycler == null || presenter == null) {
            return;
        }

        // 不在底部且正在触摸或正在加载历史时，新消息先进入缓存
        if ((isScrollAtBottom() == false && chatRecycler.isUserTouching()) || presenter.isLoadingHistory()) {
            // On the buffering path, the oldest pending messages above the cap are recycled before
            // the new batch is added. With 1005 pending and a cap of 1000, 5 are recycled and then
            // the batch is appended, so the list may exceed the cap by one batch.
            presenter.getLock().lock();
            int removeIndex = presenter.getPendingMessages().size() - maxPendingMessages;
            for (int i = 0; i < removeIndex; i++) {
                presenter.recycleChat(presenter.getPendingMessages().remove(0));
            }
            presenter.getPendingMessages().addAll(msgList);
            presenter.onMessagesChanged();
            presenter.getLock().unlock();
            return;
        }

        // On the direct path, the buffered messages are merged first so order is kept, then the
        // head is trimmed and the batch appended under the lock. After the insert notice, the list
        // scrolls to the bottom 100 ms later.
        chatRecycler.post(new Runnable() {
            @Override
            public void run() {
                MLog.d("chat_trace", "FamilyChatWidget addWsMessage presenter:" + presenter);
                if (presenter == null) return;
                presenter.setPendingMode(false);
                applyPendingMessages();
                //移除头部消息、保证总数在1000以内
                int needRemove = presenter.getChats().size() - maxMessageCount;
                trimOldMessages(needRemove);
                int startRange = presenter.getChats().size();
                presenter.getLock().lock();
                presenter.getChats().addAll(msgList);
                int rangeLength = msgList.size();

                presenter.onMessagesChanged();
                presenter.getLock().unlock();
                MLog.d("chat_trace",
                        "FamilyChatWidget addWsMessage oldSize:" + startRange + " updateSize:" + rangeLength +
                                " 总条数:" + presenter.getChats().size());
                onMessagesInserted(startRange, rangeLength);

                AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshRoom();
                    }
                }, 100);

            }
        });

    }

    @Override
    public void refreshList() {

        // Shows the banner for messages that mention this user; clearChat hides it again.
        if (atOwnView != null) {
            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void showChat(Chat chat) {
        // Clears the input after a message is shown, and for a message with top value 1 also
        // clears the content held by the input.
        disableTextInputIfNeeded(chat);
        if (chatInput == null) {
            return;
        }
        if (chat.getTop() == 1) {
            chatInput.setContent("");
        }
        chatInput.getEtContent().setText("");

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation that onRefresh started for loading history.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onSignInSuccess(Family family) {
        setVisibility(R.id.tv_sign, View.GONE);
    }

    public void openBatchGiftPanel() {
        if (giftView != null) {
            giftView.setOptionType("familychat_batch");
            giftView.setUserId(-1);
            giftView.setFamilyId(presenter.getFamilyId());
            giftView.refreshGifts();
            giftView.showPanel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 15 carries the images picked through the plus menu and sends them all.
        if (requestCode == 15) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            if (mediaList != null && mediaList.size() > 0) {
                presenter.sendImages(mediaList);
            }
        } else if (requestCode == 909) {
            List<LocalMedia> mediaList = PictureSelectUtil.getSelectResult(data);
            if (mediaList == null || mediaList.size() <= 0) {
                return;
            }
            LocalMedia media = mediaList.get(0);
            // Builds the size as width, "X", height; a 1080 by 1920 capture gives "1080X1920",
            // which is sent with the file's real path.
            String size = media.getWidth() + "X" + media.getHeight();
            presenter.sendCapturedImage(media.getRealPath(), size);
        } else if (requestCode == 28) {
            // Code 28 carries a string extra that is sent as a type 0 text message; a missing or
            // empty value is ignored.
            String filePath = data.getStringExtra("str");
            if (TextUtils.isEmpty(filePath))
                return;
            presenter.sendText(filePath, 0);
        }
    }

    public void openCamera() {
        // The camera is not opened while a call session is active.
        if (UserSession.getInstance().isCalling()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    @Override
    public synchronized void showLantaRenDialog(FamilyVoiceRoomP lantaRenP, AgoraDialog agoraDialog) {
        // Delegates to enterLantaRen with no live room, so leaving the room is followed by showing
        // the given call dialog, if any.
        enterLantaRen(lantaRenP, agoraDialog, null);
    }

    /**
     * 管理员的上麦引导
     */
    public void showManagerMicGuide() {

        View view = lantaRenView.findViewById(R.id.tv_pick_mic);
        View applyView = lantaRenView.findViewById(R.id.rl_apply);

        View rlMicView = lantaRenView.findViewById(R.id.rl_mic);
        if (view == null) {
            return;
        }
        guideView = new GuideBuilder(getActivity());
        view.post(new Runnable() {
            @Override
            public void run() {
                guideView.addStep(view,
                        new GuideStep(R.layout.guide_on_wheat_manger, R.id.iv_point));
                guideView.addStep(applyView,
                        new GuideStep(R.layout.guide_on_wheat_manger_apply, R.id.iv_point));
                guideView.addStep(rlMicView,
                        new GuideStep(R.layout.guide_close_voice, R.id.iv_point));
                guideView.setStyle(GuideStyle.NOLIGHT)
                        .setDismissListener(new GuideView.DismissListener() {
                            @Override
                            public void dismiss() {
                                presenter.setGuideShown("step2", true);
                            }
                        }).build();
                guideView.show();
            }
        });
    }

    @Override
    public void showTelevision(final Televisions televisions) {
        // The news item is added on the main thread, and the news view is made visible when it
        // exists.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (tvNewsView != null) {
                    tvNewsView.setVisibility(View.VISIBLE);
                    tvNewsView.addNews(televisions);
                }
            }
        });

    }

    @Override
    public void clearChat() {
        // When the mention banner is already GONE, nothing is cleared. Otherwise the banner is
        // hidden and the presenter's mention messages are cleared. A stored mention count above 0
        // is reset to 0 with the family id, and the extra info is turned back into JSON before
        // update so that the saved record carries the new values.
        if (atOwnView != null) {
            if (atOwnView.getVisibility() == View.GONE) {
                return;
            }
            setVisibility(atOwnView, View.GONE);
        }
        presenter.clearAtMessages();
        presenter.getAtMessages().clear();
        ChatListDM chatList = presenter.getChatListDM();
        if (chatList == null) {
            return;
        }
        if (chatList.getExtInfo().getAtCount() > 0) {
            chatList.resetAtCount(0);
            chatList.getExtInfo().setFamily_id(Integer.parseInt(presenter.getFamilyId()));
            chatList.extInfoToJsonString();
            chatList.update();

        }
    }

    @Override
    public void removeChat(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        // Passes the given chat to the pinned-message view, together with the family's
        // avatar-frame flag.
        topMessageView.setChat(chat, presenter.getFamily().isIs_show_avatar_frame());
    }

    /**
     * An EventBus subscriber declared with the default thread mode, so it runs on the thread that
     * posts the event. Each integer code triggers one UI step.
     */
    @Subscribe
    public void onEventMainThread(Integer code) {
        if (code == 19) {
            setVisibility(R.id.tv_sign, View.GONE);
        } else if (code == 41) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        } else if (code == 43) {
            // This code redraws the mic-application state, but only while the user has an
            // application pending.
            if (lantaRenView != null && presenter.isApplyingMic()) {
                lantaRenView.onMicApplied();
            }
        } else if (code == 44) {
            MLog.i("familychat", "FAMILY_VOICE_ROOM_ENTER_AGAIN ");
            updateLantaRenEntry(presenter.getFamily());
        } else if (code == 50) {
            // The live room is taken from temporary app data; when present, the voice room is left
            // and the live room opened.
            LiveRoomP liveRoomP = (LiveRoomP) presenter.getAppController().getTempData("audience_goto_live", true);
            if (liveRoomP != null) {
                enterLantaRen(null, null, liveRoomP);
            }
        } else if (code == 54) {
            int viewId = R.id.cl_voice_room_tip_container;
            View view = findViewById(viewId);
            // Acts only when the tip bar is visible. It is hidden when the stored room id, kept as
            // a String, equals the current room id: room 88 and a stored "88" hide it.
            if (view != null && view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (presenter.getFamily() != null && presenter.getFamily().getVoice_room() != null) {
                VoiceRoomBaseP lantaRen = presenter.getFamily().getVoice_room();
                String close_voice_room_id = (String) presenter.getAppController().getTempData("hide_family_close_lantaren_id", true);
                if (TextUtils.equals(close_voice_room_id, "" + lantaRen.getId())) {
                    setVisibility(viewId, View.GONE);
                }
            }
        }
    }

    /**
     * Runs after onCreateContent. The adapter and input are built before the Family parameter is
     * read, and a missing or unreadable family finishes the widget before bindFamilyHeader, which
     * needs it.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        giftView.init(RuntimeData.getInstance().getContext(), -1,
                "familychat", false);

        chatAdapter = new ChatAdapter(getContext(), presenter);
        chatAdapter.setCallback(new BaseChatAdapter.Callback() {
            @Override
            public void onChanged(boolean showAll) {
                presenter.setShowAll(showAll);
            }
        });
        chatRecycler.setAdapter(chatAdapter);
        chatInput.init(getActivity(),
                FileUtil.getCachePath());
        chatInput.setMorePanelItems(presenter.getPlusMenus(), plusMenuCallback);
        chatInput.setHaveSwitchButton(true);
        //监听软键盘变化
        chatRecycler.addOnLayoutChangeListener(layoutChangeListener);
        if (topMessageView != null) {
            topMessageView.setCallback(topMessageClickListener);
        }
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        bindFamilyHeader();
    }

    @Override
    public void onCreateContent() {
        // Registration with EventBus is undone in onDestroy; both Integer and RedPacket events
        // arrive through the subscribers below.
        loadLayout(R.layout.family_chat_widget);
        EventBus.getDefault().register(this);
        chatInput = findViewById(R.id.chat_input);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        chatRecycler = findViewById(R.id.recyclerview);
        contributeAvatar = findViewById(R.id.iv_top_right_contribute_avatar);
        chatRecycler.setIEventListener(loadMoreListener);
        // The custom layout manager reports finished layouts to layoutListener, which allows
        // pending messages to be flushed again.
        layoutManager = new ChatScrollLayoutManager(getContext());
        layoutManager.setLayoutListener(layoutListener);
        chatRecycler.setLayoutManager(layoutManager);
        giftView = findViewById(R.id.giftview);
        topMessageView = findViewById(R.id.tmv_message_top_view);
        memberComingView = findViewById(R.id.mcv_coming);
        imageLoader = new ImageLoader();
        fastReplyList = findViewById(R.id.fast_reply_list_view);
        chatBgView = findViewById(R.id.iv_chat_bg);
        atOwnView = findViewById(R.id.tv_at_own);
        titleLayout = findViewById(R.id.layout_title);
        topTagContainer = findViewById(R.id.ll_top_tag);
        tvNewsView = findViewById(R.id.tvNewsView);
        lantaRenView = findViewById(R.id.voice_room_view);
        lantaRenView.setCallBack(lantaRenCallback);
        // The same voice-room view is handed to the presenter under both roles it uses.
        presenter.setLantaRenView(lantaRenView);
        presenter.setVoiceHallView(lantaRenView);
        bannerContainer = findViewById(R.id.fl_bannner);
        bannerIndicator = findViewById(R.id.pagerIndicator);
        bannerSlider = findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(bannerIndicator);
        createVoiceButton = findViewById(R.id.iv_create_voice_room);
        airDropView = findViewById(R.id.air_drop_view);
        airDropView.setCallback(new AirDropView.AirDropCallback() {

            @Override
            public void onRefresh() {
                presenter.loadAirDrop();
            }

            @Override
            public void onActivitySelected(AirDropActivities activities) {
                presenter.selectAirDrop(activities);
            }

            @Override
            public void onSend(String cmd, String day, String num) {
                presenter.sendAirDrop(cmd, day, num);
            }

            @Override
            public void onClose() {
                openBatchGiftPanel();
            }
        });
        airDropView.setFrom("family");
        RecyclerView img_list = findViewById(R.id.rv_image);// 选中的图片列表
        chatInput.setRvImage(img_list);
        // The emoticon keywords and their length limit are applied only when a client config is
        // available.
        ClientConfigP clientConfig = presenter.getClientConfig();
        if (clientConfig != null) {
            chatInput.setEmoticonKeywords(clientConfig.getEmoticon_keywords());
            chatInput.setKeyword_max_length(clientConfig.getKeyword_max_length());
        }
        StatusBarHelper.getInstance().setTitlePadding(mActivity, titleLayout);
        // Keeps the screen on while the chat is open.
        ScreenUtils.keepBright(getActivity());
    }

    /**
     * The voice room is left before the chat is reset. The session call listener is kept while the
     * room is minimized, as in enterLantaRen.
     */
    @Override
    public void onDestroy() {
        VoiceRecordManager.Companion.getInstance().unregister(SendVoiceType.FAMILY.getValue());
        if (presenter.getLantaRen() != null) {
            presenter.exitLantaRen(presenter.getLantaRen().getId());
        }
        presenter.resetChat();
        if (airDropView != null) {
            airDropView.destroy();
            airDropView = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (memberComingView != null) {
            memberComingView.destroy();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }
        ServiceLocator.getRouter().release();

        if (giftView != null) {
            giftView.destroy();
        }
        if (chatInput != null) {
            chatInput.releaseListeners();
        }
        // The input is set to null before the views are removed, so callbacks that check chatInput
        // for null do nothing afterwards.
        chatInput = null;
        removeAllViews();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (chatAdapter != null) {
            chatAdapter.destroy();
        }
        if (mentionHelper != null) {
            mentionHelper.destroy();
        }
        if (tvNewsView != null) {
            tvNewsView.destroy();
        }
        if (bannerSlider != null) {
            bannerSlider.eC4();
            bannerSlider = null;
        }
        if (videoTopTip != null) {
            videoTopTip.removeFromParent();
        }
        if (!LantaRenManager.getInstance().minimized) {
            UserSession.getInstance().setCallListener(null);
        }
        UserSession.getInstance().setDialogListener(null);
    }

    @Subscribe
    public void onEventMainThread(RedPacket redPacket) {
        if (redPacket == null) return;

        // Packets with status 4 are ignored; of the rest, only those from a family update the
        // matching chat through the presenter.
        if (redPacket.getStatus() == 4) {
            return;
        }

        if (redPacket.isFromFamily()) {
            presenter.updateRedPacket(redPacket);
        }
    }

    /**
     * Re-opening with the same family id keeps the current state. Otherwise the chat is reset and
     * the old voice room left before rebinding. reenterLantaRen is set only when leaving an old
     * room while the new family also has one.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            family = (Family) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (family == null) {
            finish();
            return;
        }
        // The id is compared with the static id held by ChatPresenter.
        if (family.getId() == ChatPresenter.currentFamilyId) {
            return;
        }
        presenter.resetChat();
        if (userMenuDialog != null) {
            // The user menu open for the previous family is closed before the header is rebound.
            userMenuDialog.dismiss();
        }
        VoiceRoomBaseP preLantaRen = presenter.getLantaRen();
        FamilyVoiceRoomP nowLantaRen = family.getVoice_room();
        if (preLantaRen != null) {
            presenter.exitLantaRen(preLantaRen.getId());
            if (nowLantaRen != null) {
                presenter.reenterLantaRen = true;
            }
        }
        bindFamilyHeader();
    }

    @Override
    public void onPause() {
        // Member arrivals and pinned-message rotation are paused here, and onResume starts them
        // again.
        super.onPause();
        presenter.onPause();
        if (memberComingView != null) {
            memberComingView.pause();
        }
        if (topMessageView != null) {
            topMessageView.stop();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pulling down loads older history; requestDataFinish ends the refresh animation.
        presenter.loadMoreHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the family data is reloaded, fast replies are refreshed, banners and air
        // drops are resumed, and input panels are updated.
        presenter.onResume();
        presenter.refreshFamily();
        updateFastReplyVisibility();

        if (topMessageView != null) {
            topMessageView.start();
        }
        if (chatInput != null) {
            chatInput.hideRedPacketIfFinished();
        }

        if (bannerSlider != null) {
            bannerSlider.Uv12();
        }
        refreshAirDropView();
        presenter.loadAirDrop();
    }

    @Override
    public void setMicEnabled(boolean enabled, boolean dataChanged) {
        // Redraws the whole list on the list's thread, and scrolls to the bottom when dataChanged
        // is true.
        if (chatRecycler != null) {
            chatRecycler.post(new Runnable() {
                @Override
                public void run() {
                    if (chatAdapter != null) {
                        chatAdapter.notifyDataSetChanged();
                    }
                    if (dataChanged) {
                        MLog.i("chat_trace", "ChatBaseWidget dataChanged 滚动到底部");
                        refreshRoom();
                    }
                }
            });
        }
    }

    @Override
    public void dismissLoading() {
        // Closes the call tip when one has been created.
        if (videoTopTip != null) {
            videoTopTip.dismiss();
        }
    }

    @Override
    public synchronized void showAirDropActivities(AirDropActivities activities) {
        // The activities are stored on the air-drop view and shown at once.
        if (airDropView != null) {
            airDropView.setActivities(activities);
            airDropView.showActivities(activities);
        }
    }

    @Override
    public void showEmptyView() {
        if (chatAdapter != null) {
            chatAdapter.notifyEmpty();
        }
    }

    @Override
    public void showUserCard(User user) {
        // Taps are ignored while the soft keyboard is showing. The user's own card opens their
        // detail page, and any other user's info is requested and shown as the menu from
        // showUserInfo.
        if (DisplayHelper.isSoftShowing(getActivity())) {
            // 输入法显示时不处理
            return;
        }
        if (user == null) {
            return;
        }
        if (user.getId() == presenter.getUser().getId()) {
            presenter.getRouter().openUserDetail(user.getId());
            return;
        }
        presenter.requestUserInfo(user.getId());
    }

    public final void resetPendingCall() {
        // When startCall has marked a call active, the session listeners are dropped before
        // dialing the stored call. Otherwise both the flag and the stored call are cleared.
        if (pendingCallActive && pendingCall != null) {
            UserSession.getInstance().setCallListener(null);
            UserSession.getInstance().setDialogListener(null);
            UserSession.getInstance().dial(pendingCall);
        } else {
            pendingCallActive = false;
            pendingCall = null;
        }
    }

    @Override
    public void appendChat(Chat chat) {
        // After a message is added, the input content is cleared unless the message's top value is
        // 1, and then the input's switch is updated from that message.
        if (chat.getTop() != 1 && chatInput != null) {
            chatInput.setContent("");
        }
        disableTextInputIfNeeded(chat);
    }

    public final void showConfirmDialog(String tag, String message) {
        // One dialog is created on first use and reused. Each call sets the tag that
        // confirmCallback reads to decide what to do.
        if (confirmDialog == null) {
            confirmDialog = new ActionConfirmDialog(getContext(), "", "", "",
                    confirmCallback);
        }
        confirmDialog.setTag(tag);
        confirmDialog.setContent(message);
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        confirmDialog.show();
    }

    public ActionConfirmDialog confirmDialog;

    @Override
    public void showAirDrop(AirDrop airDrop) {
        if (airDropView != null) {
            airDropView.showAirDrop(airDrop);
        }
    }

    @Override
    public void showFamily(Family family) {
        // The background is loaded here only when the first family had no avatar; otherwise
        // bindFamilyHeader already set it. This path blurs in the callback and sets the bitmap
        // directly.
        if (TextUtils.isEmpty(this.family.getAvatar_url())) {
            if (!TextUtils.isEmpty(family.getAvatar_url())) {
                imageLoader.loadBitmap(family.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(Bitmap data) {
                        if (data == null) {
                            return;
                        }
                        Bitmap blur = imageLoader.blur(getContext(), data, 2);
                        if (blur == null) {
                            return;
                        }
                        chatBgView.setImageBitmap(blur);
                    }
                });
            }
        }

        // The sign-in button is shown only while the user has not yet signed in.
        setVisibility(R.id.tv_sign, !family.isSign_in());
        setText(R.id.txt_top_center, family.getName());

        if (!TextUtils.isEmpty(family.getContribute_avatar_url())) {
            imageLoader.displayImage(family.getContribute_avatar_url(), contributeAvatar,
                    R.mipmap.icon_fortune_default_content);
        }
        if (giftView != null)
            giftView.setOptionId(String.valueOf(family.getId()));
        if (chatInput != null) {
            chatInput.setHintTexts("", family.getTop_price_text());
            chatInput.loadGifts(family.getGift_version_code(), "family");

        }
        updateExamineCount(family);
        // 被踢出、已退出等状态时离开聊天
        if (family.isKickOut() || family.isAlreadyJoinFamily() || family.isExit()
                || family.isAuth() || family.isAlreadyIgnore()) {
            presenter.leaveFamilyChat();
            showKickedAndExit(family.getStatus_text());
        } else if (family.isFamilyDissolution()) {
            presenter.leaveFamilyChat();
            showDisbandDialog(family.getStatus_text());
        }
        List<String> tags = family.getChat_top_tags();
        if (tags != null && tags.size() > 0) {
            // Tags are rebuilt as image views 16 dp high, with a 5 dp left gap on all but the
            // first: three tags get margins of 0, 5 and 5 dp.
            topTagContainer.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                String url = tags.get(i);
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, DisplayHelper.dp2px(16));
                if (i != 0) {
                    param.leftMargin = DisplayHelper.dp2px(5);
                }
                imageView.setLayoutParams(param);
                imageLoader.loadImage(url, imageView);
                topTagContainer.addView(imageView);
            }
        }
        // The apply-to-join bar shows the family's auth tip text, and it is hidden when that text
        // is empty.
        if (TextUtils.isEmpty(family.getAuth_tip_text())) {
            setVisibility(R.id.rl_apply_join, View.GONE);
        } else {
            setText(R.id.tv_apply_join_title, family.getAuth_tip_text());
            setVisibility(R.id.rl_apply_join, View.VISIBLE);
        }
        updateLantaRenEntry(family);
    }
}
