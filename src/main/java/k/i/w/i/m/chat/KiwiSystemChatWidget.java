/*
 * Runs a chat screen for system conversations by connecting a SystemChatPresenter to a
 * RecyclerView message list, a ChatInput2 input bar and a pull-to-refresh layout. onCreateContent
 * builds the views, addViewAction hooks up voice recording and the input callbacks, and
 * onAfterCreate reads the chat type from the launch parameter, attaches the adapter and starts
 * loading messages. The presenter owns the message list, and the widget reads positions back from
 * it for clicks, image preview, scrolling and playing audio in sequence. All delayed scrolls go
 * through one Handler message code, so a burst of requests collapses into a single scroll.
 * onDestroy unregisters the recording listener, drops pending scrolls and releases the input.
 */
package k.i.w.i.m.chat;

import systemchat.SystemChatAdapter;
import systemchat.SystemChatPresenter;
import systemchat.SystemChatView;

import menu.InputMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import session.UserSession;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torviren.livemessage.views.ScrollLayoutManager;

import permission.PermissionHelper;
import permission.PermissionManager;

import executor.AppExecutors;

import input.RecordListener;
import input.TopicSquareAdapter;

import voice.VoiceRecordListener;
import voice.VoiceRecordManager;

import k.i.w.i.m.sendvoice.AudioFromType;
import k.i.w.i.m.sendvoice.VoiceRecordError;

