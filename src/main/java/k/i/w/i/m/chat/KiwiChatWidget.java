/*
 * Runs a one-to-one chat screen as a widget that acts as the ChatView for a ChatPresenter:
 * onCreateContent looks up and configures the views, addViewAction wires the listeners, and
 * onAfterCreate reads the UserForm parameter, then loads the peer and the messages and starts
 * sync. The presenter reports back through the ChatView callbacks, such as onUserLoaded,
 * onItemRangeInserted, refreshFooter and showNewMessageTip, and these update the views. Every
 * request to jump to the newest item goes through one Handler message keyed by scrollMessageWhat,
 * so requests that overlap collapse into one scroll. The list is a ConcatAdapter with message rows
 * first and footer rows after them. onDestroy releases the presenter, the voice recorder, the
 * EventBus registration, the queued handler messages and the views.
 */
package k.i.w.i.m.chat;

import statusbar.StatusBarHelper2;

import kiwichat.ChatPresenter;
import kiwichat.ChatMessageAdapter;
import kiwichat.ChatView;
import kiwichat.FooterAdapter;

import helper.DelayedRunner;
import helper.SvgaLoader;

import app.api.ApiLocator;
import app.api.ServiceLocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.ImageLoader;
import popup.ChatRewardGuideDialog;
import app.popup.LoveFlowerDialog;
import popup.RemarkDialog;
import popup.TopicDialog;
import app.popup.UserRedPacketDialog;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.au.ChatInput2Auth;
import k.i.w.i.m.assemble.activity.KiwiAuthChatActivity;
import com.braletia.chatinput.adapter.ChatQuickReplyAdapter;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionSheetDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatRewardGuide;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.IntimacyInfo;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.LoveTreeTag;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.WLinearLayoutManager;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideView;
import com.app.views.guideview.HighlightShape;
import com.chat.topicgroup.ChatTopicGroupActivityDialog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.QuickReplyDialog;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.WsTipView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;
import listener.ConfirmCallback;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import executor.AppExecutors;

import svga.SvgaCallback;
import guide.GuideComponent;
import guard.ChatGuard;
import calls.CallState;
import morepanel.MorePanel;
import dialog.DialogItem;
import slider.BannerSlide;
import voice.VoiceRecorder;
import voice.VoiceRecordListener;

import k.i.w.i.m.sendvoice.SendVoiceError;
import k.i.w.i.m.sendvoice.SendVoiceType;

public class KiwiChatWidget extends BaseWidget implements ChatView, FastReplyListView.FastReplyCallback {

    /**
     * Red packet status that openRedPacket treats as still openable: a packet with this status
     * goes to presenter.openRedPacketAt, and any other status opens the packet's client URL.
     */
    private static final int REDPACKET_OPEN = 0;
    /**
     * Used in two places: as the first value of scrollMessageWhat, and as the blur argument passed
     * to blurBitmapAsync when the header background is built in onAfterCreate.
     */
    private static final int TWO_SCREEN = 2;
    /**
     * Used as the height in dp of each top tag image built in onUserLoaded. The width of those
     * images stays WRAP_CONTENT.
     */
    private static final int TAG_MAX_WIDTH = 16;
    /**
     * Left margin in dp set on every top tag image except the first, so the gap falls only between
     * images.
     */
    private static final int TAG_DIVIDER = 5;
    /**
     * Size and offsets in dp of the floating voice-reply guide. For example, at density 2 the
     * guide is 580 by 84 px, and a voice button at screen point (200, 1000) places it at X = 200 -
     * 10 = 190 and Y = 1000 - 84 - 20 = 896.
     */
    private static final int GUIDE_VIEW_WIDTH = 290;
    private static final int GUIDE_VIEW_HEIGHT = 42;
    private static final int GUIDE_OFFSET_LEFT = 5;
    private static final int GUIDE_OFFSET_TOP = 10;
    /**
     * Used as the loop count of the SVGA views and as the threshold in showReplyGuideIfNeeded,
     * which needs more than this many quick replies before it shows the guide.
     */
    private static final int CONSTANT_ONE = 1;
    /**
     * Chat list status that marks a conversation as pinned. When the entry's status equals this
     * value, showMoreMenu offers the cancel-top item; otherwise it offers the open-top item.
     */
    private static final int TOP_GIT_VALUE = 1;

    public String logTag = "chat";
    /**
     * Parameter read through getParam in onAfterCreate and again in onNewIntent. If it is null,
     * the screen finishes. Its action field is read once in onResume and then cleared.
     */
    public UserForm userForm;
    public ChatPresenter presenter;

    /**
     * Holds the position of the red packet clicked in onRedPacketClick, because the dialog's open
     * callback runs later and claims the packet at this position.
     */
    public int redPacketPosition;
    /**
     * -1 means no audio message is playing. playNextAudio starts its forward scan just after this
     * position and resets it to -1 when it finds nothing to play.
     */
    public int playingPosition = -1;

    /**
     * True only until the first onResume, which hands it to presenter.updateOnResume and then
     * clears it.
     */
    public boolean firstResume = true;

    /**
     * The what code of the pending scroll-to-last message. The handler, scheduleScrollToBottom and
     * switchChat all key on this value, so they must agree on it.
     */
    public int scrollMessageWhat = TWO_SCREEN;

    /**
     * The main input bar. Callbacks check it for null because releaseViews sets it to null during
     * onDestroy.
     */
    public ChatInput2 chatInput;
    /** The auth skin's input, shown in chatInput's place in KiwiAuthChatActivity. */
    public ChatInput2Auth authInput;

    /**
     * messageAdapter is created in onAfterCreate, so the ChatView callbacks that arrive before
     * then find it null and skip their updates.
     */
    public ChatMessageAdapter messageAdapter;
    public FooterAdapter footerAdapter;
    /**
     * Message rows come first and footer rows after them, which is what lets scrollToLastMessage
     * compute the last index as messages + footers - 1.
     */
    public ConcatAdapter concatAdapter;

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;

    public View followLayout;

    public RecyclerView quickReplyRecyclerView;
    public ChatQuickReplyAdapter quickReplyAdapter;

    public ProgressBar rewardGuideProgress;
    public LinearLayout topTagLayout;
    public TextView unreadCountView;

    public GiftView giftView;

    public PagerIndicator pagerIndicator;
    public SliderLayout sliderLayout;
    public View bannerLayout;

    public SVGAImageView intimacySvgaView;
    public ImageView intimacyIconView;

    public ConstraintLayout liveEnterLayout;

    public SVGAImageView liveBorderSvga;
    public ImageView liveAvatarView;

    public ImageView chatBackgroundView;

    public AnsenTextView newMessageView;
    /**
     * Created the first time onAddQuickReply runs and reused afterwards. Its limits and message
     * are set again before each show.
     */
    public QuickReplyDialog quickReplyDialog;
    public TextView titleView;
    public View titleLayout;

    /**
     * Looked up only when the current user is not a man. Otherwise it stays null, so every use
     * checks it first.
     */
    public FastReplyListView fastReplyListView;

    /**
     * Created once, bound to the user that was loaded when the add_remark item was first picked,
     * and reused for later remarks.
     */
    public RemarkDialog remarkDialog;

    public TextView chatTipView;
    public ImageView selectTopicView;
    public ImageView liftUserView;

    public LinearLayout rewardGuideLayout;

    public ImageLoader imageLoader;

    /**
     * Created on first use by showAudioGuide. Its isShowing check stops a second guide from
     * opening on top of the first.
     */
    public GuideBuilder guideBuilder;

    /**
     * Looked up from the chat list the first time showMoreMenu runs. It is passed to toggleTop and
     * decides whether the pin item appears at all.
     */
    public ChatListDM chatListDM;

