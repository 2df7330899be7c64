/*
 * Shows one chat room's message list and input bar as the view side of a ChatPresenter, which it
 * creates lazily in getPresenter and which holds the message data. Setup runs in order:
 * onCreateContent inflates the layout and wires the list, addViewAction registers the voice-send
 * listener and the input callback, and onAfterCreate reads the room id, builds the adapter and
 * starts loading. Every scroll-to-newest request goes through one Handler message code, so
 * repeated requests collapse into a single pending scroll. Input events, more-panel clicks and
 * picker results become presenter send calls, and onDestroy removes the voice listener, pending
 * scroll work and the input view.
 */
package k.i.w.i.m.chat.au;

import Jx129.DynamicDataSource;
import Jx129.PermissionManager;

import VE591.ChatPresenter;
import VE591.ChatView;
import VE591.MessageAdapter;

import Vi98.MorePanel;

import Vt99.ChatInputEvents;

import android.Manifest;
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

import com.braletia.chatinput.au.ChatInput2Auth;
import com.app.activity.BaseWidget;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoveTree;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RedPacketProgress;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.torviren.livemessage.views.ScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.chat.au.R;
import k.i.w.i.m.sendvoice.VoiceFromType;
import k.i.w.i.m.sendvoice.VoiceRecordError;

import rK102.VoiceListener;
import voice.VoiceRecorder;

import rw626.MyMoneyVoiceManager;
import rw626.VoiceSendCallback;

import tn479.ReplyGuideGuard;

/**
 * Implements ChatView so the presenter's callbacks land here; many of those callbacks only forward
 * to the interface's default methods or are left empty.
 */
public class KiwiSystemChatWidgetAuth extends BaseWidget implements ChatView,View.OnClickListener {

    /**
     * Created only in getPresenter; most methods below dereference it with no null check, so
     * getPresenter must have run before them.
     */
    public ChatPresenter chatPresenter;
    /**
     * Taken from the layout in onCreateContent and set to null in releaseChatInput; methods that
     * null-check it can run after destroy, while clearInputText, addViewAction and onAfterCreate
     * cannot.
     */
    public ChatInput2Auth chatInput;
    public RecyclerView messageList;    //聊天记录的容器
    public ScrollLayoutManager layoutManager;
    public MessageAdapter messageAdapter;   //消息列表的actapter
    public VoiceRecorder voiceRecorder;
    /**
     * -1 means no audio is playing; playNextAudio resets it to -1 when no later message qualifies,
     * and onAudioPlayFinished compares it with the position that just finished.
     */
    public int playingAudioPosition = -1;    //记录每次播放音频的pos


