/*
 * Drives a chat with a system account. A ChatMessageStore holds the messages and does the sending;
 * this presenter passes the store's events to the SystemChatView and loads the partner's profile.
 * Call setChatType before initData, because both the store's partner id and the profile request
 * use the chat type. initData starts the store, loadMessages and loadHistory fill it, and
 * onDestroy stops it.
 */
package systemchat;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import kiwichat.ChatMessageStore;
import kiwichat.ChatMessages;
import morepanel.MorePanelItem;

/**
 * The conversation with a system account (the chat type is that account's id): its stored
 * messages, sending text, media and games to it, and the typing status the account sees.
 */
public class SystemChatPresenter extends BaseUserActivity implements ChatMessageStore.Listener {
    private final SystemChatView view;
    /**
     * The store gets this presenter as its listener, so every added message, changed message and
     * send failure arrives through the three Listener methods below.
     */
    private final ChatMessageStore store = new ChatMessageStore(this);
    /**
     * The system account's id; it stays 0 until setChatType is called.
     */
    private int chatType;

    public SystemChatPresenter(SystemChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
        store.setPartnerId(chatType);
    }

    public List<ChatMsgDM> getMessages() {
        return store.getMessages();
    }

    public ChatMsgDM getChatMsg(int position) {
        return store.get(position);
    }

    public List<ChatMsgDM> getImageMessages(long until) {
        return store.getImageMessages(until);
    }

    public List<MorePanelItem> getMoreMenus() {
        // Only these five entries appear in the more panel.
        return ChatMessages.morePanelItems("image", "camera", "video_call", "guessing_game", "dice");
    }

    /** Loads the account's profile for the title and starts receiving its messages. */
    public void initData() {
        // The store starts before the profile arrives, so messages can come in before the title is
        // shown. The partner is set only when the profile reply has no error.
        store.start();
        ServiceLocator.getMainApi().updateUserProfile(String.valueOf(chatType), "chat",
                new RequestDataCallback<User>(this) {
                    @Override
                    public void dataCallback(User user) {
                        if (user != null && user.isErrorNone()) {
                            store.setPartner(user);
                            view.showChatUser(user);
                            view.onUserChanged(user);
                        }
                    }
                });
    }

    /**
     * Loads the newest page, marks it all read, then redraws. scroll is passed on as forceScroll.
     */
    public void loadMessages(boolean scroll) {
        store.loadLatest();
        store.markAllRead();
        view.refreshList(scroll, false);
    }

    /**
     * requestDataFinish runs whether or not older messages were found. Rows are inserted at the
     * top only for a positive count: 20 older messages become rows 0 to 19.
     */
    public void loadHistory() {
        int count = store.loadOlder();
        view.requestDataFinish();
        if (count > 0) {
            view.notifyItemsInserted(0, count);
        }
    }

    public void sendText(String content) {
        // Empty or whitespace-only input is dropped, and the input field is left as it was.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        store.sendText(content);
        view.clearInput();
    }

    public void sendAudio(String path, long duration) {
        // The duration arrives in milliseconds and is sent in whole seconds, never below 1. For
        // example, 2500 ms sends 2 and 400 ms sends 1.
        store.sendAudio(path, Math.max(1, duration / 1000));
    }

    public void sendImages(List<LocalMedia> images) {
        for (LocalMedia image : images) {
            // The compressed file is sent when one exists, otherwise the original path.
            store.sendImage(TextUtils.isEmpty(image.getCompressPath()) ? image.getRealPath() : image.getCompressPath(), null);
        }
    }

    public void sendVideo(String path, final String resolution) {
        // The file is uploaded first. Only when the store hands back the uploaded url is a video
        // message with that url and resolution sent.
        store.sendFile(path, "chat_video", new ChatMessageStore.FileMessage() {
            @Override
            public void send(String url) {
                store.sendJson(ChatMessages.TYPE_VIDEO, ChatMessages.video(url, resolution));
            }
        });
    }

    /** 15: guessing game, 16: dice. */
    public void sendGame(int type) {
        store.sendGame(type);
    }

    public void startVideoCall() {
        getRouter().startCall(store.getPartner(), "video", "system_chat");
    }

    public void sendInputStatus(String kind) {
        store.reportInput(kind, "start");
    }

    public void stopInputStatus(String kind) {
        store.reportInput(kind, "stop");
    }

    @Override
    public void onMessageAdded(ChatMsgDM message, int position) {
        view.onMessageInserted(message);
        view.notifyItemsInserted(position, 1);
        // forceScroll is true only for messages the user sent.
        view.refreshList(message.isSelfSend(), true);
    }

    @Override
    public void onMessageChanged(ChatMsgDM message, int position) {
        view.onMessageUpdated(message);
        view.refreshItem(position);
    }

    @Override
    public void onSendFailed(ChatMsgDM message, String reason) {
        // A failure without a reason shows nothing.
        if (!TextUtils.isEmpty(reason)) {
            view.showToast(reason);
        }
    }

    @Override
    public void onDestroy() {
        // The store stops before the base class tears down.
        store.stop();
        super.onDestroy();
    }
}
