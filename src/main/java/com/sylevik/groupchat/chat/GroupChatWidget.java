/*
 * Runs a group chat screen: it finds the layout's views, wires the message list, input bar, gift
 * panel, banners and overlay views, and hands user actions to a ChatPresenter that owns the
 * message list, the pending buffer and the lock guarding both. Incoming messages arrive in
 * onNewChats. If the list sits near its bottom they are appended and scrolled to at once;
 * otherwise they wait in the pending buffer until flushPendingChats merges them, when the user
 * taps the new-message tip, reaches the bottom or jumps to a mention. Both paths trim the list
 * from the front toward maxMessageCount and post adapter notifications to the list's UI queue. The
 * hooks depend on each other: onCreateContent reads chatPresenter created by getPresenter, and
 * addViewAction and onAfterCreate use the views onCreateContent found.
 */
package com.sylevik.groupchat.chat;

import mention.MentionConfig;
import mention.MentionHelper;
import mention.MentionSpan;

import statusbar.StatusBarHelper2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.AppApi;
import slider.BannerSlide;
import app.image.BasePresenter;
import core.ImageLoader;
import executor.AppExecutors;
import popup.UserMenuDialog;
import app.popup.UserRedPacketDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import session.UserSession;

import cn.qqtheme.framework.util.ScreenUtils;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog2;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.sylevik.groupchat.R;
import com.sylevik.groupchat.ranking.GroupRankingDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.ChatScrollLayoutManager;
import com.bravatro.kiwi.view.FastReplyListView;
import com.bravatro.kiwi.view.MemberComingView;
import com.bravatro.kiwi.view.TVNewsView;
import com.bravatro.kiwi.view.TopMessageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kiwi.module.sendvoice.VoiceRecordError;

import dialog.DialogItem;

import guard.ActionGuard;

import listener.NormalClickListener;