    /**
     * Holds whole seconds since the epoch, not milliseconds; onInputChanged compares against it so
     * text mode is reported at most once every 5 seconds.
     */
    public long lastSendTime;     //最后发送时间 用于限制频率
    /**
     * One message code both queues a scroll and tests for a pending one, so at most one delayed
     * scroll can wait at a time.
     */
    public int scrollMessageWhat  = 2;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view; delayed
     * scrolls and the Runnables posted by scrollToBottom and scrollToBottomNow all run on it.
     */
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == scrollMessageWhat) {
                doScrollToBottom();
            }
        }
    };


    //列表高度变化时滚动到底部
    public View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only height is compared, so a change of width or position alone does not scroll; a
            // keyboard that shrinks the list from 1600 to 900 px changes the height and schedules
            // a scroll after 100 ms.
            int newHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;
            if (newHeight != oldHeight) {
                scheduleScrollToBottom();
            }
        }
    };

    /**
     * A request made while a scroll is queued is dropped, not rescheduled, so the earlier delay
     * wins: a 100 ms request made while a 300 ms one waits leaves the 300 ms one in place.
     */
    public void postScrollToBottom(long delayServie) {
        if (scrollHandler.hasMessages(scrollMessageWhat)) {
            return;
        }
        scrollHandler.sendEmptyMessageDelayed(scrollMessageWhat, delayServie);
    }

    /**
     * 发送游戏
     */
    public void sendGuessingGame() {
        // Both game senders do nothing while ReplyGuideGuard reports showing; otherwise the number
        // goes to the presenter unchanged.
        if (ReplyGuideGuard.isShowing()) {
            return;
        }
        this.chatPresenter.sendGameMessage(15);
    }

    /**
     * 发送骰子
     */
    public final void sendDice() {
        if (ReplyGuideGuard.isShowing()) {
            return;
        }
        this.chatPresenter.sendGameMessage(16);
    }

    @Override
    public void showUserInfo(User user) {
        setText(R.id.txt_top_center, user.getNickname());
    }
    /**
     * A null list counts as being at the bottom; otherwise no room to scroll down also means true
     * when the content is shorter than the viewport.
     */
    public boolean isAtBottom() {
        return this.messageList == null || !this.messageList.canScrollVertically(1);
    }

    @Override
    public void onMessageAdded(ChatMsgDM message) {
        ChatView.super.onMessageAdded(message);
    }

    @Override
    public void onMessageReceived(ChatMsgDM message) {
        ChatView.super.onMessageReceived(message);
    }

    /**
     * The input is released before its callback is cleared, and the null reference then makes
     * guarded callers such as dispatchTouchEvent skip it.
     */
    public final void releaseChatInput() {
        if (this.chatInput != null) {
            this.chatInput.release();
            this.chatInput.setCallback(null);
            this.chatInput = null;
            this.chatInput = null;
        }
    }

    @Override
    public void onChatLoaded(Chat chat) {
    }

    @Override
    public void onPanelStateChanged(boolean isPanelShowing) {
        ChatView.super.onPanelStateChanged(isPanelShowing);
    }


    @Override
    public void onImageLoadFailed(int position) {
        showToast("加载失败，请重试！");
        // Only a row that is currently laid out has a view, so an off-screen row keeps its
        // progress indicator; the next audio message is tried afterwards either way.
        View findViewByPosition = layoutManager.findViewByPosition(position);
        if (findViewByPosition != null) {
            if (findViewByPosition.findViewById(R.id.progress_status) != null) {
                findViewByPosition.findViewById(R.id.progress_status).setVisibility(GONE);
            }
        }
        playNextAudio();
    }

    /**
     * Runs on the scroll handler's thread. When force is true, the scroll happens even if the user has
     * scrolled up; either way it is posted 300 ms later.
     */
    public final void scrollToBottomNow(final boolean force) {
        MLog.i("chat", "111 isScrollBottom() " + isAtBottom());
        scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                // The whole adapter is refreshed first so that isAtBottom measures the current
                // content.
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                // Unless forced, a user who has scrolled up is left where they are; the delayed
                // scroll also goes through postScrollToBottom and is dropped if one is already
                // pending.
                if (force || isAtBottom()) {
                    postScrollToBottom(300 );
                }
            }
        });
    }

    /**
     * Jumps straight to the second-to-last item, then smooth-scrolls to the last, so the animation
     * spans at most one row. With 5 messages, end is 4: it jumps to 3 and animates to 4. With 2
     * messages, sendStart is 0, which the > 0 test skips, so only the smooth scroll runs; with
     * none, end is -1 and nothing happens.
     */
    public void doScrollToBottom() {
        MLog.i("robin", "ChatWidget 滚动到底部");
        int end = this.chatPresenter.getMessages().size() - 1;
        int sendStart = end - 1;
        if (sendStart > 0) {
            messageList.scrollToPosition(sendStart);
        }
        if (end >= 0) {
            messageList.smoothScrollToPosition(end);
        }
    }

    @Override
    public void onMessageClick(View v, int position) {
        // Restricted sessions cannot play audio; a message that is neither audio nor image does
        // nothing on click.
        ChatMsgDM chatBean = this.chatPresenter.getMessage(position);
        if (chatBean.isAudio()) {
            if (UserSession.getInstance().isRestricted()) {
                return;
            }
            playAudio(position, v);
        } else if (chatBean.isImage()) {
            previewImage(position);
        }
    }



    @Override
    public void clearInputText() {
        this.chatInput.setContent("");
    }

    @Override
    public void scrollToLatest() {
        // Forced and not immediate, so it scrolls even when the user has scrolled up.
        scrollToBottom(true, false);
    }

    @Override
    public void notifyMessageChanged(int position) {
        messageAdapter.notifyItemChanged(position);
    }

    /**
     * The 100 ms delay used for layout changes and panel openings; it loses to any scroll already
     * pending.
     */
    public void scheduleScrollToBottom() {

        postScrollToBottom(100 );
    }
    @Override
    public void onMessagesInserted(int startPosition, int count) {
        if (this.messageAdapter != null) {
            this.messageAdapter.notifyItemRangeInserted(startPosition, count);
        }
    }

    @Override
    public void clearMessages() {
    }

    @Override
    public void onChatReset() {
    }

    @Override
    public void getQuickRepliesSuccess() {
        ChatView.super.getQuickRepliesSuccess();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The SERVICE type sets the input's audio source and is also the manager's listener key,
        // which onDestroy removes by the same key, so the two must stay in step.
        this.chatInput.setAudioFromType(VoiceFromType.SERVICE);
        // Start switches the presenter to audio mode; finish, error and cancel all reset it, and
        // only finish sends the recorded file with its duration.
        MyMoneyVoiceManager.Companion.getInstance().addListener(VoiceFromType.SERVICE.getType(), new VoiceSendCallback() {
            @Override
            public void onStart(String fromType) {
                chatPresenter.setInputMode("audio");
                VoiceRecorder recorder = voiceRecorder;
            }

            @Override
            public void onFinish(String path, long durationSeconds) {
                MLog.i("robin", "录音完成");
                chatPresenter.resetInputMode("audio");
                chatPresenter.sendVoice(path, durationSeconds);
            }

            @Override
            public void onError(String path, VoiceRecordError error) {
                MLog.i("robin", "录音失败 ：VoiceRecordError = " + error.name());
                chatPresenter.resetInputMode("audio");
                // Only TOO_SHORT shows a toast, built from the first argument; any other error
                // only logs and resets the mode.
                if (error == VoiceRecordError.TOO_SHORT) {
                    showToast(path);
                }
            }

            @Override
            public void onCancel() {
                chatPresenter.resetInputMode("audio");
            }
        });
        // The callback is set only here, so the input reports no events until addViewAction has
        // run.
        this.chatInput.setCallback(chatInputCallback);
    }
    /**
     * Turns input-bar events into presenter input modes and sends; several events are handed to
     * ChatInputEvents together with this callback object.
     */
    public ChatInput2Auth.ChatInputCallback chatInputCallback = new ChatInput2Auth.ChatInputCallback() {
        @Override
        public void onPanelShown(View panelView) {
            // Only the emoticon panel switches to text mode, but any panel that opens schedules a
            // scroll.
            if (panelView.getId() == R.id.el_emoticon_panel) {
                chatPresenter.setInputMode("text");
            }
            scheduleScroll();
        }
        @Override
        public void onKeyboardShown() {
            chatPresenter.setInputMode("text");
        }

        public void scheduleScroll() {
            scheduleScrollToBottom();
        }

        @Override
        public void onSendMessage(int chatRoomType, String content, String groupName) {
            // Text is held back while ReplyGuideGuard reports showing, as game messages are.
            if (ReplyGuideGuard.isShowing()) {
                return;
            }
            chatPresenter.sendText(content);
        }
        @Override
        public void onInputChanged(CharSequence s) {
            // Whole-second arithmetic: with lastSendTime at 100, input at 104.9 s gives 104 and
            // does nothing, while input at 105.0 s stores 105 and reports text mode. The first
            // change after construction always passes, since lastSendTime starts at 0.
            if (System.currentTimeMillis() / 1000 - lastSendTime >= 5) {
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                lastSendTime = currentTimeMillis;
                chatPresenter.setInputMode("text");
            }
        }


        @Override
        public void onCommonWordsClick() {
        }

        @Override
        public void onTopicClick() {

        }

        @Override
        public void onEmoticonPanelToggled(boolean shown) {
        ChatInputEvents.onEmoticonPanelToggled(this, shown);
        }

        @Override
        public void onEmoticonImageClick(EmoticonImage emoticonImage) {
            ChatInputEvents.onEmoticonImageClick(this, emoticonImage);
        }

        @Override
        public void onRedPacketFinished() {
            ChatInputEvents.onRedPacketFinished(this);
        }

        @Override
        public void onPanelHidden() {
            ChatInputEvents.onPanelHidden(this);
        }

        @Override
        public void onKeyboardHidden() {
            ChatInputEvents.onKeyboardHidden(this);
        }

        @Override
        public void onAttached() {
            ChatInputEvents.onInputFocused(this);
        }
    };

    @Override
    public void onAudioPlayFinished(int position) {
        // The row's progress indicator is hidden only if the row is laid out; if the finished
        // position is still the recorded one, playAudio is called again with it and a row view
        // that may be null.
        View findViewByPosition = layoutManager.findViewByPosition(position);
        if (findViewByPosition != null) {
            if (findViewByPosition.findViewById(R.id.progress_status) != null) {
                findViewByPosition.findViewById(R.id.progress_status).setVisibility(GONE);
            }
        }
        if (this.playingAudioPosition == position) {
            playAudio(position, findViewByPosition);
        }
    }

    public final void previewImage(int position) {
        // The input is collapsed first so the preview is not covered by the keyboard or a panel.
        if (this.chatInput != null) {
            this.chatInput.collapseInput();
        }
        ChatMsgDM message = this.chatPresenter.getMessage(position);
        // When the position has no message, the current time is used as the reference passed to
        // getImageMessages.
        long created_at = System.currentTimeMillis();
        if (message != null) {
            created_at = message.getCreated_at();
        }
        List<ChatMsgDM> imageMessages = this.chatPresenter.getImageMessages(created_at);
        MLog.i("robin", "图片数量:" + imageMessages.size());
        List<LocalMedia> localMedias = new ArrayList<>();
        int selectedIndex = 0;
        for (int index = 0; index < imageMessages.size(); index++) {
            // The last entry whose id matches the tapped message becomes the first page shown;
            // with no match the preview opens at index 0.
            if (imageMessages.get(index).getId() == this.chatPresenter.getMessage(position).getId()) {
                selectedIndex = index;
            }
            LocalMedia localMedia = new LocalMedia();
            // Every item is marked image/jpeg and takes the message's big_url as its path.
            localMedia.setMimeType("image/jpeg");
            if (!android.text.TextUtils.isEmpty(imageMessages.get(index).getImage().getBig_url())) {
                localMedia.setPath(imageMessages.get(index).getImage().getBig_url());
            } else {
                localMedia.setPath(imageMessages.get(index).getImage().getBig_url());
            }
            MLog.i("robin", "url:" + imageMessages.get(index).getImage().getBig_url());
            localMedias.add(localMedia);
        }
        PictureSelectUtil.preview(selectedIndex, localMedias);
    }
    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter once and returns the same instance on later calls.
        if (this.chatPresenter == null) {
            this.chatPresenter = new ChatPresenter(this);
        }
        return this.chatPresenter;
    }


    /**
     * Constructor for building the widget in code; it passes the context to BaseWidget.
     */
    public KiwiSystemChatWidgetAuth(Context context) {
        super(context);
        new Object() {};
        new VoiceListener() {
            @Override
            public void onReset() {

            }
            @Override
            public boolean canRecord() {
                return !UserSession.getInstance().isRestricted();
            }

            @Override
            public boolean checkPermission() {
                if (DynamicDataSource.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    return false;
                }
                PermissionManager.getInstance().requestPermission(null, true);
                return true;
            }

            @Override
            public void onStart() {
                chatPresenter.setInputMode("audio");
                VoiceRecorder recorder = voiceRecorder;
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onError(String mes) {
                MLog.i("robin", "录音出错啦!");
                showToast(R.string.record_error);
                chatPresenter.resetInputMode("audio");
            }

            @Override
            public void onShowMessage(String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish(String path, long durationSeconds) {
                MLog.i("robin", "录音完成");
                chatPresenter.resetInputMode("audio");
                chatPresenter.sendVoice(path, durationSeconds);
            }

            @Override
            public void onCancel() {
                chatPresenter.resetInputMode("audio");
            }

        };
    }

    /**
     * Constructor used when inflating from XML with attributes.
     */
    public KiwiSystemChatWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Object() {};
        new VoiceListener() {
            @Override
            public void onReset() {

            }
            @Override
            public boolean canRecord() {
                return !UserSession.getInstance().isRestricted();
            }

            @Override
            public boolean checkPermission() {
                if (DynamicDataSource.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    return false;
                }
                PermissionManager.getInstance().requestPermission(null, true);
                return true;
            }

            @Override
            public void onStart() {
                chatPresenter.setInputMode("audio");
                VoiceRecorder recorder = voiceRecorder;
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onError(String mes) {
                MLog.i("robin", "录音出错啦!");
                showToast(R.string.record_error);
                chatPresenter.resetInputMode("audio");
            }

            @Override
            public void onShowMessage(String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish(String path, long durationSeconds) {
                MLog.i("robin", "录音完成");
                chatPresenter.resetInputMode("audio");
                chatPresenter.sendVoice(path, durationSeconds);
            }

            @Override
            public void onCancel() {
                chatPresenter.resetInputMode("audio");
            }

        };
    }

    /**
     * Constructor used when inflating from XML with a default style attribute.
     */
    public KiwiSystemChatWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new Object() {};
        new VoiceListener() {
            @Override
            public void onReset() {

            }
            @Override
            public boolean canRecord() {
                return !UserSession.getInstance().isRestricted();
            }

            @Override
            public boolean checkPermission() {
                if (DynamicDataSource.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    return false;
                }
                PermissionManager.getInstance().requestPermission(null, true);
                return true;
            }

            @Override
            public void onStart() {
                chatPresenter.setInputMode("audio");
                VoiceRecorder recorder = voiceRecorder;
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onError(String mes) {
                MLog.i("robin", "录音出错啦!");
                showToast(R.string.record_error);
                chatPresenter.resetInputMode("audio");
            }

            @Override
            public void onShowMessage(String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish(String path, long durationSeconds) {
                MLog.i("robin", "录音完成");
                chatPresenter.resetInputMode("audio");
                chatPresenter.sendVoice(path, durationSeconds);
            }

            @Override
            public void onCancel() {
                chatPresenter.resetInputMode("audio");
            }

        };
    }
    public void openCamera() {
        // Restricted sessions cannot open the camera; image mode is set before the camera opens.
        if (UserSession.getInstance().isRestricted()) {
            return;
        }
        this.chatPresenter.setInputMode("image");
        PictureSelectUtil.openCamera();
    }

    public final void playAudio(int position, View findViewByPosition) {  }

    /**
     * Scans forward from the message after the playing one for the first audio message with status
     * 2 that the user did not send, and plays it. With 10 messages and position 3 playing, it
     * checks 4 through 9; if 6 qualifies, 6 is played. If nothing is playing, the playing message
     * is the last one, or no later message qualifies, the position returns to -1.
     */
    public final void playNextAudio() {
        boolean found = true;
        int current = this.playingAudioPosition;
        if (current != -1 && current < this.chatPresenter.getMessages().size() - 1) {
            int next = this.playingAudioPosition + 1;
            while (true) {
                if (next < this.chatPresenter.getMessages().size()) {
                    if (this.chatPresenter.getMessage(next).isAudio() && this.chatPresenter.getMessage(next).getStatus() == 2 && !this.chatPresenter.getMessage(next).isSelfSend()) {
                        // The row view can be null when that item is not laid out; it is passed on
                        // as it is.
                        MLog.i("taylor", "position:" + next + "layoutManager.findViewByPosition(position):" + this.layoutManager.findViewByPosition(next));
                        playAudio(next, this.layoutManager.findViewByPosition(next));
                        break;
                    }
                    next++;
                } else {
                    found = false;
                    break;
                }
            }
            if (!found) {
                this.playingAudioPosition = -1;
                return;
            }
            return;
        }
        this.playingAudioPosition = -1;
    }


    @Override
    public void onUserUpdated(User user) {
    }

    @Override
    public void onUserLoaded(User user) {
    }


    @Override
    public void onLoveTreeLoaded(LoveTree tree) {
        ChatView.super.onLoveTreeLoaded(tree);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
        ChatView.super.onLoadingStateChanged(isLoading);
    }

    @Override
    public void onRedPacketReceived(RedPacket packet, int unreadCount) {

    }

    @Override
    public void onAbilitiesLoaded(AbilitiesP abilities, boolean shouldPlayAnimation) {

    }

    @Override
    public void onUnreadCountChanged(int unreadCount) {

    }

    @Override
    public void onRedPacketCountChanged(int count) {
        ChatView.super.onRedPacketCountChanged(count);
    }

    @Override
    public void onRedPacketExpired() {

    }

    @Override
    public void onRedPacketProgress(RedPacketProgress progress) {
        ChatView.super.onRedPacketProgress(progress);
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {

    }

    @Override
    public void onInterAction(InterAction interaction) {

    }

    /**
     * While the list is not attached to a window, this retries every 200 ms through the scroll
     * handler, with no limit on retries until destroy.
     */
    @Override
    public void scrollToBottom(final boolean force, final boolean immediate) {
        // With no list there is nothing to scroll, so the request ends here without a retry.
        if (this.messageList == null) {
            return;
        }
        if (!this.messageList.isAttachedToWindow()) {
            scrollHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(force, immediate);
                }
            }, 200);
        } else if (immediate) {
            scrollToBottomNow(force);
        } else {
            scrollToBottomNow(force);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<LocalMedia> cameraResult;
        // Only RESULT_OK results are handled. Code 15 is the request code the more panel passes to
        // selectImage, and all picked items go to sendImages; code 909 sends only the first item's
        // real path with a size string such as "1080X1920".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 15) {
                List<LocalMedia> pickedImages = PictureSelectUtil.getSelectResult(data);
                if (pickedImages != null && pickedImages.size() > 0) {
                    chatPresenter.sendImages(pickedImages);
                }
            } else if (requestCode == 909 && (cameraResult = PictureSelectUtil.getSelectResult(data)) != null && cameraResult.size() > 0) {
                LocalMedia localMedia = cameraResult.get(0);
                String str = localMedia.getWidth() + "X" + localMedia.getHeight();
                this.chatPresenter.sendImage(localMedia.getRealPath(), str);
            }
        }
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The string parameter is required: an empty one closes the widget, and a non-numeric one
        // makes parseInt throw NumberFormatException.
        String personId = getParamStr();
        if (TextUtils.isEmpty(personId)) {
            finish();
        }else {
            String roomId = personId;
            chatPresenter.setRoomId(Integer.parseInt(roomId));
            // The adapter is attached before loading starts, so loaded messages have an adapter to
            // notify.
            this.messageAdapter = new MessageAdapter(getContext(), chatPresenter);
            messageList.setAdapter(messageAdapter);
            this.chatInput.attachToActivity(getActivity(), FileUtil.getCachePath());
            this.chatInput.setMorePanelData(this.chatPresenter.getMorePanelItems(), morePanelListener);
            // The input bar stays visible only when the parameter is exactly "2"; every other
            // value hides it.
            if (!TextUtils.equals(String.valueOf(2), personId)){
                setVisibility(chatInput,View.GONE);
            }
            // Loading and listening start last, after the list and input are wired.
            this.chatPresenter.loadData();
            this.chatPresenter.setListening(true);

            setImageResource(R.id.iv_top_left,R.mipmap.icon_back_black);
            setViewOnClick(R.id.view_top_left, this);
        }

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }
    @Override
    public void onCreateContent() {
        // The layout must be loaded before the findViewById calls. Pull-to-refresh is on and
        // load-more is off, so older data comes only through onRefresh.
        loadLayout(R.layout.system_chat_widget_kiwi_auth);
        smartRefreshLayout =  findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        chatInput = findViewById(R.id.chat_input);
        messageList = findViewById(R.id.recyclerview);
        layoutManager =new ScrollLayoutManager(getContext());
        messageList.setLayoutManager(layoutManager);
        // This listener drives the scroll that follows a change in height.
        messageList.addOnLayoutChangeListener(this.layoutChangeListener);
    }
    /**
     * 底部消息输入框的左右两边更多按钮的监听
     */
    public MorePanel.TopicSquareAdapter morePanelListener = new MorePanel.TopicSquareAdapter() {
        @Override
        public void onItemClick(String eventType) {
            if (TextUtils.equals(eventType, "image")) {
                PictureSelectUtil.selectImage(1, false, false, true, 15);
            } else if (TextUtils.equals(eventType, "camera")) {
                openCamera();
            } else if (TextUtils.equals(eventType, "video_call")) {
                chatPresenter.startVideoCall();
            } else if (TextUtils.equals("guessing_game", eventType)) {
                sendGuessingGame();
            } else if (TextUtils.equals("dice", eventType)) {
                sendDice();
            }
        }
    };
    @Override
    public void onDestroy() {
        // The voice listener is removed first, then pending scroll messages and Runnables are
        // cleared so none run on a destroyed view, and the input is released last.
        MyMoneyVoiceManager.Companion.getInstance().removeListener(VoiceFromType.SERVICE.getType());
        super.onDestroy();
        scrollHandler.removeMessages(scrollMessageWhat);
        scrollHandler.removeCallbacksAndMessages(null);
        releaseChatInput();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is shown to the input first; its result is not used, so the event is always
        // dispatched normally.
        if (this.chatInput != null) {
            this.chatInput.handleTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onRefreshFinished() {
        ChatView.super.onRefreshFinished();
    }

    @Override
    public void onLoadMoreChanged(boolean hasMore) {
        ChatView.super.onLoadMoreChanged(hasMore);
    }

    @Override
    public void onErrorMessage(String message) {
        ChatView.super.onErrorMessage(message);
    }
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Pull-to-refresh asks the presenter for more messages; requestDataFinish ends the refresh
        // animation.
        chatPresenter.loadMore();
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The refresh layout is assigned only in onCreateContent, hence the null check.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }
}
