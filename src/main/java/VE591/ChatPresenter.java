/*
 * Drives one conversation screen: calls from the view go into a ChatMessageStore, and the store
 * reports back through the Listener methods here, which turn added or changed messages into
 * ChatView list updates and scrolls. setRoomId must come first, since the store's partner id and
 * the profile request both use the room id. The profile that loadData fetches becomes the store's
 * partner, which startVideoCall later hands to the router.
 */
package VE591;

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
 * The conversation with one account (the room id is that account's id): its stored messages,
 * sending text, voice, images and games, and the input mode the other side sees.
 */
public class ChatPresenter extends BaseUserActivity implements ChatMessageStore.Listener {
    private final ChatView view;
    /**
     * Built with this presenter as its listener, so each message the store adds, changes or fails
     * to send comes back through the overrides at the end.
     */
    private final ChatMessageStore store = new ChatMessageStore(this);
    private int roomId;
    private boolean listening;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
        store.setPartnerId(roomId);
    }

    public List<ChatMsgDM> getMessages() {
        return store.getMessages();
    }

    public ChatMsgDM getMessage(int position) {
        return store.get(position);
    }

    public List<ChatMsgDM> getImageMessages(long until) {
        return store.getImageMessages(until);
    }

    public List<MorePanelItem> getMorePanelItems() {
        return ChatMessages.morePanelItems("image", "camera", "video_call", "guessing_game", "dice");
    }

    /** Shows the stored messages and loads the account's profile. */
    public void loadData() {
        // The newest page is loaded before scrolling, and the scroll is forced and immediate so
        // the list opens at its latest message.
        store.loadLatest();
        store.markAllRead();
        view.scrollToBottom(true, true);
        ServiceLocator.getMainApi().updateUserProfile(String.valueOf(roomId), "chat",
                new RequestDataCallback<User>(this) {
                    @Override
                    public void dataCallback(User user) {
                        // Only a successful response sets the store's partner and updates the
                        // view; a failed one leaves both as they were.
                        if (user != null && user.isErrorNone()) {
                            store.setPartner(user);
                            view.showUserInfo(user);
                            view.onUserLoaded(user);
                        }
                    }
                });
    }

    /** Puts the page of older messages at the top. */
    public void loadMore() {
        int count = store.loadOlder();
        view.requestDataFinish();
        // A full page means older messages may remain, so load-more stays on; a shorter page, even
        // zero, turns it off. Older rows go in at index 0 because they sit above the shown ones.
        view.onLoadMoreChanged(count == ChatMessageStore.PAGE_SIZE);
        if (count > 0) {
            view.onMessagesInserted(0, count);
        }
    }

    /** While listening, messages the account sends arrive in the list at once. */
    public void setListening(boolean listening) {
        if (this.listening == listening) {
            return;
        }
        this.listening = listening;
        if (listening) {
            store.start();
        } else {
            store.stop();
        }
    }

    public void sendText(String content) {
        // Null, empty and whitespace-only text such as "   " is dropped; anything else is sent
        // untrimmed, and the input is cleared only after a send.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        store.sendText(content);
        view.clearInputText();
    }

    public void sendVoice(String path, long durationSeconds) {
        store.sendAudio(path, durationSeconds);
    }

    public void sendImages(List<LocalMedia> images) {
        for (LocalMedia image : images) {
            // Prefers the compressed file when there is one; a 1080 by 1920 picture goes out with
            // resolution "1080X1920".
            String path = TextUtils.isEmpty(image.getCompressPath()) ? image.getRealPath() : image.getCompressPath();
            sendImage(path, image.getWidth() + "X" + image.getHeight());
        }
    }

    /** resolution: width "X" height. */
    public void sendImage(String path, String resolution) {
        store.sendImage(path, resolution);
    }

    /** 15: guessing game, 16: dice. */
    public void sendGameMessage(int type) {
        store.sendGame(type);
    }

    public void startVideoCall() {
        getRouter().startCall(store.getPartner(), "video", "system_chat");
    }

    /** Tells the other side what is being typed or recorded ("text", "audio", "image"). */
    public void setInputMode(String mode) {
        store.reportInput(mode, "start");
    }

    public void resetInputMode(String mode) {
        store.reportInput(mode, "stop");
    }

    @Override
    public void onMessageAdded(ChatMsgDM message, int position) {
        if (message.isSelfSend()) {
            view.onMessageAdded(message);
        } else {
            view.onMessageReceived(message);
        }
        view.onMessagesInserted(position, 1);
        // Scrolling is forced only for the user's own messages and is never immediate here, unlike
        // the opening scroll in loadData.
        view.scrollToBottom(message.isSelfSend(), false);
    }

    @Override
    public void onMessageChanged(ChatMsgDM message, int position) {
        view.notifyMessageChanged(position);
    }

    @Override
    public void onSendFailed(ChatMsgDM message, String reason) {
        // An empty reason shows nothing; otherwise the view gets it both as an error message and
        // as a toast.
        if (!TextUtils.isEmpty(reason)) {
            view.onErrorMessage(reason);
            view.showToast(reason);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the store's live updates before the base teardown runs.
        setListening(false);
        super.onDestroy();
    }
}