public class GroupChatWidget
        extends BaseWidget
        implements chatroom.ChatView {

    public ChatInput2 chatInput;
    public ImageView contributeAvatarView;
    public ImageView fortuneBoxView;
    public TextView atOwnView;
    public View bannerContainer;
    public View titleLayout;
    public GiftView giftView;
    public GroupRecyclerView recyclerView;
    public MemberComingView memberComingView;
    public FastReplyListView fastReplyListView;
    public TopMessageView topMessageView;
    public TVNewsView tvNewsView;
    public ImageView chatBgView;

    public PagerIndicator bannerLayout;// banner
    public SliderLayout bannerSlider;

    public chatroom.ChatPresenter chatPresenter = null;

    public ChatMessageAdapter chatAdapter;

    public ChatScrollLayoutManager scrollLayoutManager;

    public MentionHelper mentionHelper;

    public long lastInputTime;

    public ImageLoader imageLoader;

    public chatlayout.ChatLayoutHelper chatLayoutHelper;

    public boolean pendingGiftSend = false;

    public UserMenuDialog userMenuDialog;

    /**
     * Forwards a top-message menu choice to the presenter with the menu type string unchanged; a
     * null chat is dropped so the presenter never sees one.
     */
    public TopMessageView.TipMenuListener tipMenuListener = new TopMessageView.TipMenuListener() {
        @Override
        public void onMenuItemClick(String type, Chat chat) {

            if (chat == null) {
                return;
            }
            chatPresenter.onTipMenuClick(type, chat);

        }
    };

    /**
     * One click handler shared by several views, dispatched by view id; each branch must match an
     * id registered in addViewAction, or the click never reaches here.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.iv_top_right) { //进入群组设置
                chatPresenter.getChatRouter().openGroupSetting(chatPresenter.getGroupChat());
            } else if (id == R.id.tv_at_own) {

                // Pending messages are merged first so the mention's position is looked up in the
                // full list, not in the list without the buffered messages.
                flushPendingChats();

                if (recyclerView != null) {

                    // The 300 ms delay lets the adapter apply the inserts posted by
                    // flushPendingChats before scrolling; the presenter is rechecked because the
                    // screen may be destroyed by then.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatPresenter == null) {
                                return;
                            }
                            int position = chatPresenter.getAtPosition();

                            // A negative position means no mention is known, so only the tip is
                            // hidden.
                            if (position >= 0)
                                scrollLayoutManager.scrollToPositionWithOffset(position, 0);

                            hideAtOwnView();
                        }
                    }, 300);
                }

            } else if (id == R.id.iv_top_right_contribute_avatar) { //打开贡献榜
                if (chatPresenter == null || chatPresenter.getGroupChat() == null) {
                    return;
                }
                openRankingDialog(chatPresenter.getGroupChat().getId());
            } else if (view.getId() == R.id.atv_new_message) {
                //点击新消息提示 滚动到聊天列表底部
                setVisibility(R.id.atv_new_message, View.GONE);
                // Same order as the mention jump: merge buffered messages, then scroll once the
                // new height has been laid out.
                flushPendingChats();
                scheduleScrollToBottom();
            }
        }
    };

    public GroupRankingDialog rankingDialog;

    public ConfirmDialog2 kickOutDialog;

    /**
     * Handles choices from the per-user menu built in showUserMenu. Items are matched by their
     * displayed text, so the string resources used there and here must stay the same or a choice
     * will silently do nothing.
     */
    public UserMenuDialog.UserMenuListener userMenuListener = new UserMenuDialog.UserMenuListener() {
        @Override
        public void onUserFormSubmit(UserForm userForm) {
            chatPresenter.getChatRouter().openUserCard(userForm);
        }

        @Override
        public void onItemClick(int position, DialogItem item, User selectedUser) {

            if (selectedUser == null) {
                return;
            }
            if (TextUtils.equals(item.getText(), getString(R.string.send_gift))) {
                if (giftView == null) {
                    return;
                }

                // Collapses the input area first so the gift panel is not covered by the keyboard
                // or an open panel.
                if (chatInput != null) {
                    chatInput.onBackPressedInput();
                }
                giftView.setOptionType("groupchat_personal");
                giftView.setAll(false);
                // A fresh User carrying only id, nickname and avatar is handed to the gift panel,
                // so the panel does not keep the menu's own user object.
                User temUser = new User();
                temUser.setId(selectedUser.getId());
                temUser.setNickname(selectedUser.getNickname());
                temUser.setAvatar_url(selectedUser.getAvatar_url());
                giftView.setSingleUser(temUser);
                giftView.show();
                giftView.refresh();

            } else if (TextUtils.equals(item.getText(), getString(R.string.private_message))) {
                UserForm form = new UserForm();
                form.setUserid(selectedUser.getId());
                form.setAvatar_url(selectedUser.getAvatar_url());
                AppApi.getRouter().openPrivateChat(form);
            } else if (TextUtils.equals(item.getText(), getString(R.string.forbidden))) {
                chatPresenter.forbidUser(selectedUser.getId());
            } else if (TextUtils.equals(item.getText(), getString(R.string.cancel_forbidden))) {

                chatPresenter.cancelForbidden(selectedUser.getId());

            } else if (TextUtils.equals(item.getText(), getString(R.string.at))) {

                chatPresenter.mentionUser(selectedUser);

            } else if (TextUtils.equals(item.getText(), getString(R.string.family_kickout))) {

                confirmKickOut(selectedUser);

            }

        }
    };

    /**
     * Routes a tap on a top message's avatar through onAvatarClick, which ignores a null sender
     * and applies the keyboard and self checks.
     */
    public TopMessageView.AvatarClickCallback avatarClickListener = new TopMessageView.AvatarClickCallback() {
        @Override
        public void onAvatarClick(View view, Chat chat) {
            GroupChatWidget.this.onAvatarClick(chat.getSender());
        }
    };

    // 定义布局变化监听器
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        // Fires on every layout pass, but only a change in height (for example when the keyboard
        // or a panel resizes the list) schedules a scroll to the bottom; width-only changes are
        // ignored.
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 检查高度是否发生变化
            if ((bottom - top) != (oldBottom - oldTop)) {
                scheduleScrollToBottom();
            }
        }
    };

    /**
     * Handles the input bar's "more" panel by the type string set in getMorePanelItems; an unknown
     * type does nothing.
     */
    public morepanel.MorePanel.ItemClickListener morePanelListener = new morepanel.MorePanel.ItemClickListener() {

        @Override
        public void onItemClick(String type) {

            // The last argument, 15, is the request code that onActivityResult checks to pick up
            // the selected pictures.
            if (TextUtils.equals(type, "image")) {
                //相册
                PictureSelectUtil.selectImage(1, false, false, true, 15);

            } else if (TextUtils.equals(type, "camera")) {
                openCamera();

            } else if (TextUtils.equals(type, "guessing_game")) {

                sendGuessingGame();

            } else if (TextUtils.equals(type, "dice")) {
                sendDiceCommand();
            } else if (TextUtils.equals("gift", type)) {
                if (chatInput == null) {
                    return;
                }
                //礼物面板
                chatInput.hideSoftInputAndFocus();
                // If the input area is expanded, the gift panel cannot open yet: the flag is set
                // and the input collapsed, and onPanelClosed opens the panel once the collapse
                // finishes.
                if (!chatInput.isInputExpanded()) {
                    openBatchGiftPanel();
                } else {

                    pendingGiftSend = true;

                    chatInput.onBackPressedInput();

                }

            } else if (TextUtils.equals("send_redpacket", type)) {
                // Builds a send request for the group scene keyed by the group id; this branch
                // expects getGroupChat to be set, which loadGroupChat does before the panel can be
                // used.
                RedPacket redPacket = new RedPacket("send_redpacket", "group",
                        String.valueOf(chatPresenter.getGroupChat().getId()));
                AppApi.getRouter().sendRedPacket(redPacket);
            }

        }
    };

    /**
     * Callbacks from the input bar. Panel, keyboard and typing events update the presenter's input
     * type, and send events go to the presenter's send methods.
     */
    public ChatInput2.ChatInputCallback chatInputCallback = new ChatInput2.ChatInputCallback() {

        @Override
        public void onPanelShown(View panel) {

            if (panel.getId() == R.id.el_emoticon_panel) {
                chatPresenter.setInputType("text");
            }

            onVoiceModeChanged();
        }

        @Override
        public void onKeyboardShown() {

            chatPresenter.setInputType("text");

            onVoiceModeChanged();
        }

        @Override
        public void onPanelClosed() {

            // Second half of the deferred gift open started in the more panel: the flag is cleared
            // before the panel opens so a later close does not open it again.
            if (pendingGiftSend) {
                pendingGiftSend = false;
                openBatchGiftPanel();
            }
            onVoiceModeChanged();
        }

        @Override
        public void onSendMessage(int type, String text, String extraData) {

            if (ActionGuard.isBlocked()) {
                return;
            }

            // Non-empty extra data selects the send path that carries it; otherwise plain text is
            // sent with the same type.
            if (!TextUtils.isEmpty(extraData)) {
                chatPresenter.sendWithExtra(text, type, extraData);
            } else {
                chatPresenter.sendText(text, type);
            }
            if (chatInput != null) {
                // The box is cleared for every type except 1, which keeps its text after sending.
                if (type != 1) {
                    chatInput.getEtContent().setText("");
                }
            }

        }

        @Override
        public void onCommonWordsClick() {

            if (chatPresenter != null) {
                chatPresenter.getChatRouter().openCommonWords();
            }

        }

        @Override
        public void onInputReady() {

            if (chatInput != null && chatInput.getEtContent() != null) {

                // The mention helper is only created once the EditText has a layout; before that
                // the call is skipped, and createMentionHelper makes only one helper however often
                // this fires.
                if (chatInput.getEtContent().getLayout() != null) {

                    createMentionHelper();
                }

            }

        }

        @Override
        public void onTextChanged2(CharSequence s) {

            // Throttles the typing signal to one per five seconds, counted in whole seconds. With
            // lastInputTime 100, input at second 103 sends nothing, and input at 105 sends and
            // moves lastInputTime to 105.
            if (System.currentTimeMillis() / 1000 - lastInputTime >= 5) {

                lastInputTime = (System.currentTimeMillis() / 1000);

                chatPresenter.setInputType("text");
            }

        }

        @Override
        public void onEmoticonSelected(EmoticonImage emoticonImage) {

            chatPresenter.sendEmoticon(emoticonImage);

        }
    };

    /**
     * After a gift is chosen the panel is hidden and sending goes through the delayed runner with
     * the group id as the scene id and the panel's current option type. Nothing is sent if the
     * panel or presenter is gone.
     */
    public GiftView.GiftListener giftListener = new GiftView.GiftListener() {

        @Override
        public void onGiftSent(Gift gift, String optionUserIds) {
            if (giftView != null && chatPresenter != null) {
                setVisibility(giftView, View.GONE);
                giftsend.DelayedRunner.send(gift, String.valueOf(chatPresenter.getGroupChat().getId()), "", "groupchat", gift.getReceiver_id(),
                        optionUserIds, giftView.getOptionType(), null);
            }
        }


    };

    /**
     * Handles taps on the TV news banner. roomId must be a decimal string because it goes through
     * Integer.parseInt, which throws on anything else.
     */
    public TVNewsView.TvNewsListener tvNewsListener = new TVNewsView.TvNewsListener() {
        @Override
        public void onRoomOpen(String roomId, String extra) {

            chatPresenter.getChatRouter().openRoom(Integer.parseInt(roomId), extra);

        }

        @Override
        public void onRoomEnter(String groupId, String tvId) {

            // Entering the group already open only shows a toast saying the user is already in
            // this room; any other group id is handed to the presenter.
            if (chatPresenter.getGroupChat() != null
                    && TextUtils.equals(groupId, String.valueOf(chatPresenter.getGroupChat().getId()))) {
                showToast("您已经在当前聊天室");
            } else {

                chatPresenter.enterTvRoom(groupId, tvId);

            }

        }
    };

    /**
     * Size the visible list is trimmed toward before each insert. Trimming only starts once the
     * adapter holds more than this many items.
     */
    public int maxMessageCount = 1000;
    /**
     * Cap on the pending buffer used while the user is scrolled up. The oldest buffered messages
     * are released before new ones are appended.
     */
    public int maxCachedCount = 500; // 缓存最大500条


    /**
     * Position of the red packet last tapped in onRedPacketClick. The grab callback reads this
     * field when the dialog is opened, so it holds the most recent tap, not the tap that opened
     * the dialog.
     */
    public int redPacketPosition; //当前操作的红包位置

    public GroupChatWidget(Context context) {
        super(context);
    }

    public GroupChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the presenter and image loader lazily on first call and returns the same presenter
     * afterwards; onCreateContent dereferences chatPresenter, so this must have run before it.
     */
    @Override
    public BasePresenter getPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new chatroom.ChatPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return chatPresenter;
    }

    /**
     * Starts the group voice-recording scene and attaches every listener. The recording callbacks
     * switch the presenter's input type to audio when recording starts, reset it when recording
     * finishes or is cancelled, and send the recorded file. Only a TOO_SHORT error is shown to the
     * user. The views used here are found in onCreateContent, so this must run after it.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();

        // 设置录音回调
        voice.DynamicDataSource.INSTANCE.getInstance().startRecord(kiwi.module.sendvoice.SendVoiceScene.GROUP.getSceneId(), new voice.RecordListener() {
            @Override
            public void onRecordStart(String sceneId) {

                chatPresenter.setInputType("audio");

                chatlayout.ChatLayoutHelper layoutHelper = chatLayoutHelper;
            }

            @Override
            public void onRecordFinish(String filePath, long duration) {
                MLog.i("marco", "录音完成");


                chatPresenter.resetInputType("audio");

                chatPresenter.sendVoice(filePath, duration);
            }

            @Override
            public void onRecordError(String message, VoiceRecordError voiceRecordError) {
                MLog.i("marco", "录音失败 ：VoiceRecordError = " + voiceRecordError.name());
                if (voiceRecordError == VoiceRecordError.TOO_SHORT) {
                    //录音太短了
                    showToast(message);
                }
            }

            @Override
            public void onRecordCancel() {

                chatPresenter.resetInputType("audio");

            }
        });
        // Ties the input bar to the same GROUP scene that startRecord used, so its recordings
        // reach the callbacks above.
        chatInput.setAudioFromType(kiwi.module.sendvoice.SendVoiceScene.GROUP);

        chatInput.setCallback(chatInputCallback);
        giftView.setCallback(giftListener);

        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.iv_top_right, clickListener);

        setViewOnClick(atOwnView, clickListener);
        setViewOnClick(contributeAvatarView, clickListener);
        setViewOnClick(R.id.atv_new_message, clickListener);

        tvNewsView.setCallBack(tvNewsListener);

        // The scroll listener, edge listener and layout listener together drive when buffered
        // messages are merged and when the list scrolls to the bottom.
        recyclerView.addOnScrollListener(scrollStateListener);
        recyclerView.setIEventListener(recyclerEventListener);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.group_chat_widget);

        // Registration here is matched by the unregister in onDestroy; without it
        // onEventMainThread never receives red packet updates.
        EventBus.getDefault().register(this);

        chatInput = (ChatInput2) findViewById(R.id.chat_input);

        // Pull-to-refresh stays on, and onRefresh reloads messages; loading more from the bottom
        // is turned off.
        smartRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);

        recyclerView = (GroupRecyclerView) this.findViewById(R.id.recyclerview);

        // The layout manager's completion callback (layoutListener) turns auto-merging back on
        // after each layout pass.
        scrollLayoutManager = new ChatScrollLayoutManager(getContext());
        scrollLayoutManager.setLayoutListener(layoutListener);
        recyclerView.setLayoutManager(scrollLayoutManager);
        giftView = (GiftView) findViewById(R.id.giftview);
        topMessageView = (TopMessageView) findViewById(R.id.tmv_message_top_view);
        memberComingView = (MemberComingView) findViewById(R.id.mcv_coming);

        contributeAvatarView = (ImageView) findViewById(R.id.iv_top_right_contribute_avatar);
        fortuneBoxView = (ImageView) findViewById(R.id.iv_top_right_fortune_box);

        chatBgView = (ImageView) findViewById(R.id.iv_chat_bg);
        tvNewsView = (TVNewsView) findViewById(R.id.tvNewsView);

        titleLayout = findViewById(R.id.layout_title);
        fastReplyListView = (FastReplyListView) findViewById(R.id.fast_reply_list_view);

        atOwnView = (TextView) findViewById(R.id.tv_at_own);

        bannerContainer = findViewById(R.id.fl_bannner);
        bannerLayout = (PagerIndicator) findViewById(R.id.pagerIndicator);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        bannerSlider.setCustomIndicator(bannerLayout);

        // 初始化图片RecyclerView
        RecyclerView rvImage = (RecyclerView) findViewById(R.id.rv_image);
        // The input bar shows its image list in a RecyclerView that lives in this layout, not
        // inside the input bar.
        chatInput.setRvImage(rvImage);


        // Emoticon keyword settings come from the client config, and the input keeps its defaults
        // when no config is cached.
        ClientConfigP clientConfig = chatPresenter.getClientConfig();
        if (clientConfig != null) {
            chatInput.setEmoticonKeywords(clientConfig.getEmoticon_keywords());
            chatInput.setKeyword_max_length(clientConfig.getKeyword_max_length());
        }


        // 应用状态栏高度到标题布局
        StatusBarHelper2.getInstance().applyStatusBar(mActivity, titleLayout);

        // Keeps the screen on while the chat is visible.
        ScreenUtils.keepBright(getActivity());

    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();

        // The adapter reads message data from the presenter, and its soft-input callback feeds
        // keyboard visibility back to the presenter.
        chatAdapter = new ChatMessageAdapter(getContext(), chatPresenter);

        chatAdapter.setSoftInputListener(new BaseChatAdapter.SoftInputListener() {
            @Override
            public void onSoftInputChanged(boolean visible) {
                chatPresenter.setKeyboardAdjust(visible);
            }
        });

        recyclerView.setAdapter(chatAdapter);

        // 初始化 ChatInput2
        chatInput.init(getActivity(), FileUtil.getCachePath());

        // 设置更多面板内容
        chatInput.setMorePanelItems(chatPresenter.getMorePanelItems(), morePanelListener);
        // 设置额外按钮
        chatInput.setHaveSwitchButton(true);

        if (topMessageView != null) {
            topMessageView.setCallback(avatarClickListener);
        }

        // Sets up the gift panel for the group chat scene; loadGroupChat later gives it the group
        // id.
        giftView.init(mActivity, -1, "groupchat", false);

        // Loads the group last, after the adapter, input bar and gift panel exist, because it sets
        // data on all of them.
        loadGroupChat();

    }

    /**
     * Binds the group stored in the app controller cache under "groupChat"; it is also called
     * again from onNewIntent. With no cached group the screen closes. Otherwise the title,
     * contribute avatar, top message view, banners, background image, gift target and input hints
     * are set, and the presenter is told the group is loaded.
     */
    public final void loadGroupChat() {
        GroupChat groupChat = (GroupChat) chatPresenter.getAppController().getCache("groupChat", true);
        if (groupChat == null) {
            finish();
            return;
        }

        chatPresenter.setGroupChat(groupChat);
        bindGroupInfo(groupChat);

        // 设置置顶消息
        if (topMessageView != null) {
            // The top message view is keyed by the scene "group_chat" and the group id, and its
            // menu taps come back through tipMenuListener.
            topMessageView.setTopViewParams(new TopMessageView.TopViewParams("group_chat", groupChat.getId(), tipMenuListener));
        }

        if (groupChat.getBanners() != null && groupChat.getBanners().size() > 0) {
            //设置banner
            showBanners(groupChat.getBanners());
        }
        //设置群的背景图
        if (chatBgView != null && !TextUtils.isEmpty(groupChat.getIcon_url())) {
            // The icon is downloaded, passed through transformBitmapAsync with argument 2, and the
            // result is set on the background view through post, because the callback may not run
            // on the UI thread.
            imageLoader.loadBitmap(groupChat.getIcon_url(), new RequestDataCallback<Bitmap>() {
                @Override
                public void dataCallback(Bitmap bitmap) {
                    if (bitmap != null) {

                        imageLoader.transformBitmapAsync(getContext(), bitmap, 2, new RequestDataCallback<Bitmap>() {
                            @Override
                            public void dataCallback(Bitmap transformed) {
                                super.dataCallback(bitmap);
                                if (transformed != null && chatBgView != null) {
                                    chatBgView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            chatBgView.setImageBitmap(transformed);
                                        }
                                    });
                                }
                            }
                        });

                    }
                }
            });
        }

        //礼物
        giftView.setOptionId(String.valueOf(groupChat.getId()));

        // Called after setGroupChat and the view bindings, so the presenter's follow-up work sees
        // the new group.
        chatPresenter.onGroupLoaded();

        if (chatInput != null) {
            // 更新礼物入口
            chatInput.updateGiftEntrance(groupChat.getGift_version_code(), "groupchat");
            // Only the second hint text is set from the group; the first is passed as an empty
            // string.
            chatInput.setHintTexts("", groupChat.getTop_price_text());
        }

    }

    /**
     * Sends the dice command unless ActionGuard blocks actions right now, which stops repeated
     * sends.
     */
    public final void sendDiceCommand() {
        if (ActionGuard.isBlocked()) {
            return;
        }
        chatPresenter.sendCommand("game/dice");
    }

    /**
     * Guests cannot open the camera. For other users the input type becomes image before the
     * camera starts.
     */
    public void openCamera() {

        if (UserSession.getInstance().isGuest()) {
            return;
        }
        chatPresenter.setInputType("image");
        PictureSelectUtil.openCamera();
    }

    /**
     * Only image and red packet messages react to a tap; other message types are ignored.
     */
    @Override
    public void onMessageClick(int position, View view) {

        if (chatPresenter == null) {
            return;
        }

        Chat chat = this.chatPresenter.getChatAt(position);
        if (chat == null) {
            return;
        }

        if (chat.isImage()) {
            previewImage(position);
        } else if (chat.isRedPacket()) {
            openRedPacket(position);
        }
    }

    /**
     * Opens a gallery of every image message currently in the list. The tapped image's index
     * within that gallery is found by comparing object references.
     */
    public final void previewImage(int position) {

        if (chatInput != null)
            chatInput.onBackPressedInput();

        List<LocalMedia> selectList = new ArrayList<>();

        int selectedIndex = 0;
        // Example: messages [text, image A, text, image B] with B tapped give a two-item gallery
        // and selectedIndex 1. If the tapped message is not an image, selectedIndex stays 0.
        for (int i = 0; i < chatPresenter.getMessages().size(); i++) {
            Chat chat = chatPresenter.getChatAt(i);
            if (chat == null || !chat.isImage()) {
                continue;
            }
            if (chat == chatPresenter.getChatAt(position)) {
                selectedIndex = selectList.size();
            }
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(chat.getImage().getBig_url());
            selectList.add(localMedia);
        }

        PictureSelectUtil.preview(selectedIndex, selectList);
    }

    /**
     * Picks one of three paths from the packet's status: status 2 or 3 on someone else's packet is
     * routed with the sender's profile copied in, status 0 is requested from the server, and every
     * other case opens the packet's client URL.
     */
    public final void openRedPacket(int position) {
        if (chatPresenter == null) {
            return;
        }
        Chat chat = chatPresenter.getChatAt(position);

        RedPacket redPacket = chat.getRedPacket();
        if (redPacket == null) {
            return;
        }

        User sender = chat.getSender();
        // The sender's display fields are copied onto the packet so the route does not have to
        // look the sender up again; this expects the chat to have a non-null sender.
        if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3)
                && !chat.isSelfSend()) {
            redPacket.setAction("user");
            redPacket.setScene("group");
            redPacket.setScene_id(String.valueOf(chatPresenter.getGroupChat().getId()));

            redPacket.setNickname(sender.getNickname());
            redPacket.setNoble_frame_url(sender.getNoble_frame_url());
            redPacket.setNoble_icon_url(sender.getNoble_icon_url());
            redPacket.setFortune_level_info(sender.getFortune_level_info());
            redPacket.setCharm_level_info(sender.getCharm_level_info());
            redPacket.setLive_level_info(sender.getLive_level_info());
            redPacket.setReal_person_status(sender.getReal_person_status());
            redPacket.setAvatar_url(sender.getAvatar_url());
            redPacket.setSex(sender.getSex());

            AppApi.getRouter().sendRedPacket(redPacket);

        } else if (redPacket.getStatus() == 0) {

            chatPresenter.requestRedPacket(position);

        } else {
            chatPresenter.openWeex(redPacket.getClient_url());
        }
    }

    //踢人
    public void confirmKickOut(final User user) {

        if (user == null) {
            return;
        }

        String title = "您确定将" + user.getNickname() + "踢出广场吗？";
        String subTitle = "踢出后，此用户30分钟内不可进入广场";

        // A kick tip sent with the user replaces the default subtitle, which warns that the user
        // cannot come back for 30 minutes.
        if (!TextUtils.isEmpty(user.getKick_tip())) {
            subTitle = user.getKick_tip();
        }

        String confirmText = "";
        String cancelText = "再想想";

        final String action = "kick_out";

        // The dialog reports back the action string it was built with, and the kick only runs when
        // that string is "kick_out".
        kickOutDialog = new ConfirmDialog2(getActivity(), title, subTitle, confirmText, cancelText, action, new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onConfirm(String s, String s1) {
                if (TextUtils.equals(s, action)) {
                    chatPresenter.kickOut(user.getId());
                }
            }
        });
        kickOutDialog.setTitleColor(getActivity().getResources().getColor(R.color.body_color));
        kickOutDialog.show();
    }

    /**
     * Same guard and send path as sendDiceCommand, with a different command path.
     */
    public void sendGuessingGame() {

        if (ActionGuard.isBlocked()) {
            return;
        }
        chatPresenter.sendCommand("game/finger");
    }

    // 操作
    public void scrollToBottom() {
        // Jumps to the second-to-last item and then smooth-scrolls the last one, so the animation
        // covers only one item, however far away the list was.
        if (chatPresenter == null || recyclerView == null) {
            return;
        }

        int end = chatPresenter.getMessages().size() - 1;
        int startPos = end - 1;
        // With 2 messages, end is 1 and startPos is 0, so the jump is skipped and only the smooth
        // scroll runs; with an empty list nothing happens.
        if (startPos > 0) {
            recyclerView.scrollToPosition(startPos);
        }
        if (end >= 0) {
            recyclerView.smoothScrollToPosition(end);
        }
    }

    /**
     * 延迟滚动，等待布局高度变化完成后再滚到底部
     */
    public void scheduleScrollToBottom() {

        // Waits 100 ms so a pending height change is laid out first. If the list then cannot
        // scroll further down it is already at the end and nothing is done.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    if (!recyclerView.canScrollVertically(1)) {
                        return;
                    }
                }

                scrollToBottom();
            }
        }, 100);

    }

    @Override
    public void onFastReplyMessage(final ChatMsgDM chatMsgDM) {

        if (fastReplyListView != null)
            fastReplyListView.addMessage(chatMsgDM);


    }

    /**
     * Entry point for new messages from the presenter, which decides between showing them now and
     * buffering them.
     */
    @Override
    public void onNewChats(List<Chat> chats) {

        if (recyclerView == null) {
            return;
        }

        // isAtBottom counts the list as at the bottom when the last visible item is within four of
        // the end. New messages are shown at once only when that holds and no history load is
        // running.
        boolean isAtBottom = isAtBottom();

        if (isAtBottom && !chatPresenter.isLoadingHistory()) {

            recyclerView.post(new Runnable() {
                @Override
                public void run() {

                    if (chatPresenter == null) {
                        return;
                    }

                    // Checked again inside the post, because the user may have scrolled between
                    // the post and the run; only this later value decides whether to auto-scroll.
                    boolean isAtBottom = isAtBottom();

                    // The presenter's loading flag stays false while messages are inserted. It is
                    // set back to true after 1000 ms when scrolling, at once otherwise, and also
                    // by the idle-scroll and layout listeners.
                    chatPresenter.setLoading(false);

                    // Buffered messages are merged before the new ones, so they keep their arrival
                    // order.
                    flushPendingChats();

                    int newItems = chats.size();

                    int currentCount = chatPresenter.getMessages().size();
                    int minKeep = maxMessageCount;

                    // A zero or negative count removes nothing. With 1005 messages, 5 are dropped
                    // from the front, but only if the adapter also holds more than maxMessageCount
                    // items.
                    int toRemove = currentCount - minKeep;
                    removeOldMessages(toRemove);

                    int insertStart = chatPresenter.getMessages().size();

                    // The lock is held only around the append and the change notice. The adapter
                    // insert notice is posted afterwards with the start index taken before the
                    // append.
                    chatPresenter.getMessageLock().lock();

                    chatPresenter.getMessages().addAll(chats);

                    chatPresenter.notifyMessagesChanged();

                    chatPresenter.getMessageLock().unlock();

                    onMessagesInserted(insertStart, newItems);

                    // 仅当确实在底部时，才滚动到最新消息
                    if (isAtBottom) {

                        // Scrolling waits 100 ms so the posted insert notice is applied first.
                        AppExecutors.getInstance().getMainThread().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        }, 100);

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (chatPresenter != null)
                                    chatPresenter.setLoading(true);
                            }
                        }, 1000);

                    } else {
                        if (chatPresenter != null)
                            chatPresenter.setLoading(true);
                    }

                }
            });

        } else {

            chatPresenter.getMessageLock().lock();
            // 1. 驱逐旧的缓存消息
            int needRemove = chatPresenter.getPendingChats().size() - maxCachedCount;
            // Eviction runs before the append, so the buffer can briefly go past the cap. With 600
            // buffered and cap 500, 100 are released and then all new messages are added.
            for (int i = 0; i < needRemove; i++) {
                Chat oldChat = chatPresenter.getPendingChats().remove(0);
                chatPresenter.releaseChat(oldChat);
            }

            // 2. 添加最新的消息
            chatPresenter.getPendingChats().addAll(chats);

            // The list is not touched on this path: the messages only sit in the buffer until
            // flushPendingChats moves them in.
            chatPresenter.notifyMessagesChanged();

            chatPresenter.getMessageLock().unlock();

            chatPresenter.setLoading(true);
        }


    }

    /**
     * Moves every buffered message into the visible list under the presenter's lock and empties
     * the buffer. It is synchronized as well, so two merges cannot interleave. The early return on
     * an empty buffer must release the lock it took.
     */
    public final synchronized void flushPendingChats() {

        if (chatPresenter == null) {
            return;
        }

        chatPresenter.getMessageLock().lock();

        List<Chat> pendingChats = chatPresenter.getPendingChats();
        if (pendingChats == null || pendingChats.isEmpty()) {
            chatPresenter.getMessageLock().unlock();
            return;
        }

        // 1. 只保留 maxMessageCount 条最新消息
        int currentCount = chatPresenter.getMessages().size();
        int minKeep = maxMessageCount;

        // Trimming runs before the insert index is read, so insertStart matches the list after the
        // removals.
        removeOldMessages(currentCount - minKeep);

        // 2. 插入 pendingChats
        int insertStart = chatPresenter.getMessages().size();

        chatPresenter.getMessages().addAll(chatPresenter.getPendingChats());

        // The count is read from the same list object just appended, before it is cleared below;
        // clearing it first would report zero inserts.
        onMessagesInserted(insertStart, pendingChats.size());

        // 3. 清空缓冲
        chatPresenter.getPendingChats().clear();

        chatPresenter.getMessageLock().unlock();
    }

    /**
     * Adapter notices are posted to the list's message queue so they run on its UI thread in order
     * after earlier posts. The adapter is checked again when the post runs.
     */
    @Override
    public void onMessagesInserted(final int start, final int count) {

        if (chatAdapter == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                if (chatAdapter == null) {
                    return;
                }

                chatAdapter.notifyItemRangeInserted(start, count);

            }
        });

    }

    /**
     * Same posting pattern as onMessagesInserted, for a single item changed in place.
     */
    @Override
    public void onMessageChanged(final int position) {
        if (chatAdapter == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                if (chatAdapter == null) {
                    return;
                }
                chatAdapter.notifyItemChanged(position);
            }
        });

    }


    /**
     * Drops messages from the front of the list. It does nothing unless the adapter holds more
     * than maxMessageCount items.
     */
    public void removeOldMessages(int toRemove) {

        if (chatAdapter == null) {
            return;
        }

        // Each pass removes index 0: i is stepped back to -1 and the loop's increment brings it to
        // 0, while toRemove shrinks by one. With toRemove 3, index 0 is removed three times.
        if (chatAdapter.getItemCount() > maxMessageCount) {
            for (int i = 0; i < toRemove; i++) {

                if (this.chatPresenter == null) {
                    return;
                }

                if (this.chatPresenter.getMessages() == null) {
                    continue;
                }
                chatPresenter.removeMessage(i);
                chatAdapter.notifyItemRemoved(i);
                i--;
                toRemove--;
            }
        }

    }

    /**
     * 是否在列表底部：最后可见位置接近末尾，或列表已无法继续向下滚动
     */
    public boolean isAtBottom() {
        // Treats the list as at the bottom when it is missing, when the last visible item is
        // within four of the end, or when it cannot scroll down. With 100 messages, a last visible
        // position of 96 counts as the bottom.
        try {
            if (recyclerView == null) {
                return true;
            }

            // 方式1：通过 LayoutManager 判断
            if (scrollLayoutManager != null) {
                int lastVisiblePosition = scrollLayoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition >= chatPresenter.getMessages().size() - 4) {
                    return true;
                }
            }
            // 方式2：通过滚动状态判断
            return !recyclerView.canScrollVertically(1);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception counts as being at the bottom, so new messages are shown instead of
            // buffered.
            return true; // 出错时默认在底部
        }
    }


    /**
     * Runs on the main thread and shows the new-message tip only when the user has scrolled away
     * from the end; the tip is hidden again by the idle-scroll listener or by tapping it.
     */
    @Override
    public void showNewMessageTip() {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (!isAtBottom()) {
                    setVisibility(R.id.atv_new_message, View.VISIBLE);
                }
            }
        });


    }

    /**
     * Ends the pull-to-refresh animation once a request completes, whatever the result.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();

        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }

    }

    @Override
    public void showTopMessage(Chat chat) {
        if (topMessageView == null) {
            return;
        }
        topMessageView.setChat(chat, true);
    }


    /**
     * Visibility changes are posted to the tip view, so this can be called from any thread.
     */
    @Override
    public void showAtOwnView() {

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
    public void hideAtOwnView() {

        if (atOwnView != null) {

            atOwnView.post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(atOwnView, View.GONE);
                }
            });

        }
        // Hiding the tip also clears the presenter's mention state and its pending removal list,
        // so the tip and the mention data stay in step.
        chatPresenter.clearAtOwn();

        chatPresenter.getPendingRemovals().clear();


    }

    /**
     * The box is cleared unless the sent chat has top 1; onBottomSwitched clears in the opposite
     * case.
     */
    @Override
    public void onChatSent(Chat chat) {

        if (chat.getTop() != 1) {
            // 清空编辑框
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }

        updateInputState(chat);


    }

    /**
     * Taps are ignored while the soft keyboard is showing. Your own avatar opens your profile, and
     * any other user's goes to the presenter's user info lookup.
     */
    @Override
    public void onAvatarClick(User user) {

        if (DisplayHelper.isSoftShowing(getActivity())) {
            return;
        }

        if (user == null || chatPresenter == null) {
            return;
        }

        if (user.getId() == chatPresenter.getCurrentUser().getId()) {
            chatPresenter.getChatRouter().openUserProfile(user.getId());
            return;
        }

        chatPresenter.openUserInfo(user.getId());
    }

    /**
     * Builds the menu that userMenuListener handles: three fixed items, then forbid or unforbid
     * and kick only when the user's flags allow them, each labelled with its remaining-count text
     * when the user has one.
     */
    @Override
    public void showUserMenu(User user) {
        if (chatPresenter == null) {
            return;
        }
        List<DialogItem> normalList = new ArrayList<>();
        normalList.add(new DialogItem(getString(R.string.send_gift), -1, R.mipmap.icon_voice_room_category_gift));
        normalList.add(new DialogItem(getString(R.string.private_message), -1, R.mipmap.icon_voice_room_category_chat));
        normalList.add(new DialogItem(getString(R.string.at), -1, R.mipmap.icon_voice_room_category_at));


        List<DialogItem> abnormalList = new ArrayList<>();
        if (user.isCan_forbidden()) {
            abnormalList.add(new DialogItem(getString(user.isForbidden() ?
                    R.string.cancel_forbidden : R.string.forbidden), -1, TextUtils.isEmpty(user.getPunish_free_num_text()) ? "" : user.getPunish_free_num_text()));
        }
        if (user.isCan_kick()) {
            abnormalList.add(new DialogItem(getString(R.string.family_kickout), -1, !TextUtils.isEmpty(user.getKick_surplus_num_text()) ? user.getKick_surplus_num_text() : ""));
        }

        // An open menu is left as is and the new lists are dropped, so two menus never stack.
        if (userMenuDialog != null && userMenuDialog.isShowing()) {
            return;
        }

        userMenuDialog = new UserMenuDialog(getContext(), normalList, abnormalList, user);
        userMenuDialog.setListener(userMenuListener);
        userMenuDialog.show();

    }

    /**
     * Status 0 opens the grab dialog. Otherwise, status 2 or 3 on someone else's packet is routed
     * for the group scene, and every other case opens the client URL. This path expects the chat
     * at the position to exist.
     */
    @Override
    public void onRedPacketClick(RedPacket redPacket, final int position) {

        if (chatPresenter == null) {
            return;
        }

        redPacketPosition = position;

        if (redPacket.getStatus() == 0) {

            UserRedPacketDialog userRedPacketDialog = new UserRedPacketDialog(getContext(), redPacket);
            userRedPacketDialog.setCallback(new UserRedPacketDialog.Callback() {
                @Override
                public void onRedPacketOpened(RedPacket redPacket) {
                    // Grabs using redPacketPosition as it is when the dialog is opened, not the
                    // position captured by this call.
                    chatPresenter.grabRedPacket(redPacket, redPacketPosition);
                }
            });
            userRedPacketDialog.show();

        } else {

            Chat chat = chatPresenter.getChatAt(redPacketPosition);

            // Unlike openRedPacket, only the scene and scene id are set on the packet; sender
            // details are not copied.
            if ((redPacket.getStatus() == 2 || redPacket.getStatus() == 3)
                    && !chat.isSelfSend()) {

                RedPacket redPacket1 = redPacket;

                redPacket1.setScene("group");
                redPacket1.setScene_id(String.valueOf(chatPresenter.getGroupChat().getId()));

                AppApi.getRouter().sendRedPacket(redPacket1);

            } else {
                chatPresenter.openWeex(redPacket.getClient_url());
            }
        }


    }

    /**
     * Only the title and the contribute avatar come from the group info; the other bindings happen
     * in loadGroupChat.
     */
    public void bindGroupInfo(GroupChat info) {

        setText(R.id.txt_top_center, info.getName());

        loadContributeAvatar(info.getContribute_avatar_url(), info.isIs_contribute());

    }

    /**
     * The banner frame and indicator are hidden together for an empty or null list and shown
     * together otherwise.
     */
    public void showBanners(List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            setVisibility(R.id.fl_bannner, View.GONE);
            setVisibility(R.id.pagerIndicator, View.GONE);
        } else {
            setVisibility(R.id.fl_bannner, View.VISIBLE);
            setVisibility(R.id.pagerIndicator, View.VISIBLE);
            setupBanners(banners, bannerSlider);

        }
    }

    /**
     * Rebuilds the slider with one slide per banner, each holding its image, position and redirect
     * URL and sharing bannerClickListener.
     */
    public void setupBanners(List<Banner> banners, SliderLayout slider) {

        if (slider == null) {
            return;
        }

        slider.YI8();

        if (banners != null && banners.size() > 0) {
            slider.setVisibility(View.VISIBLE);

            for (int i = 0; i < banners.size(); i++) {
                BannerSlide textSliderView = new DiscoverySliderView(BaseRuntimeData.getInstance().getContext());
                textSliderView.setImageUrl(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                textSliderView.setOnSliderClickListener(bannerClickListener);
                textSliderView.setPosition(i);
                textSliderView.setRedirectUrl(banners.get(i).getRedirect_url());
                slider.Up3(textSliderView);
            }

        } else {

            slider.setVisibility(View.GONE);

        }

        // With exactly one banner the indicator is made invisible, after the extra slider call
        // just before it.
        if (banners != null && banners.size() == 1) {
            slider.jm15();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);

        }

    }

    /**
     * Handles group membership events: a member entering shows the arrival view unless the
     * presenter blocks it, a rank change reloads the contribute avatar, and a punishment shows its
     * text and closes the screen.
     */
    @Override
    public void onMemberGroupMessage(MemberGroup memberGroup) {

        if (this.chatPresenter == null) {
            return;
        }

        if (memberGroup.isEnter()) {

            if (memberComingView == null) {
                return;
            }

            if (chatPresenter.isComingBlocked()) {
                return;
            }

            memberComingView.setVisibility(View.VISIBLE);

            memberComingView.setData(memberGroup);

        }
        /**
         * 贡献榜头像刷新
         */
        else if (memberGroup.isUpdateRankAvatar()) {
            loadContributeAvatar(memberGroup.getFile_url(), true);
        } else if (memberGroup.isPunish()) {
            // The 1500 ms delay before closing leaves the toast on screen long enough to be read.
            showToast(memberGroup.getContent());
            AppExecutors.getInstance().getMainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }

    /**
     * The ranking dialog is built once and reused; only the chat id changes between openings.
     */
    public final void openRankingDialog(int id) {
        if (rankingDialog == null) {
            rankingDialog = new GroupRankingDialog(getActivity());
        }
        rankingDialog.setChatId(id);
        rankingDialog.show();
    }

    /**
     * An empty URL leaves the avatar and box views exactly as they were. Otherwise the avatar is
     * shown, and the box is visible when hasContribute is true and invisible (still taking space)
     * when it is false.
     */
    public final void loadContributeAvatar(String url, boolean hasContribute) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        imageLoader.loadCircleResource(url, contributeAvatarView, R.mipmap.icon_group_rank_default);

        // 设置贡献头像可见
        setVisibility(contributeAvatarView, View.VISIBLE);

        if (hasContribute) {
            setVisibility(fortuneBoxView, View.VISIBLE);
        } else {
            // 隐藏宝箱图标
            setVisibility(fortuneBoxView, View.INVISIBLE);
        }
    }

    /**
     * userId 0 opens the batch gift panel; any other id sets up the panel for that one user, as
     * the user menu's send-gift item does.
     */
    @Override
    public void onGiftUserSelected(int userId, String nickname, String avatarUrl) {
        if (giftView == null) {
            return;
        }

        if (userId == 0) {
            openBatchGiftPanel();
        } else {
            // 单个用户
            giftView.setOptionType("groupchat_personal");
            giftView.setAll(false);
            User user = new User();
            user.setId(userId);
            user.setNickname(nickname);
            user.setAvatar_url(avatarUrl);
            giftView.setSingleUser(user);
            giftView.show();
            giftView.refresh();
        }

    }

    @Override
    public void insertMention(User user) {

        GroupAbilitie at = chatPresenter.getAbility("mention");
        if (at == null) {
            return;
        }
        if (!at.isIs_available()) {
            AppApi.getRouter().openRecharge(at.getRecharge());
            return;
        }

        if (chatInput == null || user == null || TextUtils.isEmpty(user.getNickname())) {
            return;
        }
        // 防重复添加
        EditText editText = chatInput.getEtContent();
        // Mentions already in the text are found by their span's user id, so the same user is
        // never mentioned twice in one message.
        MentionSpan[] existingSpans = editText.getText().getSpans(0, editText.length(), MentionSpan.class);
        for (MentionSpan span : existingSpans) {
            if (TextUtils.equals(span.getUserId(), String.valueOf(user.getId()))) {
                return;
            }
        }

        chatInput.closeVoiceInput();

        // If the helper could not attach to the input, the mention is skipped after voice input
        // has already been closed.
        if (mentionHelper == null) {
            return;
        }
        // 创建 mention span 并获取对应的 Spannable
        MentionSpan mentionSpan = new MentionSpan(String.valueOf(user.getId()), user.getNickname(), chatPresenter.getGroupChat().getMention_color());

        // The span carries the user id, nickname and the group's mention colour; the space
        // appended after it separates it from the next typed text.
        Spannable spannable = mentionHelper.buildSpannable(mentionSpan);
        // 追加到输入框末尾
        chatInput.getEtContent().getText().append(spannable).append(" "); // 添加空格分隔
    }

    /**
     * Posted to the main thread because the update can come from any thread; the view is shown
     * before its data is set.
     */
    @Override
    public void onTvNewsUpdate(Televisions tv) {

        AppExecutors.getInstance().getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (tvNewsView != null) {

                    tvNewsView.setVisibility(View.VISIBLE);

                    tvNewsView.setData(tv);
                }

            }
        });

    }


    /**
     * Clears the adapter's own data only; the presenter's message list is left alone.
     */
    @Override
    public void onRefreshRequested() {

        if (chatAdapter != null) {
            chatAdapter.clearData();
        }

    }

    /**
     * The input bar sees every touch first and the event is then dispatched as usual, so the input
     * bar cannot consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (chatInput != null) {
            chatInput.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only successful results are handled (-1 is Activity.RESULT_OK). Request code 15 is the album
     * picker opened from the more panel and sends every selected image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == -1 && chatPresenter != null) {
            if (requestCode == 15) {
                List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(intent);
                if (selectResult != null && selectResult.size() > 0) {
                    chatPresenter.sendImages(selectResult);
                }
            } else if (requestCode == 909) {
                List<LocalMedia> selectResult = PictureSelectUtil.getSelectResult(intent);
                if (selectResult == null || selectResult.size() <= 0) {
                    return;
                }
                LocalMedia media = selectResult.get(0);
                // Code 909 sends only the first result, with its size as width "X" height, for
                // example "1080X1920".
                String size = media.getWidth() + "X" + media.getHeight();
                chatPresenter.sendCameraImage(media.getRealPath(), size);
            } else if (requestCode == 28) {
                // Code 28 sends the returned "str" extra as text of type 0 when it is not empty.
                String text = intent.getStringExtra("str");
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                chatPresenter.sendText(text, 0);
            }
        }
    }

    /**
     * On resume the presenter restarts, new messages are checked, fast replies refresh, the top
     * message view restarts and any leftover voice recording is stopped before the slider call.
     */
    @Override
    public void onResume() {
        super.onResume();
        chatPresenter.onResume();

        chatPresenter.checkNewMessages();

        refreshFastReplies();

        if (topMessageView != null) {
            topMessageView.start();
        }

        if (chatInput != null) {
            chatInput.stopVoiceRecording();
        }

        if (bannerSlider != null) {
            bannerSlider.Uv12();
        }

    }

    /**
     * The refresh is posted and the field checked again when it runs, since onDestroy sets it to
     * null.
     */
    public final void refreshFastReplies() {
        if (fastReplyListView != null) {
            fastReplyListView.post(new Runnable() {
                @Override
                public void run() {
                    if (fastReplyListView != null) {
                        fastReplyListView.refresh();
                    }
                }
            });
        }
    }


    /**
     * Pauses the presenter, the member arrival view and the top message view, which restart in
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        chatPresenter.onPause();

        if (memberComingView != null) {
            memberComingView.pause();
        }

        if (topMessageView != null) {
            topMessageView.stop();
        }

    }

    /**
     * Teardown order: chat state is reset, the GROUP recording scene is released, EventBus
     * unregistered, the child views released and set to null, and then the presenter, adapter,
     * mention helper, news view and slider are released. The null checks elsewhere and in posted
     * runnables exist for the time after this runs.
     */
    @Override
    public void onDestroy() {

        chatPresenter.resetChatState();

        voice.DynamicDataSource.INSTANCE.getInstance().release(kiwi.module.sendvoice.SendVoiceScene.GROUP.getSceneId());

        EventBus.getDefault().unregister(this);

        if (memberComingView != null) {
            memberComingView.release();
        }
        if (topMessageView != null) {
            topMessageView.release();
        }

        AppApi.getRouter().release();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        memberComingView = null;
        topMessageView = null;
        fastReplyListView = null;
        if (chatInput != null) {
            chatInput.releaseListeners();
        }
        chatInput = null;
        layoutListener = null;
        // Views are removed before the presenter's onDestroy, so presenter callbacks that arrive
        // afterwards hit the null checks above.
        removeAllViews();
        if (chatPresenter != null) {
            chatPresenter.onDestroy();
        }

        if (chatAdapter != null) {
            chatAdapter.release();
        }

        if (mentionHelper != null) {
            mentionHelper.destroy();
        }

        if (tvNewsView != null) {
            tvNewsView.release();
        }

        if (this.bannerSlider != null) {
            this.bannerSlider.eC4();
            this.bannerSlider = null;
        }
    }

    /**
     * Reopening the screen resets chat state and binds whichever group is now in the cache, or
     * closes the screen if none is cached.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        MLog.i("group chat", "onnewintent");

        chatPresenter.resetChatState();

        loadGroupChat();
    }

    /**
     * Red packet updates arrive through EventBus; only those with scene "group" reach the
     * presenter.
     */
    @Subscribe
    public void onEventMainThread(RedPacket event) {

        if (!"group".equals(event.getScene())) {
            return;
        }

        if (chatPresenter != null) {
            chatPresenter.onRedPacketUpdate(event);
        }

    }


    /**
     * Pull-to-refresh goes to the presenter's message reload, and requestDataFinish ends the
     * animation.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

        chatPresenter.refreshMessages();
    }

    /**
     * Redraws the whole list after the post, then scrolls to the end only if the list is near the
     * bottom at that time; keepScroll is not read.
     */
    @Override
    public void onMessagesReloaded(boolean keepScroll) {

        if (chatAdapter == null || recyclerView == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

                // 如果在底部，重新加载后自动滚到底部
                if (isAtBottom()) {
                    scrollToBottom();
                }
            }
        });

    }

    /**
     * Full redraw after the post; the first flag is not read, and the scroll runs only when the
     * second is true.
     */
    @Override
    public void onMessagesUpdated(boolean b, final boolean scrollToEdn) {
        // 全量更新
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
                if (scrollToEdn) {
                    scrollToBottom();
                }
            }
        });

    }

    /**
     * When scrolling stops, auto-merging is turned back on, the loading flag is restored, and the
     * new-message tip is hidden if the list has reached the end.
     */
    public RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            super.onScrollStateChanged(rv, newState);

            // 当 RecyclerView 静止时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isAutoScrollEnabled = true;

                if (chatPresenter != null) {
                    chatPresenter.setLoading(true);
                }

                // 检查是否已滑到底部
                if (isRecyclerAtEnd()) {
                    // 隐藏"有新消息"提示
                    setVisibility(R.id.atv_new_message, View.GONE);
                }
            }

        }
    };


    /**
     * On reaching the bottom with messages buffered, one merge is posted; the isAutoScrollEnabled
     * latch stops repeat edge events from merging again until the list goes idle or finishes a
     * layout pass.
     */
    public GroupRecyclerView.IEventListener recyclerEventListener = new GroupRecyclerView.IEventListener() {

        @Override
        public void onBottomReached(boolean reached) {

            // 监听滚到底部
            if (reached) {

                if (chatPresenter == null) {
                    return;
                }

                List<Chat> pendingChats = chatPresenter.getPendingChats();
                if (pendingChats == null || pendingChats.size() <= 0) {
                    return;
                }

                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before merging, so a second posted runnable that
                        // runs after this one does nothing.
                        if (isAutoScrollEnabled) {
                            isAutoScrollEnabled = false;
                            flushPendingChats();
                        }
                    }
                });

            }

        }
    };

    /**
     * Latch shared by the edge, scroll and layout listeners: set true on idle or layout complete,
     * and set false when a bottom-reached merge starts.
     */
    public boolean isAutoScrollEnabled = true;

    /**
     * After each completed layout the latch is reset and the loading flag restored, so messages
     * buffered during the layout can be merged on the next bottom edge.
     */
    public ChatScrollLayoutManager.LayoutListener layoutListener = new ChatScrollLayoutManager.LayoutListener() {

        @Override
        public void onLayoutComplete(RecyclerView.State state) {

            MLog.d("tyler", "onLayoutCompleted " + state);
            isAutoScrollEnabled = true;

            if (chatPresenter != null) {
                chatPresenter.setLoading(true);
            }

        }
    };

    /**
     * Updates the voice switch first, then clears the box only for a chat with top 1, the opposite
     * of onChatSent.
     */
    @Override
    public void onBottomSwitched(Chat chat) {

        updateInputState(chat);

        if (chat.getTop() == 1) {
            // 清空编辑框
            if (chatInput != null) {
                chatInput.setContent("");
            }
        }


    }

    /**
     * 检查 RecyclerView 是否已滑到底部
     */
    public boolean isRecyclerAtEnd() {
        // A missing list counts as being at the end, so the tip is hidden instead of left showing.
        if (recyclerView == null) return true;
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * 更新输入状态
     */
    public final void updateInputState(Chat chat) {
        // A non-text chat unchecks the input switch; text chats leave it as it is.
        if (chatInput != null && chat != null) {
            if (!chat.isText()) {
                chatInput.setSwitchChecked(false);
            }
        }
    }

    /**
     * 创建 @ 提及辅助类并绑定输入框，绑定失败时释放
     */
    public final void createMentionHelper() {
        // Creates at most one helper. If attaching to the EditText throws, the helper is destroyed
        // and the field cleared, so insertMention skips mentions instead of using a half-attached
        // helper.
        if (chatInput == null) {
            return;
        }
        if (mentionHelper == null && chatInput.getEtContent() != null) {
            mentionHelper = new MentionHelper();
            mentionHelper.setConfig(new MentionConfig());
            try {
                mentionHelper.attach(chatInput.getEtContent());
            } catch (Exception e) {
                mentionHelper.destroy();
                mentionHelper = null;
            }
        }
    }

    // 打开批量 GiftView
    public void openBatchGiftPanel() {
        // Batch mode uses option type "groupchat_batch" and user id -1 with setAll(false), unlike
        // the single-user setup that calls setSingleUser.
        if (giftView != null) {
            giftView.setOptionType("groupchat_batch");
            giftView.setUserId(-1);
            giftView.setAll(false);
            giftView.show();
            giftView.refresh();
        }
    }

    /**
     * A slide with an empty redirect URL does nothing; any other URL opens through the main
     * router.
     */
    public BannerSlide.BannerClickListener bannerClickListener = new BannerSlide.BannerClickListener() {

        @Override
        public void onSliderClick(BannerSlide slider) {
            String redirectUrl = slider.getUrl();

            if (!TextUtils.isEmpty(redirectUrl)) {
                chatPresenter.getAppController().getMainRouter().openUrl(redirectUrl);
            }
        }

    };

    /**
     * Required by the view interface; a reset of the input bar needs nothing from this screen.
     */
    @Override
    public void onChatInputReset() {
    }

}