    /**
     * True while the banner, reward guide and live entry are hidden because of a scroll. It is
     * reset when the list settles, so the overlays reappear once per gesture.
     */
    public boolean scrolling;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * widget. It reacts only to scrollMessageWhat, which it turns into scrollToLastMessage.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollMessageWhat) {
                scrollToLastMessage();
            }
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // On idle, the overlays are restored only if this scroll hid them. The live entry is
            // restored only when the peer is live, that is when live_status is 1.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (scrolling) {
                    scrolling = false;
                    SvgaLoader.setVisible(bannerLayout, true);
                    SvgaLoader.setVisible(rewardGuideLayout, true);
                    User user = presenter.getUser();
                    if (user == null) {
                        return;
                    }
                    if (user.getLive_status() == 1) {
                        SvgaLoader.setVisible(liveEnterLayout, true);
                    }
                }
                // Once the list can no longer scroll down, the new-message tip is no longer needed
                // and is hidden.
                if (isAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.GONE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Hides the overlays on the first movement where |dx - dy| is above 50. For example,
            // dy = 60 or dy = -60 with dx = 0 gives 60 and hides them, while dx = dy = 30 gives 0
            // and keeps them.
            if (Math.abs(dx - dy) > 50 && !scrolling) {
                scrolling = true;
                SvgaLoader.setVisible(bannerLayout, false);
                SvgaLoader.setVisible(rewardGuideLayout, false);
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                if (user.getLive_status() == 1) {
                    SvgaLoader.setVisible(liveEnterLayout, false);
                }
            }
        }
    };

    /**
     * Shared by every clickable header and overlay view, and dispatches on the view id. The id
     * checks must match the setViewOnClick calls in addViewAction.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {

        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_lift_user) {
                presenter.getUser();
                // The topic and lift buttons are hidden before the presenter handles the lift
                // action.
                setVisibility(liftUserView, View.INVISIBLE);
                setVisibility(selectTopicView, View.INVISIBLE);
                presenter.onLiftUserClicked();
            } else if (v.getId() == R.id.iv_select_topic) {
                if (presenter.getUser() == null) {
                    return;
                }
                TopicDialog topicDialog = new TopicDialog(getActivity(), String.valueOf(presenter.getUser().getId()));
                topicDialog.setListener(topicDialogCallback);
                topicDialog.show();
            } else if (v.getId() == R.id.view_top_left) {
                // The back arrow first offers the quick-reply guide. If the guide is shown, the
                // screen stays open and the draft is not saved on this tap.
                if (showReplyGuideIfNeeded()) {
                    return;
                }
                closeChatInput();
                finish();
            } else if (v.getId() == R.id.view_top_right) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                MLog.d("chat_debug", "" + presenter.getUser());
                presenter.getNavigator().openUserCard(presenter.getUser());
            } else if (v.getId() == R.id.iv_close_tip) {
                return;
            } else if (v.getId() == R.id.ll_intimacy) {
                User user = presenter.getUser();
                if (user != null && user.getIntimacy_info() != null) {
                    presenter.openIntimacyUrl(presenter.getUser().getIntimacy_info().getClick_url());
                }
            } else if (v.getId() == R.id.tv_follow) {
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_close_follow) {
                hideFollowLayout();
                // Hides the follow banner and stores a guide_follow local record keyed by the peer
                // id.
                ApiLocator.getAppFacade().submitLocalData(String.valueOf(presenter.getUserId()), "guide_follow", "guide_follow", 0, null);

            } else if (v.getId() == R.id.atv_new_message) {
                setVisibility(R.id.atv_new_message, View.GONE);
                // Hides the tip and schedules a scroll 300 ms out. If a scroll is already pending,
                // the new request is dropped.
                scheduleScrollToBottom(300L);
            }
            else if (v.getId() == R.id.ll_reward_guide) {
                User user = presenter.getUser();
                if (user == null || user.getChat_reward_guide() == null) {
                    return;
                }
                ChatRewardGuide chatRewardGuide = presenter.getUser().getChat_reward_guide();
                ChatRewardGuideDialog dialog = new ChatRewardGuideDialog(getContext(), chatRewardGuide);
                dialog.show();
            } else if (v.getId() == R.id.tv_guide_profile_button) {
                User user = presenter.getUser();
                if (user == null || user.getGuide_update_profile() == null) {
                    return;
                }
                presenter.getNavigator().openUrl(presenter.getUser().getGuide_update_profile().getClick_url());
                setVisibility(R.id.rl_guide_profile, View.GONE);
            } else if (v.getId() == R.id.iv_close_guide_profile) {
                setVisibility(R.id.rl_guide_profile, View.GONE);
            } else if (v.getId() == R.id.tv_p2p_chat_tip) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                presenter.getNavigator().openUrl(user.getComplain_url());
            } else if (v.getId() == R.id.iv_love_tree_tag) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                LoveTreeTag love_tree_tag = user.getLove_tree_tag();
                if (love_tree_tag == null) {
                    return;
                }
                presenter.getNavigator().openUrl(love_tree_tag.getClient_url());
            } else if (v.getId() == R.id.cl_live_enter) {
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Builds a single-room LiveRoomP from the peer, which is what openLiveRoom expects
                // to receive.
                List<Room> rooms = new ArrayList<>();
                rooms.add(user.toRoom());
                LiveRoomP liveRoom = new LiveRoomP();
                liveRoom.setRooms(rooms);
                presenter.getNavigator().openLiveRoom(liveRoom);
            }
        }
    };


    /**
     * Closing the topic dialog hides both bottom buttons. A picked topic is sent as typed text
     * tagged "topic".
     */
    public TopicDialog.TopicSelectListener topicDialogCallback = new TopicDialog.TopicSelectListener() {
        @Override
        public void onDismiss() {
            setVisibility(liftUserView, View.INVISIBLE);
            setVisibility(selectTopicView, View.INVISIBLE);
        }

        @Override
        public void onTopicSelected(String topic) {
            presenter.sendTypedText(topic, "topic");
        }
    };

    /**
     * Serves both the more-menu sheet and the call-type sheet, and matches each picked item on its
     * tag.
     */
    public ActionSheetDialog.ItemClickListener replyMenuCallback = new ActionSheetDialog.ItemClickListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {

            // For video and audio, a button that carries a tip popup is given error code -2 and
            // handed to checkCallbackData instead of requesting the call directly.
            if ("video".equals(item.getTag())) {
                DialogButton dialogButton = presenter.findDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                presenter.requestDialog("video");
            } else if ("audio".equals(item.getTag())) {

                DialogButton dialogButton = presenter.findDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                presenter.requestDialog("audio");
            } else if (TextUtils.equals(item.getTag(), "report")) {
                presenter.getNavigator().reportUser(presenter.getUser().getId());
            } else if (TextUtils.equals(item.getTag(), "change_black")) {
                presenter.toggleBlacklist();
            } else if (TextUtils.equals(item.getTag(), "change_follow")) {
                presenter.toggleFollow();
            } else if (TextUtils.equals(item.getTag(), "look_person_info")) {
                presenter.getNavigator().openPersonInfo(presenter.getUserId());
            } else if (TextUtils.equals(item.getTag(), "setting_top")) {
                presenter.toggleTop(chatListDM);
            } else if (TextUtils.equals("add_remark", item.getTag())) {
                if (presenter.getUser() == null) {
                    return;
                }
                if (remarkDialog == null) {
                    remarkDialog = new RemarkDialog(getActivity(), presenter.getUser());
                }
                remarkDialog.setListener(remarkCallback);
                remarkDialog.show();
            } else if (TextUtils.equals("feed_forbidden", item.getTag())) {
                // The value is the uidStatus stored by showMoreMenu, and the method sends its
                // flip: 1 becomes 0 and 0 becomes 1.
                int status = (Integer) item.getValue();
                presenter.setFeedForbidden(status != 1 ? 1 : 0);
            }
        }
    };

    public RemarkDialog.RemarkListener remarkCallback = new RemarkDialog.RemarkListener() {
        @Override
        public void onRemarkSaved(String remarkName) {
            presenter.saveRemark(remarkName);
        }

        @Override
        public void cancel() {
        }
    };

    /**
     * Only slides that carry a non-empty URL open it through the router. Other taps do nothing.
     */
    public BannerSlide.OnSliderClickListener bannerClickCallback = new BannerSlide.OnSliderClickListener() {
        @Override
        public void onSliderClick(BannerSlide slider) {
            String redirectUrl = slider.getUrl();
            if (!TextUtils.isEmpty(redirectUrl)) {
                presenter.getAppController().getRouter().openUrl(redirectUrl);
            }
        }
    };

    /**
     * Attached to the sealed-account dialog in onUserLoaded. Confirming it closes the chat screen.
     */
    public ConfirmCallback dialogConfirmCallback = new ConfirmCallback() {

        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    /**
     * Set once the follow banner has actually appeared, and never cleared, so the banner shows at
     * most once per widget.
     */
    public boolean followGuideShown;
    /**
     * Set when the gift entry is picked while an input panel is open. onPanelClosed consumes the
     * flag and shows the gift panel after the input panel has closed.
     */
    public boolean giftPanelShown = false;
    /**
     * Handles the more-panel entries by their type string. The same handler serves the auth input
     * through a method reference in onAfterCreate.
     */
    public MorePanel.MorePanelItemListener mediaPickerCallback = new MorePanel.MorePanelItemListener() {
        @Override
        public void onItemClick(String type) {
            if (TextUtils.equals(type, "image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                openCamera();
            } else if (TextUtils.equals(type, "conversation")) {
                presenter.setConversationMode(true);
            } else if (TextUtils.equals("guessing_game", type)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", type)) {
                // The dice entry goes through openBlacklistCheck, which sends game 16 unless
                // ChatGuard blocks sending.
                openBlacklistCheck();
            } else if (TextUtils.equals("send_redpacket", type)) {
                ServiceLocator.getRouter().sendRedPacket(new RedPacket("send_redpacket", "chat", String.valueOf(presenter.getUserId())));
            } else if (TextUtils.equals("gift", type)) {
                if (chatInput == null) {
                    return;
                }
                chatInput.hideSoftInputAndFocus();
                // If no input panel is visible, the gift panel opens at once. Otherwise the open
                // panel is closed first, and giftPanelShown defers the gift panel to
                // onPanelClosed.
                if (chatInput.getVisiblePanel() == null) {
                    hideGiftPanel();
                } else {
                    giftPanelShown = true;
                    chatInput.onBackPressedInput();
                }
            } else if (TextUtils.equals("love_flower", type)) {
                if (chatInput != null) {
                    chatInput.markLoveFlowerClicked();
                }
                presenter.openLoveTree();
            }
        }
    };

    /**
     * Forwards the auth input's events to inputCallback. Because inputCallback clears only
     * chatInput's text, the auth input's own text is cleared here after sending.
     */
    public ChatInput2Auth.ChatInputCallback authInputCallback = new ChatInput2Auth.ChatInputCallback() {
        @Override
        public void onSendMessage(int barrageOn, String textData, String textEncoded) {
            inputCallback.onSendMessage(barrageOn, textData, textEncoded);
            authInput.setContent("");
        }

        @Override
        public void onCommonWordsClick() {
            inputCallback.onCommonWordsClick();
        }

        @Override
        public void onTopicClick() {
            inputCallback.onTopicClick();
        }
    };

    public ChatInput2.ChatInputCallback inputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onPanelShown(View currentView) {
            // Opening the emoticon panel counts as the start of text input. Every panel change
            // also schedules a scroll to keep the newest row visible.
            if (currentView.getId() == R.id.el_emoticon_panel) {
                presenter.beginInput("text");
            }
            onVoiceModeChanged();
        }

        @Override
        public void onKeyboardShown() {
            presenter.onTextTyping();
        }

        @Override
        public void onPanelVisibilityChanged(boolean visible) {
            // The quick-reply strip follows panel visibility: it is shown, if allowed, when a
            // panel opens and hidden when the panel closes.
            if (visible) {
                showQuickReplyList();
            } else {
                setVisibility(quickReplyRecyclerView, false);
            }
        }

        @Override
        public void onPanelClosed() {
            // Closing the panel resets the typing delay to zero and ends the text-input state. It
            // then consumes a gift request that was deferred while the panel was open.
            presenter.updateTypingDelay(0L);
            presenter.endInput("text");
            if (giftPanelShown) {
                giftPanelShown = false;
                hideGiftPanel();
            }
        }

        @Override
        public void onVoiceModeChanged() {
            scheduleScrollAfterLayout();
        }

        @Override
        public void onSendMessage(int type, String content, String extra) {
            // While ChatGuard blocks sending, the text is neither sent nor cleared, so the user
            // keeps what they typed.
            if (ChatGuard.isBlocked()) {
                return;
            }
            presenter.sendMessage(content);
            if (chatInput != null) {
                chatInput.getEtContent().setText("");
            }
            presenter.updateTypingDelay(0L);
        }

        @Override
        public void onCommonWordsClick() {
            presenter.getNavigator().openCommonWords();
        }

        @Override
        public void onTopicClick() {
            if (presenter.getUser() == null) {
                return;
            }
            presenter.getNavigator().openActivity(ChatTopicGroupActivityDialog.class, presenter.getUser());
        }

        @Override
        public void onTextChanged2(CharSequence text) {
            // An empty field ends the typing state. Any other text reports that typing is still
            // going on.
            if (TextUtils.isEmpty(text)) {
                presenter.endInput("text");
            } else {
                presenter.onTextTyping();
            }
        }

        @Override
        public void onPanelAnimationDone() {
            presenter.onPanelAnimDone();
        }

        @Override
        public void onEmoticonSelected(EmoticonImage emoticonImage) {
            presenter.sendEmoticon(emoticonImage);
        }
    };

    /**
     * Only a change in height triggers a scroll. For example, when the keyboard shrinks the list
     * from 1600 to 900 px, a scroll is scheduled 100 ms out, while a change in width alone is
     * ignored.
     */
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int nowHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;
            if (nowHeight != oldHeight) {
                scheduleScrollAfterLayout();
            }
        }
    };

    public GiftView.GiftPanelListener giftCallback = new GiftView.GiftPanelListener() {
        @Override
        public void onSendGift(Gift gift) {
            // The gift view is hidden before DelayedRunner sends the gift, which is tagged with
            // source "chat" and addressed to the peer.
            setVisibility(giftView, View.GONE);
            DelayedRunner.sendGift(gift, null, "chat", null, presenter.getUserId(), "", null);
        }

        @Override
        public void onGiftPanelClosed() {
            showQuickReplyList();
        }

        @Override
        public void onGiftPanelShown() {
            setVisibility(quickReplyRecyclerView, View.GONE);
        }
    };

    /**
     * Sends a voice reply built from the chosen message's id, audio duration and audio URL,
     * together with the text typed in the dialog. onAddQuickReply attaches the message to the
     * dialog.
     */
    public QuickReplyDialog.SendListener quickReplyEditCallback = new QuickReplyDialog.SendListener() {

        @Override
        public void onQuickReplySend(String quickreplyStr, ChatMsgDM chatMsgDM, QuickReply quickReply) {
            presenter.sendVoiceReply(chatMsgDM.getId(), chatMsgDM.getAudio().getDuration(), chatMsgDM.getAudio().getAudio_url(), quickreplyStr);
        }
    };

    public ChatQuickReplyAdapter.QuickReplyListener quickReplyItemCallback = new ChatQuickReplyAdapter.QuickReplyListener() {
        @Override
        public void onAddVoiceClick() {
            // Stores a per-user flag under quick_reply_show_add_audio_tip_ plus the self id, then
            // tracks the event and removes the reply guide.
            SPManager.getInstance().putBoolean("quick_reply_show_add_audio_tip_" + presenter.getSelfUser().getId(), true);
            presenter.getNavigator().trackEvent("open_dialog");
            hideReplyGuide();
        }

        @Override
        public void onReplyClick(QuickReply item) {
            presenter.sendQuickReply(item);
            hideReplyGuide();
        }
    };

    public KiwiChatWidget(final Context context) {
        super(context);
    }

    public KiwiChatWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiChatWidget(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Saves the draft before posting integer event 24 on the default EventBus, so the draft is
     * stored before any subscriber reacts.
     */
    public void closeChatInput() {
        if (chatInput != null) {
            chatInput.saveDraft();
        }
        EventBus.getDefault().post(24);
    }

    /**
     * Synchronized so that overlapping triggers cannot open two guides. It shows nothing when the
     * peer is missing, when the peer has no audio guide, or when the voice-reply guide has already
     * played for this user.
     */
    public final synchronized void showAudioGuide() {
        boolean isAudioGuideShow = SPManager.getInstance().getBoolean("voice_reply_guide" + presenter.getSelfUser().getId(), false);
        if (presenter.getUser() == null || !presenter.getUser().isShow_audio_guide() || isAudioGuideShow) {
            return;
        }
        // The anchor view is read from the app facade cache under add_quick_voice_view. Without
        // that cached view there is nothing to highlight.
        View view = (View) ApiLocator.getAppFacade().readCachedValue("add_quick_voice_view", true);
        if (view == null) {
            MLog.i("chatwiget", "");
            return;
        }
        if (guideBuilder == null) {
            guideBuilder = new GuideBuilder(getActivity());
        }
        if (guideBuilder.isShowing()) {
            return;
        }
        guideBuilder.addComponent(view, new GuideComponent(R.layout.guide_voice_quick_reply, 0))
                .setShape(HighlightShape.Rectangle).setRadius(50).setOnDismissListener(new GuideView.OnDismissListener() {
            @Override
            public void dismiss() {
                // Dismissing this guide stores a per-user flag and then chains into the
                // voice-reply guide, so the two guides appear one after the other.
                SPManager.getInstance().putBoolean("add_quick_voice_view" + presenter.getSelfUser().getId(), true);
                showVoiceReplyGuide();
            }
        }).build();
        guideBuilder.show();
    }

    /**
     * 刷新快捷回复列表
     */
    public final void refreshReplyListPosition() {
        if (fastReplyListView != null) {
            // Posting the work to the view's queue delays the refresh until the pending layout has
            // run. The null check inside is repeated because onDestroy may clear the field before
            // the runnable executes.
            fastReplyListView.post(new Runnable() {
                @Override
                public void run() {
                    if (fastReplyListView != null) {
                        fastReplyListView.refreshList();
                    }
                }
            });
        }
    }

    /**
     * Plays chat_video_audio.svga on the input's call slot. onUserLoaded and showIntimacy trigger
     * it.
     */
    public final void showCallAnimation() {
        if (chatInput != null) {
            chatInput.setCallSvgaAnimation("call", "chat_video_audio.svga");
        }
    }

    public boolean isScrolledToBottom() {
        // A missing list counts as being at the bottom. canScrollVertically(1) is false when
        // nothing is below, which also holds for an empty list or one shorter than the screen.
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 该view在touch范围内.
     *
     * @param v 被touch的view.
     * @param x x轴坐标
     * @param y y轴坐标
     * @return 返回该view是否被touch
     */
    public final boolean isViewTouched(View v, float x, float y) {
        if (v == null)
            return false;
        int[] location = new int[2];
        // Compares raw screen coordinates with the view's on-screen box, edges included. For
        // example, with left 100, top 500 and a measured size of 80 by 40, the point (150, 520) is
        // inside and (181, 520) is not.
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        boolean isInside = y >= top && y <= bottom && x >= left && x <= right;
        if (isInside) {
            return true;
        }
        return false;
    }


    public final void releaseViews() {
        // Setting chatInput and inputCallback to null lets later callbacks that check for null
        // skip their work after teardown.
        if (chatInput != null) {
            chatInput.releaseListeners();
            chatInput.setCallback(null);
            inputCallback = null;
            chatInput = null;
        }

        if (sliderLayout != null) {
            sliderLayout.eC4();
            sliderLayout = null;
        }

        if (giftView != null) {
            giftView.destroy();
            giftView = null;
        }
    }

    @Override
    public void dismissFollowGuide() {
        // Runs the exit animation only when the follow banner is currently on screen.
        if (followLayout != null && followLayout.isShown()) {
            hideFollowLayout();
        }
    }

    public final void showIntimacy(IntimacyInfo intimacyInfo) {
        setVisibility(R.id.ll_intimacy, View.VISIBLE);
        // With an SVGA URL, the animated icon plays and the static icon is hidden. Without one,
        // the static icon is shown instead.
        if (!TextUtils.isEmpty(intimacyInfo.getSvga_icon_url())) {
            intimacySvgaView.setVisibility(View.VISIBLE);
            intimacyIconView.setVisibility(View.INVISIBLE);
            intimacySvgaView.loadUrl(intimacyInfo.getSvga_icon_url());
        } else {
            intimacySvgaView.setVisibility(View.INVISIBLE);
            intimacyIconView.setVisibility(View.VISIBLE);
        }
        displayImageWithCacheable(R.id.iv_intimacy_icon, intimacyInfo.getUpper_icon_url(), -1);
        TextView intimacyTv = findViewById(R.id.tv_intimacy_value);
        setText(R.id.tv_intimacy_value, intimacyInfo.getIntimacy_text());
        setVisibility(R.id.tv_intimacy_value, View.VISIBLE);
        // Icon numbers 1 to 6 pick a matching background. Any other number returns -1 and leaves
        // the current background in place; for example, 3 picks the "three" drawable and 7 changes
        // nothing.
        int res = getIntimacyBackground(intimacyInfo.getIcon_number());
        if (res != -1) {
            if (intimacyTv != null) {
                intimacyTv.setBackgroundResource(res);
            }
        }
        // An intimacy value above 14 also starts the call animation on the input bar.
        if (intimacyInfo.getIntimacy() > 14.0) {
            showCallAnimation();
        }
    }

    public final void hideBottomButtons() {
        setVisibility(selectTopicView, View.INVISIBLE);
        setVisibility(liftUserView, View.INVISIBLE);
    }

    public void showQuickReplyList() {
        if (chatInput != null) {
            // The strip appears only when the adapter has replies and the input reports that the
            // reply list is enabled. The fast image is hidden whenever the input is visible.
            if (quickReplyAdapter != null && quickReplyAdapter.getItemCount() > 0 && chatInput.isReplyListShown()) {
                setVisibility(quickReplyRecyclerView, View.VISIBLE);
            }
            if (chatInput.getVisibility() == View.VISIBLE) {
                setVisibility(chatInput.getFastImage(), View.GONE);
            }
        }
    }

    @Override
    public void onAbilities(AbilitiesP abilities, boolean showDialog) {
        // Needs at least one dialog button. With showDialog set, the buttons are listed in a
        // sheet; otherwise the code goes straight to a video request, using the same tip-popup
        // check as the menu.
        if (abilities != null && abilities.getDialog() != null && abilities.getDialog().size() >= 1) {
            if (showDialog) {
                showDialogButtons(abilities.getDialog());
            } else {
                DialogButton dialogButton = presenter.findDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                presenter.requestDialog("video");
            }
        }
    }

    @Override
    public void switchChat(ChatListDM chatListItem) {
        if (chatListItem == null) {
            return;
        }
        if (chatInput != null) {
            // Before leaving, the pending scroll message is removed and refresh is disabled, so
            // nothing from the old conversation scrolls the list that opens next.
            chatInput.setChatTarget(userForm.userid, presenter.getSelfUser().getId());
        }
        handler.removeMessages(scrollMessageWhat);
        presenter.setRefreshEnabled(false);
        presenter.getNavigator().openChat(chatListItem.getUserId());
    }

    /**
     * Call requests made from a message tap are dropped while ChatGuard blocks sending.
     */
    public void sendDialogMedia(String diagType) {
        if (ChatGuard.isBlocked()) {
            return;
        }
        presenter.requestDialog(diagType);
    }


    @Override
    public void onRemarkSuccess(User user) {
        // Updates the title and the stored chat list entry with the new display name, then closes
        // the remark dialog.
        setText(R.id.txt_top_center, user.getShowName());
        ChatListDM.updateUserInfo(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    /**
     * Needs the views found in onCreateContent: chatInput, giftView, recyclerView and chatTipView
     * are used without null checks.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();

        // Registers recording callbacks under the NORMAL_CHAT type. onDestroy releases the
        // recorder under that same type.
        VoiceRecorder voiceRecorder = VoiceRecorder.Companion.getInstance();
        SendVoiceType voiceType = SendVoiceType.NORMAL_CHAT;
        voiceRecorder.startRecord(voiceType.getType(),
                new VoiceRecordListener() {
                    @Override
                    public void onStartRecord(String message) {
                        MLog.d("voice_debug", "onStartRecord");
                        // Starting a recording marks audio input on the presenter and stops any
                        // voice message that is playing in the list.
                        presenter.beginInput("audio");
                        if (messageAdapter != null) {
                            messageAdapter.closeVoicePlayback();
                        }
                    }

                    @Override
                    public void onFinishRecord(String filePaht, long audioTime) {
                        MLog.d("voice_debug", "onFinishRecord : path =" + filePaht + "---duration = " + audioTime);
                        presenter.endInput("audio");
                        presenter.sendVoice(filePaht, audioTime);
                    }

                    @Override
                    public void onErrorRecord(String message, SendVoiceError errorCode) {
                        MLog.d("voice_debug", "onErrorRecord : message =" + message + "---errorCode = " + errorCode.name());
                        // OTHER errors show a toast and are reported to analytics with a uid
                        // prefix. TOO_SHORT errors show only the message. Every error path ends
                        // the audio-input state.
                        if (errorCode == SendVoiceError.OTHER) {
                            showToast(R.string.record_error);
                            String reportTag = "uid:" + presenter.getSelfUser().getId() + "\n\r";
                            if (TextUtils.isEmpty(message)) {
                                // A null message becomes empty here so the analytics report holds
                                // only the uid prefix instead of the text "null".
                                message = "";
                            }
                            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), reportTag + message);
                            showToast(message);
                        } else if (errorCode == SendVoiceError.TOO_SHORT) {
                            showToast(message);
                        }
                        presenter.endInput("audio");
                    }

                    @Override
                    public void onCancelRecord() {
                        MLog.d("voice_debug", "onCancelRecord");
                        presenter.endInput("audio");
                    }
                });
        // The auth input, when present, gets its own callback, which forwards to inputCallback.
        // Both inputs record with the NORMAL_CHAT type.
        chatInput.setCallback(inputCallback);
        chatInput.setAudioFromType(voiceType);
        if (authInput != null) {
            authInput.setCallback(authInputCallback);
            authInput.setAudioFromType(voiceType);
        }
        giftView.setCallback(giftCallback);

        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);

        setViewOnClick(R.id.iv_close_tip, clickListener);
        setViewOnClick(R.id.ll_intimacy, clickListener);
        setViewOnClick(R.id.tv_follow, clickListener);
        setViewOnClick(R.id.iv_close_follow, clickListener);

        setViewOnClick(liftUserView, clickListener);
        setViewOnClick(selectTopicView, clickListener);

        setViewOnClick(R.id.ll_reward_guide, clickListener);
        setViewOnClick(R.id.atv_new_message, clickListener);

        setViewOnClick(R.id.tv_guide_profile_button, clickListener);
        setViewOnClick(R.id.iv_close_guide_profile, clickListener);

        recyclerView.addOnScrollListener(scrollListener);

        chatTipView.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_love_tree_tag, clickListener);
        setViewOnClick(R.id.cl_live_enter, clickListener);
    }

    public void setupBanners(List<Banner> banners, SliderLayout sliderLayout) {
        if (sliderLayout == null) {
            return;
        }
        // A null or empty banner list hides the slider. Each banner becomes a slide that carries
        // its position and redirect URL, and a single banner also hides the page indicator.
        sliderLayout.YI8();
        if (banners != null && banners.size() > 0) {
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BannerSlide bannerSlide = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                bannerSlide.setImageUrl(banners.get(i).getImage_url()).setScaleType(ImageView.ScaleType.FIT_XY);
                bannerSlide.setOnSliderClickListener(bannerClickCallback);
                bannerSlide.setPosition(i);
                bannerSlide.setRedirectUrl(banners.get(i).getRedirect_url());
                sliderLayout.addSlider(bannerSlide);
            }
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {
            sliderLayout.jm15();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    @Override
    public void showBanners(List<Banner> banners) {
        // The banner frame and its indicator are shown or hidden together, depending on whether
        // any banners exist.
        if (banners != null && banners.size() != 0) {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            setupBanners(banners, sliderLayout);
        } else {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
        }
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // The message adapter comes first in the ConcatAdapter, so the presenter's positions match
        // the list positions.
        if (messageAdapter != null) {
            messageAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Registers with EventBus before anything else. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // A missing or wrongly typed parameter becomes null, and a null parameter ends the screen
        // before any loading starts.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        if (MLog.debug) {
            MLog.d(logTag, "ChatWidget onAfterCreate userForm " + userForm);
        }

        if (userForm == null) {
            finish();
            return;
        }

        titleView.setText(userForm.getNickName());
        if (chatBackgroundView != null && !TextUtils.isEmpty(userForm.getAvatar_url())) {
            // Builds the header background in stages: the avatar is loaded without cache, blurred
            // with TWO_SCREEN, and set through post on the view's queue. Each stage stops if its
            // bitmap or the view is null.
            ImageLoader glideLoader = new ImageLoader(-1);
            glideLoader.loadBitmapNoCache(userForm.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(final Bitmap obj) {
                    if (obj != null) {
                        glideLoader.blurBitmapAsync(getContext(), obj, TWO_SCREEN, new RequestDataCallback<Bitmap>() {
                            @Override
                            public void dataCallback(final Bitmap obj) {
                                if (obj == null) return;
                                if (chatBackgroundView == null) return;
                                chatBackgroundView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatBackgroundView.setImageBitmap(obj);
                                    }
                                });

                            }
                        });
                    }
                }
            });
        }

        refreshUnreadCount();

        // Loads the user before the gift view, adapters and input are set up with the peer id. The
        // messages are loaded and sync starts only after the adapter is attached.
        presenter.loadUser(userForm);
        giftView.initGiftView(mActivity, presenter.getUserId(), null, false);
        giftView.setFr("chat");
        messageAdapter = new ChatMessageAdapter(getContext(), presenter);
        footerAdapter = new FooterAdapter(presenter);
        concatAdapter = new ConcatAdapter(messageAdapter, footerAdapter);
        recyclerView.setAdapter(concatAdapter);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setChatTarget(userForm.userid, presenter.getSelfUser().getId());
        chatInput.setMorePanelItems(presenter.getMorePanelItems(), mediaPickerCallback);
        if (authInput != null) {
            authInput.setMorePanelData(presenter.getMorePanelItems(), mediaPickerCallback::onItemClick);
        }
        presenter.loadMessages();
        presenter.startSync();

        // Posts integer event 30 after setup. onNewIntent posts the same event after switching to
        // another peer.
        EventBus.getDefault().post(30);
    }

    @Override
    public void onRedPacketClick(RedPacket item, int position) {

        // The position is kept in a field because the open callback of the dialog runs later. Only
        // an unopened packet (status 0) from the peer opens the dialog; any other packet opens its
        // client URL.
        redPacketPosition = position;
        if (item.getStatus() == 0 && !presenter.getMessage(position).isSelfSend()) {
            new UserRedPacketDialog(getContext(), item).setListener(new UserRedPacketDialog.OpenListener() {
                @Override
                public void onOpen(RedPacket packet) {
                    presenter.claimRedPacket(packet, redPacketPosition);
                }
            }).show();
        } else {
            presenter.openWeex(item.getClient_url());
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.chat_widget_kiwi);
        WsTipView ws_tip = (WsTipView) findViewById(R.id.view_ws_tip);
        chatInput = findViewById(R.id.chat_input);
        // In the auth activity, a ChatInput2Auth is inserted at chatInput's index with the same
        // layout params, and chatInput is hidden. chatInput stays in the layout and is still
        // configured and used by the other methods.
        if (getActivity() instanceof KiwiAuthChatActivity) {
            authInput = new ChatInput2Auth(getContext());
            ViewGroup parent = (ViewGroup) chatInput.getParent();
            parent.addView(authInput, parent.indexOfChild(chatInput), chatInput.getLayoutParams());
            chatInput.setVisibility(View.GONE);
        }
        RecyclerView rvImage = findViewById(R.id.rv_image);
        chatInput.setRvImage(rvImage);
        // Reads presenter here, so getPresenter must have created it before this method runs. The
        // client config may be null, and then the emoticon keyword settings are skipped.
        presenter.setRefreshEnabled(false);
        ClientConfigP config = presenter.getClientConfig();
        if (config != null) {
            chatInput.setEmoticonKeywords(config.getEmoticon_keywords());
            chatInput.setKeyword_max_length(config.getKeyword_max_length());
        }
        followLayout = findViewById(R.id.arl_follow);
        quickReplyRecyclerView = findViewById(R.id.quick_replies_recyclerview);
        unreadCountView = findViewById(R.id.tv_unread_count);
        topTagLayout = findViewById(R.id.ll_top_tag);
        rewardGuideProgress = findViewById(R.id.pb_reward_guide);

        pagerIndicator = findViewById(R.id.pagerIndicator);
        sliderLayout = findViewById(R.id.slider_banner);
        sliderLayout.setCustomIndicator(pagerIndicator);

        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new ChatScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        giftView = findViewById(R.id.giftview);
        bannerLayout = findViewById(R.id.fl_bannner);

        initQuickReplyList();
        // Pull-to-refresh is on and load-more is off. onRefresh loads history, and
        // requestDataFinish ends the refresh animation.
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setNestedScrollingEnabled(false);
        smartRefreshLayout.setEnableRefresh(true);

        selectTopicView = findViewById(R.id.iv_select_topic);
        liftUserView = findViewById(R.id.iv_lift_user);
        intimacyIconView = findViewById(R.id.iv_intimacy_icon);
        intimacySvgaView = findViewById(R.id.svga_intimacy_icon);
        // The intimacy animation plays once, keeps its last frame because of the Backward fill
        // mode and the disabled clearing, and then swaps back to the static icon.
        intimacySvgaView.setLoops(CONSTANT_ONE);
        intimacySvgaView.setFillMode(SVGAImageView.FillMode.Backward);
        intimacySvgaView.setClearsAfterStop(false);
        liveEnterLayout = findViewById(R.id.cl_live_enter);
        liveAvatarView = findViewById(R.id.iv_live_avatar);
        intimacySvgaView.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                setVisibility(intimacySvgaView, View.INVISIBLE);
                setVisibility(intimacyIconView, View.VISIBLE);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });

        liveBorderSvga = findViewById(R.id.svga_live_border);
        liveBorderSvga.setFillMode(SVGAImageView.FillMode.Backward);
        liveBorderSvga.setClearsAfterStop(false);
        liveBorderSvga.setCallback(new SvgaCallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onFinished() {
            }
        });

        chatBackgroundView = findViewById(R.id.iv_chat_bg);
        newMessageView = findViewById(R.id.atv_new_message);
        quickReplyRecyclerView = findViewById(R.id.quick_replies_recyclerview);
        presenter.getNavigator().setNavigationListener(null);


        titleLayout = findViewById(R.id.layout_title);

        // The fast reply list exists only for users who are not men. The widget registers itself
        // as its callback.
        if (!BaseRuntimeData.getInstance().getUser().isMan()) {
            fastReplyListView = findViewById(R.id.fast_reply_list_view);
            fastReplyListView.setIFastReplyCallback(this);
            fastReplyListView.setVisibility(View.VISIBLE);
        }
        titleView = findViewById(R.id.txt_top_center);
        chatTipView = (TextView) findViewById(R.id.tv_p2p_chat_tip);
        // The tip text is chosen by the self user's gender and rendered as HTML. onUserLoaded
        // replaces it when an anti-fraud tip is present.
        String tipString = getString(presenter.getSelfUser().isMan() ? R.string.p2p_chat_tip : R.string.p2p_chat_woman_tip);
        chatTipView.setText(Html.fromHtml(tipString));

        StatusBarHelper2.getInstance().setupTitleBar(getActivity(), titleLayout);
    }

    @Override
    public void onDestroy() {
        // The presenter and the NORMAL_CHAT recorder are released first. EventBus is unregistered
        // and every handler message is dropped, so a queued scroll cannot reach views that
        // releaseViews is about to clear.
        presenter.release();
        VoiceRecorder.Companion.getInstance().release(SendVoiceType.NORMAL_CHAT.getType());
        super.onDestroy();
        MLog.i("chat", " ondestroy 离开了聊天页面 " +
                presenter.getUserId());
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        presenter.getNavigator().release();
        releaseViews();
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        messageAdapter = null;
        fastReplyListView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the reply guide is shown. Otherwise the draft is saved and
        // the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showReplyGuideIfNeeded()) {
                return true;
            }
            closeChatInput();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            userForm = null;
        }
        // Reloads only when the new parameter names a different peer. The same peer, or a null
        // parameter, leaves the screen as it is.
        if (userForm != null && userForm.userid != presenter.getUserId()) {
            presenter.setRefreshEnabled(false);
            presenter.loadUser(userForm);
            giftView.setUserId(userForm.userid);
            presenter.loadMessages();
            EventBus.getDefault().post(30);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshView) {
        presenter.loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action field is a one-time request: "gift" shows the gift panel and "love_tree"
        // opens the love tree. It is cleared to empty so a later resume does not repeat it.
        if (userForm != null && TextUtils.equals(userForm.action, "gift")) {
            userForm.action = "";
            hideGiftPanel();
        } else if (userForm != null && TextUtils.equals(userForm.action, "love_tree")) {
            userForm.action = "";
            presenter.openLoveTree();
        }
        presenter.onPageResume();
        presenter.updateOnResume(firstResume);
        firstResume = false;
        refreshReplyListPosition();
        if (chatInput != null) {
            chatInput.hideRedPacketIfFinished();
        }
        if (sliderLayout != null) {
            sliderLayout.Uv12();
        }
    }

    @Override
    public void scrollToBottom(boolean smooth, boolean reload) {
        if (recyclerView == null) {
            return;
        }

        // A list that is not yet attached reposts the call until attachment. Both values of reload
        // lead to scrollToBottomWhenReady(smooth).
        if (!recyclerView.isAttachedToWindow()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(smooth, reload);
                }
            });
            return;
        }
        if (reload) {
            scrollToBottomWhenReady(smooth);
            return;
        }

        scrollToBottomWhenReady(smooth);
    }

    public final void scrollToBottomWhenReady(boolean smooth) {
        MLog.i("chat", "111 isScrollBottom() " + isScrolledToBottom());
        // Posts to the handler so the full data refresh and the bottom check run after the current
        // work. A non-smooth request scrolls only if the list is still at the bottom, so a reader
        // who scrolled up keeps their place.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (recyclerView.getLayoutManager() == null) {
                    return;
                }
                if (smooth || isScrolledToBottom()) {
                    scheduleScrollToBottom(300L);
                }
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Subscribe
    public void onEventMainThread(Integer msg) {
        if (msg == 10) {
            refreshUnreadCount();
        } else if (msg == 51) {
            showAudioGuide();
        } else if (msg == 59) {
            Object object = ApiLocator.getAppFacade().readCachedValue("KIWI_COMMON_WORDS_ADAPTER", true);
            if (object != null) {
                FastWord fastWord = (FastWord) object;
                if (!TextUtils.isEmpty(fastWord.getContent())) {
                    presenter.sendTypedText(fastWord.getContent(), "fast_word");
                }
            }
        }
    }

    public synchronized void showVoiceReplyGuide() {
        // The per-user flag is set only when the animation finishes, so a guide that is
        // interrupted plays again next time.
        boolean isVoiceReplyGuideShow = SPManager.getInstance().getBoolean("voice_reply_guide" + presenter.getSelfUser().getId(), false);
        if (isVoiceReplyGuideShow) {
            return;
        }
        SVGAImageView iv_svga = new SVGAImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
        layoutParams.width = DisplayHelper.dp2px(GUIDE_VIEW_WIDTH);
        layoutParams.height = DisplayHelper.dp2px(GUIDE_VIEW_HEIGHT);

        iv_svga.setLayoutParams(layoutParams);
        if (chatInput != null) {
            // The voice button location arrives asynchronously. A null location or a negative x
            // skips the guide, and so does a missing rootview.
            chatInput.requestVoiceButtonLocation(new ChatInput2.VoiceLocationListener() {
                @Override
                public void onLocationReady(int[] location) {
                    if (location == null || location[0] < 0) {
                        MLog.i("chatwidget", "iv_voice location[0]" + (location == null ? "null" : String.valueOf(location[0])));
                        return;
                    }
                    iv_svga.setX(location[0] - DisplayHelper.dp2px(GUIDE_OFFSET_LEFT));
                    iv_svga.setY(location[1] - layoutParams.height - DisplayHelper.dp2px(GUIDE_OFFSET_TOP));
                    RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootview);
                    if (rootView == null) {
                        return;
                    }
                    rootView.addView(iv_svga);
                    iv_svga.setVisibility(View.VISIBLE);
                    iv_svga.setLoops(CONSTANT_ONE);
                    iv_svga.setCallback(new SvgaCallback() {
                        @Override
                        public void onFinished() {
                            SPManager.getInstance().putBoolean("voice_reply_guide" + presenter.getSelfUser().getId(), true);
                        }
                    });
                    iv_svga.playFromAsset("chat_voice_reply_guide.svga");
                }
            });
        }

    }

    @Override
    public void onMessageClick(View view, int position) {
        ChatMsgDM item = presenter.getMessage(position);
        if (item == null) {
            return;
        }
        if (item.isAudio()) {
            // Audio messages do not play during a call. Dialog video and audio messages request a
            // call through sendDialogMedia, which checks ChatGuard.
            if (CallState.getInstance().isBusy()) {
                return;
            }
            playAudioAt(position, view);
        } else if (item.isImage()) {
            showImagePreview(position);
        } else if (item.isDialogVideo()) {
            sendDialogMedia("video");
        } else if (item.isDialogAudio()) {
            sendDialogMedia("audio");
        } else if (item.isRedPacket()) {
            openRedPacket(position);
        }
    }

    public final void openRedPacket(int position) {
        ChatMsgDM chatMsgDM = presenter.getMessage(position);
        // Status REDPACKET_OPEN goes to presenter.openRedPacketAt. Any other status opens the
        // packet's client URL.
        if (chatMsgDM.getRedPacket().getStatus() == REDPACKET_OPEN) {
            presenter.openRedPacketAt(position);
        } else {
            presenter.openWeex(chatMsgDM.getRedPacket().getClient_url());
        }
    }

    /**
     * 打开图片预览
     *
     * @param position
     */
    public final void showImagePreview(int position) {
        try {
            // Gathers the messages created up to the clicked one, using the current time if the
            // item is missing. Every entry becomes a JPEG LocalMedia with the big image URL, and
            // any exception is only logged.
            ChatMsgDM item = presenter.getMessage(position);
            long createtime = System.currentTimeMillis();
            if (item != null) {
                createtime = item.getCreated_at();
            } else {
                MLog.i("chat", "showImages get item is null");
            }

            List<ChatMsgDM> chatMsgDMS = presenter.getMessagesBefore(createtime);
            List<LocalMedia> medias = new ArrayList<>();
            int startIndex = 0;
            for (int i = 0; i < chatMsgDMS.size(); i++) {
                // startIndex is the index of the clicked message's id and stays 0 if it is not
                // found. For example, with four images and the clicked id at index 2, the preview
                // opens on the third image.
                if (item != null && item.getId() == chatMsgDMS.get(i).getId()) {
                    startIndex = i;
                }
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(chatMsgDMS.get(i).getImage().getBig_url());
                medias.add(media);
                MLog.i("chat", "PictureSelectUtil.preview image path " + chatMsgDMS.get(i).getImage().getBig_url() + " created_at:" + chatMsgDMS.get(i).getCreated_at());
            }
            MLog.i("chat", "PictureSelectUtil.preview image size:" + medias.size());
            PictureSelectUtil.preview(startIndex, medias);

        } catch (Exception e) {
            MLog.i("chat image ", e.getMessage());
        }
    }

    public final void refreshUnreadCount() {
        // Counts on the disk IO executor, then posts the view update. For example, 150 shows
        // "99+", 7 shows "7", and 0 hides the badge.
        AppExecutors.getInstance().getDiskIO().execute(new Runnable() {
            @Override
            public void run() {
                final int unreadCount = ChatListDM.getChatUnreadCount();
                if (MLog.debug) {
                    MLog.d(logTag, "unreadcount:" + unreadCount);
                }
                DelayedRunner.post(unreadCountView, new Runnable() {
                    @Override
                    public void run() {
                        if (unreadCount > 0) {
                            unreadCountView.setVisibility(View.VISIBLE);
                            if (unreadCount > 99) {
                                unreadCountView.setText("99+");
                            } else {
                                unreadCountView.setText("" + unreadCount);
                            }
                        } else {
                            unreadCountView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    @Override
    public void hideGiftPanel() {
        // Opens the gift view's panel through showPanel, resets its state, and hides the topic and
        // lift buttons. Every gift entry point calls this method.
        if (giftView != null) {
            giftView.showPanel();
            giftView.resetState();
            hideBottomButtons();
        }
    }

    @Override
    public void onItemChanged(int position) {
        if (messageAdapter != null) {
            messageAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showLoveTree(LoveTree loveTree) {
        LoveFlowerDialog loveFlowerDialog = new LoveFlowerDialog(getContext(), loveTree.getTip_popup());
        loveFlowerDialog.show();
    }

    @Override
    public void clearInput() {
        if (chatInput != null) {
            chatInput.setContent("");
            chatInput.hideRedPacketIfFinished();
        }
    }

    public boolean isAtBottom() {
        // Same test as isScrolledToBottom: a missing list, or one that cannot scroll down, counts
        // as at the bottom.
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    // Scrolls to the last item, footer items included.
    public void scrollToLastMessage() {
        MLog.i("scroll_debug", "");
        // With 10 messages and 2 footers, lastPosition is 11 and previousPosition is 10, so the
        // list jumps to 10 and smooth-scrolls one row. With a single row, only the smooth scroll
        // to 0 runs; with no rows at all, nothing runs.
        int lastPosition = presenter.getMessages().size() - 1 + presenter.getFooterCount();
        int previousPosition = lastPosition - 1;
        if (previousPosition > 0) {
            recyclerView.scrollToPosition(previousPosition);
        }
        if (lastPosition >= 0) {
            recyclerView.smoothScrollToPosition(lastPosition);
        }
    }

    public void scheduleScrollToBottom(long delayed) {
        // Only one scroll can be pending. For example, a 100 ms request made while a 300 ms one is
        // queued is dropped, and the scroll happens at 300 ms.
        if (!handler.hasMessages(scrollMessageWhat)) {
            handler.sendEmptyMessageDelayed(scrollMessageWhat, delayed);
        }
    }

    public void initQuickReplyList() {
        if (quickReplyRecyclerView == null) {
            return;
        }
        quickReplyAdapter = new ChatQuickReplyAdapter(getContext());
        // Quick replies are laid out in a single horizontal row.
        quickReplyRecyclerView.setLayoutManager(new WLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        quickReplyAdapter.setListener(quickReplyItemCallback);
        quickReplyRecyclerView.setAdapter(quickReplyAdapter);
    }

    public void setReplyList(List<QuickReply> list) {

        if (quickReplyAdapter != null) {
            // The strip is made visible before the replies are set, whatever their number.
            setVisibility(quickReplyRecyclerView, View.VISIBLE);
            quickReplyAdapter.setReplies(list);
        }
    }

    public int getIntimacyBackground(int number) {
        if (number == 1) {
            return R.mipmap.bg_chat_intimacy_one_kiwi;
        } else if (number == 2) {
            return R.mipmap.bg_chat_intimacy_two_kiwi;
        } else if (number == 3) {
            return R.mipmap.bg_chat_intimacy_three_kiwi;
        } else if (number == 4) {
            return R.mipmap.bg_chat_intimacy_four_kiwi;
        } else if (number == 5) {
            return R.mipmap.bg_chat_intimacy_five_kiwi;
        } else if (number == 6) {
            return R.mipmap.bg_chat_intimacy_six_kiwi;
        }
        return -1;
    }

    public void scheduleScrollAfterLayout() {
        // Layout changes and panel events scroll after 100 ms, shorter than the 300 ms used for
        // taps and sends.
        scheduleScrollToBottom(100L);
    }

    public void openCamera() {
        // The camera does not open during a call.
        if (CallState.getInstance().isBusy()) {
            return;
        }
        PictureSelectUtil.openCamera();
    }

    public final void openBlacklistCheck() {
        if (ChatGuard.isBlocked()) {
            return;
        }
        // Games are dropped while ChatGuard blocks sending. The dice entry sends game 16 and the
        // guessing entry sends game 15.
        presenter.sendGame(16);
    }

    public void sendGuessingGame() {
        if (ChatGuard.isBlocked()) {
            return;
        }
        presenter.sendGame(15);
    }

    @Override
    public void onMessageAdded(ChatMsgDM item) {
        if (fastReplyListView != null) {
            // Every added message is passed to the fast reply list when that list exists.
            fastReplyListView.setMessage(item);
        }
    }

    @Override
    public void onMessageSent() {
        // After sending, the list always scrolls smoothly, even if the user had scrolled up.
        scrollToBottom(true, false);
    }

    @Override
    public void onInterAction(InterAction interAction) {
        // Only intimacy interactions touch the intimacy badge, and empty text hides it. The follow
        // guide is checked for every interaction.
        if (interAction.isIntimacy()) {
            IntimacyInfo intimacyInfo = interAction.getIntimacy_info();
            if (intimacyInfo == null) {
                return;
            }
            if (!TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
                showIntimacy(intimacyInfo);
            } else {
                setVisibility(R.id.ll_intimacy, View.GONE);
            }
        }
        showFollowGuide(interAction.isGuide_follow());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.d("chat_debug", "resultCode:" + resultCode + " requestCode:" + requestCode);
        // Only RESULT_OK results are handled. Code 15 sends the whole selection, 909 sends the
        // first item's real path with a string built from its width and height, and 31 reloads the
        // peer.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                if (selectList != null && selectList.size() > 0) {
                    presenter.sendMediaList(selectList);
                }
            } else if (requestCode == 909) {
                List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);
                if (selectList == null || selectList.size() <= 0) {
                    return;
                }
                LocalMedia mediaBean = selectList.get(0);
                String imagePath = mediaBean.getWidth() + "" + mediaBean.getHeight();
                String localPath = mediaBean.getRealPath();

                presenter.sendMedia(localPath, imagePath);
            } else if (requestCode == 31) {
                presenter.reloadUser();
            }
        }
    }

    public void showFollowGuide(boolean isGuide_follow) {
        // The guide needs a loaded peer that is not yet followed and a guide flag. Posting with
        // zero delay lets the follow state be checked again before the banner is shown.
        if (presenter.getUser() != null && !presenter.getUser().isFollowing() && isGuide_follow) {
            if (followGuideShown) {
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (presenter.getUser() == null) {
                        return;
                    }
                    if (!presenter.getUser().isFollowing()) {
                        followGuideShown = true;
                        setVisibility(followLayout, View.VISIBLE);
                    }
                }
            }, 0L);

        }
    }

    @Override
    public void setReplyListEnabled(boolean enable) {
        // Only disabling acts here. Enabling happens in getQuickRepliesSuccess.
        if (chatInput != null && !enable) {
            chatInput.setShowReplyList(enable);
            setVisibility(quickReplyRecyclerView, View.GONE);
        }
    }

    @Override
    public void onUserLoaded(User user) {
        // The live entry is updated before the usability check. Everything after that check needs
        // a usable activity and a non-null user.
        updateLiveEnter(user);
        if (!Util.isActivityUseable(getActivity()) || user == null) {
            return;
        }
        presenter.reloadUser();
        setText(titleView, user.getShowName());
        IntimacyInfo intimacyInfo = user.getIntimacy_info();
        if (intimacyInfo != null && !TextUtils.isEmpty(intimacyInfo.getIntimacy_text())) {
            showIntimacy(intimacyInfo);
        } else {
            setVisibility(R.id.ll_intimacy, View.GONE);
        }
        if (!user.isHidden_dialog_icon()) {
            showCallAnimation();
        }
        UserDynamic newestFeed = user.getNewest_feed();
        if (newestFeed != null) {
            presenter.showNewestFeed(newestFeed);
        }
        showFollowGuide(user.isGuide_follow());
        if (!TextUtils.isEmpty(user.getLocation_text())) {
            setText(R.id.tv_distance, user.getLocation_text());
            setVisibility(R.id.tv_distance, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_distance, View.GONE);
        }
        presenter.setSupportLoveTree(user.isIs_support_love_tree());
        if (chatInput != null) {
            chatInput.setHint(user.getChat_placeholder());
            chatInput.setSupportLoveTree(user.isIs_support_love_tree());
            chatInput.updateGiftEntrance(user.getGift_version_code(), "chat");
            if (!TextUtils.isEmpty(user.getChat_assistant_menu_svga_url())) {
                chatInput.playTopicSvga(user.getChat_assistant_menu_svga_url());
            }
        }

        // A sealed account gets a confirm dialog whose button closes the screen.
        if (user.isSealAccount()) {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setListener(dialogConfirmCallback);
            dialog.show();
        }

        // Used only when the opening parameter carried no avatar. The peer's avatar is transformed
        // with argument 2 and set on the view directly.
        if (userForm != null && TextUtils.isEmpty(userForm.getAvatar_url()) && !TextUtils.isEmpty(user.getAvatar_url())) {
            ImageLoader glideLoader = new ImageLoader(-1);
            glideLoader.loadBitmapNoCache(user.getAvatar_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(final Bitmap obj) {
                    if (obj != null) {
                        Bitmap bitmap = glideLoader.transformBitmapSimple(getContext(), obj, 2);
                        if (bitmap != null) {
                            chatBackgroundView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }

        List<String> chatTopTags = user.getChat_top_tags();
        // The tags are rebuilt only when the list has entries. An empty or null list leaves the
        // tags already shown.
        if (chatTopTags != null && chatTopTags.size() > 0) {
            topTagLayout.removeAllViews();
            for (int i = 0; i < chatTopTags.size(); i++) {
                String url = chatTopTags.get(i);
                ImageView tagView = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        DisplayHelper.dp2px(TAG_MAX_WIDTH)
                );
                if (i != 0) {
                    lp.leftMargin = DisplayHelper.dp2px(TAG_DIVIDER);
                }
                tagView.setLayoutParams(lp);
                imageLoader.loadImageFromUrl(url, tagView);
                topTagLayout.addView(tagView);
            }
        }

        // rewardGuideLayout is assigned only here and is null when there is no reward guide. The
        // progress shows molecule out of denominator; for example, 3 and 10 fill three tenths of
        // the bar.
        if (user.getChat_reward_guide() != null) {
            rewardGuideLayout = (LinearLayout) findViewById(R.id.ll_reward_guide);
            setVisibility(R.id.ll_reward_guide, View.VISIBLE);
            ChatRewardGuide chatRewardGuide = user.getChat_reward_guide();
            displayImageWithCacheable(R.id.iv_reward_guide, chatRewardGuide.getImage_url(), -1);
            rewardGuideProgress.setMax(chatRewardGuide.getDenominator());
            rewardGuideProgress.setProgress(chatRewardGuide.getMolecule());
        } else {
            rewardGuideLayout = null;
        }

        updateRedPacketProgress(user.getSystem_red_packet_progress());

        if (!TextUtils.isEmpty(user.getAnti_fraud_tip())) {
            chatTipView.setText(Html.fromHtml(user.getAnti_fraud_tip()));
        }


        if (user.getGuide_update_profile() != null) {
            showGuideProfile(user.getGuide_update_profile());
        }
        // The voice-reply guide runs when quick replies are not shown but the peer allows the
        // audio guide.
        if (!user.isShow_quick_reply() && user.isShow_audio_guide()) {
            showVoiceReplyGuide();
        }
        LoveTreeTag love_tree_tag = user.getLove_tree_tag();
        if (love_tree_tag != null) {
            setVisibility(R.id.iv_love_tree_tag, View.VISIBLE);
            displayImageWithCacheable(R.id.iv_love_tree_tag, love_tree_tag.getTag_url(), -1);
        } else {
            setVisibility(R.id.iv_love_tree_tag, View.INVISIBLE);
        }
    }

    public final void updateLiveEnter(User user) {
        if (user == null) {
            return;
        }
        // Shown only when the peer is live (status 1) and has a live URL. Otherwise the entry is
        // made INVISIBLE, so its space stays in the layout.
        if (user.getLive_status() == 1 && !TextUtils.isEmpty(user.getLive_url())) {
            liveEnterLayout.setVisibility(View.VISIBLE);
            if (liveBorderSvga != null) {
                liveBorderSvga.loadUrl(user.getLive_avatar_url());
            }
            if (!TextUtils.isEmpty(user.getAvatar_url())) {
                imageLoader.loadImageFromUrl(user.getAvatar_url(), liveAvatarView);
            }
        } else {
            liveEnterLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showGuideProfile(User.GuideProfile profile) {

        // Each text is replaced only when it is non-empty, so empty fields keep what the view
        // showed before. A null profile hides the card.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.getTitle())) {
                setText(R.id.tv_guide_profile_title, Html.fromHtml(profile.getTitle()));
            }
            if (!TextUtils.isEmpty(profile.getContent())) {
                setText(R.id.tv_guide_profile_content, Html.fromHtml(profile.getContent()));
            }
            if (!TextUtils.isEmpty(profile.getButton_content())) {
                setText(R.id.tv_guide_profile_button, Html.fromHtml(profile.getButton_content()));
            }
            setVisibility(R.id.rl_guide_profile, View.VISIBLE);
        } else {
            setVisibility(R.id.rl_guide_profile, View.GONE);
        }

    }

    public boolean showReplyGuideIfNeeded() {
        // The per-user flag defaults to true and is cleared once the guide shows, so it shows at
        // most once. For example, a visible strip with 2 replies shows it and blocks back once,
        // while 1 reply returns false.
        if (SPManager.getInstance().getUserIdBoolean("SHOW_REPLY_GUIDE_ALLX", true)) {
            if (quickReplyRecyclerView != null && quickReplyRecyclerView.getVisibility() == View.VISIBLE && quickReplyAdapter.getItemCount() > CONSTANT_ONE) {
                SPManager.getInstance().putUserIdBoolean("SHOW_REPLY_GUIDE_ALLX", false);
                setVisibility(R.id.v_bottom_fast_rely_guide, View.VISIBLE);
                setVisibility(R.id.iv_bottom_fast_rely_guide_finger, View.VISIBLE);
                imageLoader.loadImageFromResource(R.mipmap.icon_quick_reply_guide, (ImageView) findViewById(R.id.iv_bottom_fast_rely_guide_finger));
                setViewOnClick(R.id.v_bottom_fast_rely_guide, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideReplyGuide();
                    }
                });

                setViewOnClick(R.id.iv_bottom_fast_rely_guide_finger, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideReplyGuide();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the click listeners before hiding both guide views.
     */
    public void hideReplyGuide() {
        setViewOnClick(R.id.v_bottom_fast_rely_guide, null);
        setViewOnClick(R.id.iv_bottom_fast_rely_guide_finger, null);
        setVisibility(R.id.v_bottom_fast_rely_guide, View.GONE);
        setVisibility(R.id.iv_bottom_fast_rely_guide_finger, View.GONE);
    }

    @Override
    public void onAudioFailed(int position) {
        showToast("");
        View view = null;
        if (layoutManager == null) {
            return;
        }
        // The progress indicator is hidden only for a row that is on screen. Playback then moves
        // on to the next received audio.
        view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            setVisibility(view.findViewById(R.id.progress_status), View.GONE);
        }
        playNextAudio();
    }

    @Override
    public void onAudioReady(int position) {

        View view = null;
        if (layoutManager == null) {
            return;
        }
        view = layoutManager.findViewByPosition(position);

        if (view != null && view.findViewById(R.id.progress_status) != null) {
            setVisibility(view.findViewById(R.id.progress_status), View.GONE);
        }

        // A ready clip plays only if its position is still the one marked as playing.
        if (playingPosition == position) {
            playAudioAt(position, view);
        }
    }

    // Plays the next received audio message after the current one, if any.
    public final void playNextAudio() {

        if (playingPosition == -1) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        // At or past the last index, nothing follows. For example, playing 9 of 10 messages resets
        // to -1.
        if (playingPosition >= presenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }
        boolean searching = false;
        // Picks the first later message that is audio, has status 2 and was sent by the peer. For
        // example, from 4 it skips an image at 5 and the user's own audio at 6, and plays 7.
        for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getMessage(i).isAudio() && presenter.getMessage(i).getStatus() == 2) {
                if (!presenter.getMessage(i).isSelfSend()) {
                    playAudioAt(i, layoutManager.findViewByPosition(i));
                    searching = true;
                    break;
                }
            }
        }
        if (!searching) {
            playingPosition = -1;
            return;
        }
    }

    @Override
    public void onReplyGuideDismiss() {
        hideReplyGuide();
    }

    @Override
    public void onAddQuickReply(ChatMsgDM chatMsgDM) {
        // Does nothing without a config. A non-empty create_tip is shown and stops the flow.
        if (presenter.getQuickReplyConfig() == null) {
            return;
        }
        if (!TextUtils.isEmpty(presenter.getQuickReplyConfig().getCreate_tip())) {
            showToast(presenter.getQuickReplyConfig().getCreate_tip());
            return;
        }
        if (chatMsgDM.isAudio()) {
            Audio audio = chatMsgDM.getAudio();
            // Duration limits apply only when they are above 0. For example, with a maximum of 30,
            // a 45-second clip is rejected with a toast.
            if (presenter.getQuickReplyConfig().getMax_duration() > 0L && audio.getDuration() > presenter.getQuickReplyConfig().getMax_duration()) {
                showToast("快捷语音不能超过" + presenter.getQuickReplyConfig().getMax_duration() + "");
                return;
            }
            if (presenter.getQuickReplyConfig().getMin_duration() > 0L && audio.getDuration() < presenter.getQuickReplyConfig().getMin_duration()) {
                showToast("快捷语音不能少于" + presenter.getQuickReplyConfig().getMin_duration() + "");
                return;
            }
        }
        if (quickReplyDialog == null) {
            quickReplyDialog = new QuickReplyDialog(getActivity(), quickReplyEditCallback);
            quickReplyDialog.setDefaultText("");
        }
        // The limits are applied again on every open because the dialog is reused.
        quickReplyDialog.setInputLimit(presenter.getQuickReplyConfig().getRemark_tip(),
                presenter.getQuickReplyConfig().getMax_length(), presenter.getQuickReplyConfig().getMin_length());
        quickReplyDialog.setMessage(chatMsgDM);
        quickReplyDialog.show();
    }

    @Override
    public void onSendFailed(String message) {
        // A failed send reloads the peer, closes the quick reply dialog and shows the server
        // message.
        presenter.reloadUser();
        if (quickReplyDialog != null) {
            quickReplyDialog.dismiss();
        }
        showToast(message);
    }

    @Override
    public void updateRedPacketProgress(RedPacketProgress progress) {
        // The progress is forwarded to the input bar, which shows it.
        if (chatInput != null) {
            chatInput.setSbRedPackage(progress);
        }
    }

    @Override
    public void onUserNameUpdated(User user) {
        // The title changes only while the activity is usable.
        if (Util.isActivityUseable(getActivity()) && user != null) {
            setText(R.id.txt_top_center, user.getShowName());
        }
    }

    @Override
    public void refreshFooter(boolean scrollIfAtBottom) {
        // The bottom state is read before the footer changes, because new footer rows can change
        // whether the list still reaches the bottom.
        boolean atBottom = isScrolledToBottom();
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
        if (atBottom && scrollIfAtBottom) {
            scheduleScrollToBottom(300L);
        }
    }

    @Override
    public void showNewMessageTip(boolean hasNewMessage) {
        // The tip is posted so that the bottom check runs after pending layout. It appears only
        // when the user is not at the bottom.
        if (hasNewMessage && !newMessageView.isShown()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isScrolledToBottom()) {
                        setVisibility(R.id.atv_new_message, View.VISIBLE);
                    }
                }
            });
        }
    }

    public void getUserFeedSealStatus() {
        // Noble level 8 and above asks for the seal status. Lower levels open the menu with -1,
        // which leaves out the feed item.
        if (presenter.getSelfUser().getNoble_level() >= 8) {
           presenter.loadSealStatus();
        } else {
           showMoreMenu(-1);
        }
    }


    @Override
    public void showMoreMenu(int uidStatus) {
        if (presenter.getUser() == null) {
            return;
        }
        // The pin item appears only when a chat list entry exists for this peer.
        if (chatListDM == null) {
            chatListDM = ChatListDM.findByUserId(presenter.getUserId());
        }
        List<DialogItem> actions = new ArrayList<>();
        //添加备注
        actions.add(new DialogItem(getString(R.string.add_remark), "add_remark", -1));
        if (chatListDM != null) {
            actions.add(new DialogItem(getString(chatListDM.getStatus() != TOP_GIT_VALUE ? R.string.open_top : R.string.cancel_top),
                    "setting_top", -1));
        }
        actions.add(new DialogItem(getString(R.string.find_data), "look_person_info", -1));
        actions.add(new DialogItem(getString(presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow),
                "change_follow", -1));
        // 1 and 0 add a feed item that carries the status as its value. replyMenuCallback sends
        // the flipped value; any other status leaves the item out.
        if (uidStatus == 1) {
            actions.add(new DialogItem(getString(R.string.feed_forbidden),
                    "feed_forbidden", -1, Integer.valueOf(uidStatus)));
        } else if (uidStatus == 0) {
            actions.add(new DialogItem(getString(R.string.feed_unforbidden),
                    "feed_forbidden", -1, Integer.valueOf(uidStatus)));
        }
        actions.add(new DialogItem(getString(R.string.report), "report", -1));
        actions.add(new DialogItem(getString(presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black),
                "change_black", -1));
        actions.add(new DialogItem(getString(R.string.cancel), "cancle", -1));

        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity, actions);
        actionSheetDialog.setItemClickListener(replyMenuCallback);
        actionSheetDialog.show();
    }

    public void showDialogButtons(List<DialogButton> dialogButtons) {
        List<DialogItem> actions = new ArrayList<>();
        for (DialogButton dialogButton : dialogButtons) {
            // Each button becomes a row with a lock icon when locked and a bracketed price
            // subtitle when it has one. A last row with an empty title is appended after them.
            DialogItem dialogItem = new DialogItem(dialogButton.getTitle(), getResources().getColor(R.color.black_color));
            if (dialogButton.isIs_lock()) {
                dialogItem.setIconRes(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(dialogButton.getPrice_text())) {
                dialogItem.setSubtitle("(" + dialogButton.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(dialogButton.getType())) {
                dialogItem.setType(dialogButton.getType());
            }
            actions.add(dialogItem);
        }
        actions.add(new DialogItem("", getResources().getColor(R.color.other_color)));
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getContext(), actions);
        actionSheetDialog.setItemClickListener(replyMenuCallback);
        actionSheetDialog.show();
    }

    public void hideFollowLayout() {
        // The banner becomes INVISIBLE when the exit animation ends, so its space stays in the
        // layout.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_dialog_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(followLayout, View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        followLayout.clearAnimation();
        followLayout.setAnimation(animation);
    }

    @Override
    public void getQuickRepliesSuccess() {
        // Replies are shown only for a loaded peer that allows quick replies. The input's reply
        // list is enabled before the items are set.
        if (presenter.getUser() == null || !presenter.getUser().isShow_quick_reply()) {
            return;
        }
        if (chatInput != null) {
            chatInput.setShowReplyList(true);
        }
        setReplyList(presenter.getQuickReplies());
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and image loader once; later calls return the same presenter.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Subscribe
    public void onEventMainThread(CustomBus customBus) {
        // what 1 sends a FastWord as fast_word text, 2 sends a Topic as topic text, and 3 sends a
        // QuickReply. Each payload is type-checked before the cast.
        int what = customBus.what;
        if (what == 1) {
            if (customBus.getMsg() instanceof FastWord) {
                FastWord fw = (FastWord) customBus.getMsg();
                if (!TextUtils.isEmpty(fw.getContent())) {
                    presenter.sendTypedText(fw.getContent(), "fast_word");
                }
            }
        } else if (what == 2) {
            if (customBus.getMsg() instanceof Topic) {
                Topic topic = (Topic) customBus.getMsg();
                if (!TextUtils.isEmpty(topic.getContent())) {
                    presenter.sendTypedText(topic.getContent(), "topic");
                }
            }
        } else if (what == 3 && customBus.getMsg() instanceof QuickReply) {
            presenter.sendQuickReply((QuickReply) customBus.getMsg());
        }
    }

    @Override
    public void onChatInfo(Chat chatInfo) {
        // The hint changes only when the chat info has a non-empty placeholder.
        if (chatInfo != null && chatInput != null && !TextUtils.isEmpty(chatInfo.getChat_placeholder())) {
            chatInput.setHint(chatInfo.getChat_placeholder());
        }
    }

    @Override
    public void onAvatarClick(int position) {
        // Opens the profile of the sender of the tapped message.
        presenter.getNavigator().openPersonInfo(presenter.getMessage(position).getSender_id());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to chatInput on the main thread. A touch outside the topic SVGA and
        // both bottom buttons hides those buttons, and the event always continues to super.
        if (chatInput != null) {
            AppExecutors.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (chatInput != null) {
                        try {
                            chatInput.handleTouch(event);
                            if (!isViewTouched(chatInput.getSvgaTopic(), event.getRawX(), event.getRawY()) &&
                                    !isViewTouched(selectTopicView, event.getRawX(), event.getRawY()) &&
                                    !isViewTouched(liftUserView, event.getRawX(), event.getRawY())) {
                                DelayedRunner.post(selectTopicView, new Runnable() {
                                    @Override
                                    public void run() {
                                        setVisibility(selectTopicView, View.INVISIBLE);
                                        setVisibility(liftUserView, View.INVISIBLE);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onInitialized() {

    }

    public final void playAudioAt(int position, View view) {
    }
}