import util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class KiwiSystemChatWidget extends BaseWidget implements SystemChatView, View.OnClickListener {

    /**
     * Created in onAfterCreate, so it is null before then; notifyItemsInserted and scrollToBottom
     * check for null, but refreshItem does not.
     */
    public SystemChatAdapter adapter;
    /**
     * Assigned in onCreateContent and set to null by releaseInput, which is why previewImage and
     * dispatchTouchEvent check it first.
     */
    public ChatInput2 chatInput;
    public RecyclerView recyclerView;
    /**
     * Also read back in the audio callbacks to find a row's view, and findViewByPosition returns
     * null for rows that are not laid out.
     */
    public ScrollLayoutManager layoutManager;
    /**
     * Created lazily by getPresenter; the callbacks below call it without null checks and assume
     * it already exists.
     */
    public SystemChatPresenter presenter;

    /**
     * -1 means no audio is queued; onAudioLoaded plays only when this matches the loaded position,
     * and playNextAudio resets it to -1 when nothing follows.
     */
    public int playingPosition = -1;
    /**
     * Seconds since the epoch of the last typing-status send; it starts at 0, so the first
     * keystroke always sends.
     */
    public long lastCallTime;
    public TopicSquareAdapter audioRecorder;

    {
        new Object() {};
        new RecordListener() {
            @Override
            public void onRecordStart() {
                presenter.sendInputStatus("audio");
            }

            @Override
            public void onRecordProgress(long duration) {
                RecordListener.super.onRecordProgress(duration);
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onRecordError(String path) {
                MLog.i("chatlog", "录音出错啦!");
                showToast(R.string.record_error);
                presenter.stopInputStatus("audio");
            }

            @Override
            public void onShowMessage(String message) {
                showToast(message);
            }

            @Override
            public void onRecordFinish(String path, long time) {
                MLog.i("chatlog", "录音完成");
                presenter.stopInputStatus("audio");
                presenter.sendAudio(path, time);
            }

            @Override
            public void onRecordPaused() {
            }

            @Override
            public void onRecordTooShort() {
                MLog.i("chatlog", "录音时间太短了。。。");
            }

            @Override
            public void onRecordResumed() {
            }

            @Override
            public void onRecordEnd() {
                presenter.stopInputStatus("audio");
            }

            // Recording is refused while the session reports busy, which is the same check that
            // blocks audio playback and the camera.
            @Override
            public boolean canRecord() {
                return !UserSession.getInstance().isBusy();
            }

            @Override
            public boolean requestPermissionIfNeeded() {
                // Returns false when recording can proceed, and true only when the microphone
                // permission is missing and a request has just been started.
                if (PermissionHelper.getInstance().hasPermission("android.permission.RECORD_AUDIO")) {
                    return false;
                } else {
                    PermissionManager.getInstance().requestRecordPermission(null, true);
                    return true;
                }
            }
        };
    }

    public KiwiSystemChatWidget(Context context) {
        super(context);
    }

    public KiwiSystemChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KiwiSystemChatWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The input bar and the listener share the SERVICE key, so recordings from this input
        // reach this listener, and onDestroy removes the listener under the same key.
        chatInput.setAudioFromType(AudioFromType.SERVICE);
        VoiceRecordManager.Companion.getInstance().addListener(AudioFromType.SERVICE.getKey(), new VoiceRecordListener() {
            @Override
            public void onRecordStart(String str) {
                presenter.sendInputStatus("audio");
            }

            @Override
            public void onRecordFinish(String path, long time) {
                MLog.i("chatlog", "录音完成");
                presenter.stopInputStatus("audio");
                presenter.sendAudio(path, time);
            }

            // Every error clears the audio status, but the message is shown to the user only for
            // TOO_SHORT errors.
            @Override
            public void onRecordError(String message, VoiceRecordError rvr) {
                MLog.i("chatlog", "录音失败 ：VoiceRecordError = " + rvr.name());
                presenter.stopInputStatus("audio");

                if (rvr == VoiceRecordError.TOO_SHORT) {
                    showToast(message);
                }
            }

            @Override
            public void onRecordCancel() {
                presenter.stopInputStatus("audio");
            }
        });
        chatInput.setCallback(inputListener);
    }

    @Override
    public BasePresenter getPresenter() {
        // Returns the same instance on every later call, so the widget and its adapter share one
        // presenter.
        if (presenter == null) presenter = new SystemChatPresenter(this);
        return presenter;
    }

    @Override
    public void showChatUser(User im) {
        setText(R.id.txt_top_center, im.getNickname());
    }

    @Override
    public void onChatLoaded(Chat chat) {

    }

    @Override
    public void onUserUpdated(User im) {

    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP p, boolean isHansUp) {

    }

    @Override
    public void onInterAction(InterAction interaction) {

    }

    /**
     * Anchors on the clicked message's creation time, or on the current time if the message is
     * null, and fetches the image messages for that time from the presenter. The viewer then opens
     * at the matching entry; for example, if the clicked message is the second of three images,
     * the index is 1. If no id matches, the index stays 0.
     */
    public final void previewImage(int position) {
        if (chatInput != null) chatInput.onBackPressedInput();
        ChatMsgDM chatMsgDM = presenter.getChatMsg(position);
        long currentTime = System.currentTimeMillis();
        if (chatMsgDM != null) {
            currentTime = chatMsgDM.getCreated_at();
        }
        List<ChatMsgDM> imgs = presenter.getImageMessages(currentTime);
        MLog.i("chatlog", "图片数量:" + imgs.size());
        List<LocalMedia> localMedias = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(i).getId() == presenter.getChatMsg(position).getId()) {
                index = i;
            }

            LocalMedia localMedia = new LocalMedia();
            // Each entry is labelled image/jpeg and uses the big URL as its path.
            localMedia.setMimeType("image/jpeg");
            if (!TextUtils.isEmpty(imgs.get(i).getImage().getBig_url())) {
                localMedia.setPath(imgs.get(i).getImage().getBig_url());
            } else {
                localMedia.setPath(imgs.get(i).getImage().getBig_url());
            }
            MLog.i("chatlog", "url:" + imgs.get(i).getImage().getBig_url());
            localMedias.add(localMedia);
        }
        PictureSelectUtil.preview(index, localMedias);
    }

    @Override
    public void onMessageInserted(ChatMsgDM chat) {
        SystemChatView.super.onMessageInserted(chat);
    }

    public final void playAudio(int position, View view) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // An audio row is ignored while the session is busy, an image row opens the preview, and
        // any other message type does nothing.
        ChatMsgDM chatMsgDM = presenter.getChatMsg(position);
        if (chatMsgDM.isAudio()) {
            if (UserSession.getInstance().isBusy()) {
                return;
            }
            playAudio(position, view);
        } else if (chatMsgDM.isImage()) {
            previewImage(position);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter must be a decimal integer, because Integer.parseInt throws on anything
        // else. An empty parameter closes the widget before any view or presenter setup runs.
        String param = getParamStr();
        if (TextUtils.isEmpty(param)) {
            finish();
            return;
        }
        presenter.setChatType(Integer.parseInt(param));
        adapter = new SystemChatAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        chatInput.init(getActivity(), FileUtil.getCachePath());
        chatInput.setMorePanelItems(presenter.getMoreMenus(), inputMenuListener);

        // Only chat type 2 keeps the input bar; every other type hides it, so those chats are
        // read-only.
        if (!TextUtils.equals(String.valueOf(2), param)) {
            setVisibility(chatInput, View.GONE);
        }

        // initData runs before the first load; loadMessages(true) fetches the initial page.
        presenter.initData();
        presenter.loadMessages(true);
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setViewOnClick(R.id.view_top_left, this);
    }

    @Override
    public void onMessageUpdated(ChatMsgDM chat) {
        SystemChatView.super.onMessageUpdated(chat);
    }

    public final void scrollToBottom(final boolean isIgnore) {
        // This log reads the scroll position on the calling thread, before the queued work runs.
        MLog.i("chat", "111 isScrollBottom() " + isScrollAtBottom());

        // Runs on the main thread, so callers on any thread can request a refresh. It redraws the
        // whole list and then scrolls only if the scroll is forced or the user is already at the
        // bottom, so someone reading older messages is not pulled down.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                if (isIgnore || isScrollAtBottom()) {
                    // The 300 ms delay lets the redrawn rows lay out before the scroll target is
                    // computed.
                    postScrollToBottom(300);
                }
            }
        });
    }

    @Override
    public void refreshList(boolean forceScroll, boolean isNewMessage) {
        RecyclerView view = recyclerView;
        if (view == null) {
            return;
        }
        // Retry later until the list is attached to a window
        if (!view.isAttachedToWindow()) {
            // Polls every 200 ms until the list is attached. The retry is posted on scrollHandler,
            // so removeCallbacksAndMessages in onDestroy cancels a pending retry.
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshList(forceScroll, isNewMessage);
                }
            }, 200L);
            return;
        }
        if (isNewMessage) {
            scrollToBottom(forceScroll);
            return;
        }
        scrollToBottom(forceScroll);
    }

    @Override
    public void onChatStateChanged() {

    }

    @Override
    public void onUserChanged(User im) {

    }

    /**
     * Shared message code for every delayed scroll; the hasMessages check in postScrollToBottom
     * depends on all scrolls using it.
     */
    public int scrollWhat = 2;
    /**
     * Bound to the looper of the thread that constructs the widget, where it runs doScrollToBottom
     * for scrollWhat messages.
     */
    public Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollWhat) {
                doScrollToBottom();
            }
        }
    };

    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            // The arguments are new top and bottom, then old top and bottom, so this compares new
            // and old heights. For example, a keyboard shrinking the list from 1600 to 900 pixels
            // schedules a scroll, while a horizontal-only change does not.
            if (i3 - i1 != i7 - i5) {
                scheduleScrollToBottom();
            }
        }
    };

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.system_chat_widget_kiwi);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more is disabled, so older messages arrive only through pull-down refresh, which
        // calls loadHistory in onRefresh.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ScrollLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onStatusChanged() {
        SystemChatView.super.onStatusChanged();
    }

    public void scheduleScrollToBottom() {
        // A 100 ms delay coalesces the several layout changes that occur while a keyboard or panel
        // animates.
        postScrollToBottom(100);
    }

    public void postScrollToBottom(long delay) {
        // If a scroll is already pending, the new request is dropped and the first delay wins. A
        // 300 ms request made while a 100 ms scroll is pending simply uses the 100 ms one.
        if (scrollHandler.hasMessages(scrollWhat)) return;
        scrollHandler.sendEmptyMessageDelayed(scrollWhat, delay);
    }

    public void doScrollToBottom() {
        MLog.i("chatlog", "ChatWidget 滚动到底部");
        // Jumps instantly to the second-to-last row and then smooth-scrolls only the final step.
        // With 10 messages it jumps to 8 and smooth-scrolls to 9; with 2 it skips the jump because
        // firstEnd is 0; with none, end is -1 and nothing happens.
        int end = presenter.getMessages().size() - 1;
        int firstEnd = end - 1;
        if (firstEnd > 0) {
            recyclerView.scrollToPosition(firstEnd);
        }
        if (end >= 0) {
            recyclerView.smoothScrollToPosition(end);
        }
    }

    @Override
    public void notifyItemsInserted(int start, int counts) {
        if (adapter != null) {
            adapter.notifyItemRangeInserted(start, counts);
        }
    }

    @Override
    public void clearInput() {
        // Empties the typed text, for example after the presenter sends a message.
        chatInput.setContent("");
    }

    @Override
    public void onFlagChanged(int flag) {

    }

    @Override
    public void refreshAndScrollToBottom() {
        refreshList(true, false);
    }

    @Override
    public void onAudioLoadFailed(int position) {
        showToast("加载失败，请重试！");
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        playNextAudio();
    }

    @Override
    public void onAudioLoaded(int position) {
        View view = layoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.progress_status) != null) {
            view.findViewById(R.id.progress_status).setVisibility(View.GONE);
        }
        // A load that finishes after playback has moved on to another position does not start
        // playing.
        if (playingPosition == position) {
            playAudio(position, view);
        }
    }

    @Override
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onFollowsChanged(int follows) {
        SystemChatView.super.onFollowsChanged(follows);
    }

    @Override
    public void onFollowStatusLoaded(boolean getfollowStatus) {
        SystemChatView.super.onFollowStatusLoaded(getfollowStatus);
    }

    @Override
    public void onLoveTreeLoaded(LoveTree loveTree) {
        SystemChatView.super.onLoveTreeLoaded(loveTree);
    }

    @Override
    public void onRedPacketResult(RedPacket result, int position) {

    }

    @Override
    public void onChatInfoChanged() {

    }

    @Override
    public void onRelationChanged() {

    }

    @Override
    public void showBanners(List<Banner> list) {

    }

    public void openCamera() {
        // Blocked while busy; the image typing status is sent before the camera opens.
        if (UserSession.getInstance().isBusy()) {
            return;
        }
        presenter.sendInputStatus("image");
        PictureSelectUtil.openCamera();
    }

    public void sendGuessingGame() {
        // ClickUtil drops rapid repeated taps, so one tap sends one game request; the dice game
        // below is guarded the same way.
        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.sendGame(15);
    }

    public final void sendDiceGame() {
        if (ClickUtil.isFastClick()) {
            return;
        }
        presenter.sendGame(16);
    }

    public InputMenu.InputMenuListener inputMenuListener = new InputMenu.InputMenuListener() {
        @Override
        public void onMenuClick(String type) {

            // Dispatches on the type string of the tapped more-panel item, and unrecognised types
            // are ignored. Image picks come back through onActivityResult with request code 15.
            if (TextUtils.equals(type, "image")) {
                //图片
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(type, "camera")) {
                //拍照
                openCamera();
            } else if (TextUtils.equals(type, "video_call")) {
                //视频电话
                presenter.startVideoCall();
            } else if (TextUtils.equals("guessing_game", type)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", type)) {
                sendDiceGame();
            }
        }
    };

    public ChatInput2.ChatInputCallback inputListener = new ChatInput2.ChatInputCallback() {
        @Override
        public void onInputReady() {
        }

        @Override
        public void onTopicClick() {
            ChatInput2.ChatInputCallback.super.onTopicClick();
        }

        @Override
        public void onKeyboardShown() {
            presenter.sendInputStatus("text");
        }

        @Override
        public void onPanelShown(View panel) {
            // Opening the emoticon panel counts as typing, and every panel opening also schedules
            // a scroll to the bottom through onVoiceModeChanged.
            if (panel.getId() == R.id.el_emoticon_panel) {
                presenter.sendInputStatus("text");
            }
            onVoiceModeChanged();
        }

        @Override
        public void onPanelVisibilityChanged(boolean open) {
            ChatInput2.ChatInputCallback.super.onPanelVisibilityChanged(open);
        }

        @Override
        public void onVoiceModeChanged() {
            scheduleScrollToBottom();
        }

        @Override
        public void onCommonWordsClick() {
            ChatInput2.ChatInputCallback.super.onCommonWordsClick();
        }

        @Override
        public void onPanelClosed() {
        }

        @Override
        public void onInputHidden() {
            ChatInput2.ChatInputCallback.super.onInputHidden();
        }

        @Override
        public void onPanelAnimationDone() {
            ChatInput2.ChatInputCallback.super.onPanelAnimationDone();
        }

        @Override
        public void onSendMessage(int type, String content, String appendData) {
            // Only the content is sent; type and appendData are not used here, and rapid repeat
            // sends are dropped.
            if (ClickUtil.isFastClick()) {
                return;
            }
            presenter.sendText(content);
        }

        @Override
        public void onEmoticonSelected(EmoticonImage bean) {
            //表情
            ChatInput2.ChatInputCallback.super.onEmoticonSelected(bean);
        }

        @Override
        public void onTextChanged2(CharSequence s) {
            // Sends the typing status at most once every 5 seconds. With lastCallTime at 100, a
            // keystroke at 103 gives 3 and is skipped, while one at 105 gives 5, sends, and stores
            // 105.
            long calltime = System.currentTimeMillis() / 1000 - lastCallTime;
            if (calltime >= 5) {
                lastCallTime = System.currentTimeMillis() / 1000;
                presenter.sendInputStatus("text");
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Request code 15 sends every selected image, and 909 sends
        // only the first video with its size formatted like 720X1280.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 15) {
            List<LocalMedia> images = PictureSelectUtil.getSelectResult(data);
            if (images != null && images.size() > 0) {
                presenter.sendImages(images);
            }
        } else if (requestCode == 909) {
            String resolution = "";
            List<LocalMedia> videos = PictureSelectUtil.getSelectResult(data);
            if (videos != null && videos.size() > 0) {
                LocalMedia video = videos.get(0);
                resolution = video.getWidth() + "X" + video.getHeight();
                presenter.sendVideo(video.getRealPath(), resolution);
            }
        }
    }

    public final void releaseInput() {
        if (chatInput != null) {
            // Unregistering the listeners and clearing the callback stops the input from calling
            // back into the presenter after teardown.
            chatInput.releaseListeners();
            chatInput.setCallback(null);
            chatInput = null;
            chatInput = null;
        }
    }

    @Override
    public void onDestroy() {
        // The recording listener is removed first, and clearing scrollHandler afterwards ensures
        // no delayed scroll or attach retry runs on the destroyed widget.
        VoiceRecordManager.Companion.getInstance().removeListener(AudioFromType.SERVICE.getKey());
        super.onDestroy();
        scrollHandler.removeCallbacksAndMessages(null);
        releaseInput();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is forwarded to the input before normal dispatch, and the normal dispatch
        // result is returned unchanged.
        if (chatInput != null) {
            chatInput.handleTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Only the top-left back area is handled, and it closes the widget.
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshlayout) {
        // Pull-down refresh loads earlier messages; requestDataFinish then stops the refresh
        // indicator.
        presenter.loadHistory();
    }

    public boolean isScrollAtBottom() {
        // A missing list counts as being at the bottom. Otherwise the list is at the bottom when
        // it cannot scroll further downward.
        if (recyclerView == null) {
            return true;
        }
        return !recyclerView.canScrollVertically(1);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    public final void playNextAudio() {
        // Searches forward for the next audio message that has status 2 and was not sent by the
        // user. For example, from position 3 in six messages it checks rows 4 and 5. If
        // playingPosition is already at the last index, or no match is found, it resets to -1.
        // This method does not change playingPosition when a match is found.
        if (playingPosition == -1) {
            return;
        }

        if (playingPosition >= presenter.getMessages().size() - 1) {
            playingPosition = -1;
            return;
        }

        boolean getAudio = false;
        for (int i = playingPosition + 1; i < presenter.getMessages().size(); i++) {
            if (presenter.getChatMsg(i).isAudio() && presenter.getChatMsg(i).getStatus() == 2 && !presenter.getChatMsg(i).isSelfSend()) {
                getAudio = true;
                MLog.i("audiolog", "position:" + i + "layoutManager.findViewByPosition(position):" + layoutManager.findViewByPosition(i));
                playAudio(i, layoutManager.findViewByPosition(i));
                break;
            }
        }

        if (!getAudio) {
            playingPosition = -1;
        }
    }
}
