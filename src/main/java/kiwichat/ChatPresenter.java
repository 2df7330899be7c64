/*
 * Runs a private chat with one user by owning a ChatMessageStore, which keeps, loads, sends and
 * marks the messages and reports back through the Listener callbacks that this class forwards to
 * ChatView. loadUser must come first, because it sets userId and the store's partner that every
 * later request and message uses. loadMessages then shows the latest page and enables loadHistory.
 * startSync and release switch the store's live updates on and off, and onDestroy calls release.
 * Profile, quick reply, ability, relation and status requests go through ServiceLocator APIs or
 * HTTPCaller, and their callbacks update user or the lists before notifying the view.
 */
package kiwichat;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.QuickReplyConfig;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import morepanel.MorePanelItem;

/**
 * The private chat with one user: the partner's profile, the stored and arriving messages
 * (ChatMessageStore), sending text, emoticons, voice, media, games and quick replies, calls, the
 * relation actions of the menu, and the typing status the partner sees.
 */
public class ChatPresenter extends BaseUserActivity implements ChatMessageStore.Listener {
    private static final long TYPING_INTERVAL_MS = 5000;

    private final ChatView view;
    /**
     * The store is created with this presenter as its listener, so its add, change and failure
     * events come back through onMessageAdded, onMessageChanged and onSendFailed.
     */
    private final ChatMessageStore store = new ChatMessageStore(this);
    /**
     * loadQuickReplies refills this list in place, and getQuickReplies hands out this same list,
     * so a caller holding it sees later reloads.
     */
    private final List<QuickReply> quickReplies = new ArrayList<>();
    private QuickReplyConfig quickReplyConfig;
    private AbilitiesP abilities;
    private User user;
    private int userId;
    private boolean refreshEnabled;
    private boolean supportLoveTree;
    private boolean conversationMode;
    /**
     * Guards startSync and release so the store is started or stopped only when its state actually
     * changes.
     */
    private boolean syncing;
    /**
     * lastTypingAt and typingDelay throttle onTextTyping. While lastTypingAt is 0, the next
     * keystroke reports at once.
     */
    private long lastTypingAt;
    private long typingDelay;

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /** The chat partner. */
    @Override
    public User getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public List<ChatMsgDM> getMessages() {
        return store.getMessages();
    }

    public ChatMsgDM getMessage(int position) {
        return store.get(position);
    }

    public List<ChatMsgDM> getMessagesBefore(long until) {
        return store.getImageMessages(until);
    }

    /** The list shows no footer rows below the messages. */
    public int getFooterCount() {
        return 0;
    }

    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    public QuickReplyConfig getQuickReplyConfig() {
        return quickReplyConfig;
    }

    public List<MorePanelItem> getMorePanelItems() {
        // The items keep a fixed order. love_flower is added last and only when the love tree is
        // supported, and its title falls back to its key.
        List<MorePanelItem> items = ChatMessages.morePanelItems("image", "camera", "gift", "send_redpacket",
                "guessing_game", "dice");
        if (supportLoveTree) {
            items.addAll(ChatMessages.morePanelItems("love_flower"));
        }
        return items;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setSupportLoveTree(boolean supportLoveTree) {
        this.supportLoveTree = supportLoveTree;
    }

    public void setConversationMode(boolean conversationMode) {
        this.conversationMode = conversationMode;
    }

    /** Starts the chat with the form's user: the profile, abilities and quick replies load. */
    public void loadUser(UserForm form) {
        userId = form.userid;
        User partner = new User();
        partner.setId(form.userid);
        // A User holding only the id is used until the profile arrives. An already loaded partner
        // with the same id is kept, so its fields are not blanked on a repeat call.
        if (user == null || user.getId() != form.userid) {
            user = partner;
        }
        // Here and in both profile callbacks, the store gets the same object that user holds, so
        // the two never disagree about the partner.
        store.setPartner(user);
        reloadUser();
        loadQuickReplies();
    }

    public void reloadUser() {
        ServiceLocator.getMainApi().updateUserProfile(String.valueOf(userId), "chat", new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                // A reply for another id is dropped, so a late response after loadUser switched
                // partners cannot overwrite the current user.
                if (result == null || !result.isErrorNone() || result.getId() != userId) {
                    return;
                }
                user = result;
                store.setPartner(result);
                ChatListDM.updateUserInfo(result);
                view.onUserNameUpdated(result);
            }
        });
    }

    /** Shows the stored messages and marks them read. */
    public void loadMessages() {
        // The latest page loads and is marked read before refreshEnabled lets loadHistory page
        // backwards. The list scrolls to the bottom before the view hears that it is initialized.
        store.loadLatest();
        store.markAllRead();
        refreshEnabled = true;
        view.scrollToBottom(false, true);
        view.onInitialized();
        // This is a second profile fetch with the "chat_user" source. Unlike reloadUser, it
        // reports through onUserLoaded and does not update ChatListDM.
        ServiceLocator.getMainApi().updateUserProfile(String.valueOf(userId), "chat_user", new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (result != null && result.isErrorNone() && result.getId() == userId) {
                    user = result;
                    store.setPartner(result);
                    view.onUserLoaded(result);
                }
            }
        });
    }

    public void loadHistory() {
        // Before loadMessages has run, or after setRefreshEnabled(false), the refresh only ends
        // and adds nothing.
        if (!refreshEnabled) {
            view.requestDataFinish();
            return;
        }
        // Older messages are prepended, so the inserted range starts at 0. For example, 20 loaded
        // rows notify positions 0 to 19.
        int count = store.loadOlder();
        view.requestDataFinish();
        if (count > 0) {
            view.onItemRangeInserted(0, count);
        }
    }

    /** From now on the partner's messages arrive in the list. */
    public void startSync() {
        if (!syncing) {
            syncing = true;
            store.start();
        }
    }

    public void release() {
        if (syncing) {
            syncing = false;
            store.stop();
        }
    }

    public void onPageResume() {
        store.markAllRead();
    }

    public void updateOnResume(boolean first) {
        if (!first) {
            reloadUser();
        }
    }

    public void onPause() {
        // Leaving the page sends a "stop" status for text input.
        endInput("text");
    }

    private void loadQuickReplies() {
        ServiceLocator.getChatApi().getQuickReplies(new RequestDataCallback<QuickReplyListP>(this) {
            @Override
            public void dataCallback(QuickReplyListP result) {
                // On failure, the previous list and config stay as they were.
                if (result == null || !result.isErrorNone()) {
                    return;
                }
                quickReplyConfig = result.getConfig();
                // The list is cleared and refilled rather than replaced, which keeps the reference
                // from getQuickReplies valid. A null list from the server leaves it empty.
                quickReplies.clear();
                if (result.getQuick_replies() != null) {
                    quickReplies.addAll(result.getQuick_replies());
                }
                view.getQuickRepliesSuccess();
            }
        });
    }

    public void sendMessage(String content) {
        sendTypedText(content, "text");
    }

    /** Text typed, picked from common words ("fast_word") or a topic ("topic"). */
    public void sendTypedText(String content, String source) {
        // Null, empty and whitespace-only text sends nothing. Text that passes is sent untrimmed.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("extra", source);
        store.send(ChatMsgDM.TYPE_TEXT, body.toString());
        // After a send, the input is cleared and a text "stop" status goes out.
        view.clearInput();
        endInput("text");
    }

    public void sendEmoticon(EmoticonImage emoticon) {
        if (emoticon != null) {
            store.sendJson(ChatMsgDM.TYPE_IMAGE, emoticon);
        }
    }

    public void sendVoice(String path, long durationMs) {
        // Milliseconds are rounded to the nearest second, with 1 as the floor. For example, 1499
        // ms gives (1499+500)/1000 = 1, 1500 ms gives 2, and 200 ms gives 0, which is raised to 1.
        store.sendAudio(path, Math.max(1, (durationMs + 500) / 1000));
    }

    /** Sends a voice quick reply (a stored clip). */
    public void sendQuickReply(QuickReply reply) {
        if (reply == null) {
            return;
        }
        // The clip uses the same body shape as a recorded voice message, plus quick_reply_id
        // naming the reply it came from.
        JsonObject body = ChatMessages.audio(reply.getFile_url(), reply.getDuration());
        body.addProperty("quick_reply_id", reply.getId());
        store.sendJson(ChatMsgDM.TYPE_AUDIO, body);
    }

    /** Saves a voice message of this chat as a quick reply with its remark. */
    public void sendVoiceReply(int messageId, int duration, String url, String remark) {
        // Only url, duration and remark go to createQuickReply. After a successful save, the list
        // is reloaded so the new clip appears.
        ServiceLocator.getChatApi().createQuickReply(url, duration, remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null || !result.isErrorNone()) {
                    // A null result gets a fixed network error text. Otherwise the server's reason
                    // is shown.
                    view.onSendFailed(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    return;
                }
                view.onSendFailed(result.getError_reason());
                loadQuickReplies();
            }
        });
    }

    public void sendMediaList(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // The compressed file is used when the picker made one, otherwise the real path. The
            // resolution is width X height, for example 1080X1920.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getRealPath() : media.getCompressPath();
            sendMedia(path, media.getWidth() + "X" + media.getHeight());
        }
    }

    public void sendMedia(String path, String resolution) {
        store.sendImage(path, resolution);
    }

    /** 15: guessing game, 16: dice. */
    public void sendGame(int type) {
        store.sendGame(type);
    }

    public void beginInput(String kind) {
        reportInput(kind, "start");
    }

    public void endInput(String kind) {
        reportInput(kind, "stop");
    }

    /** Sends the typing status at most once per TYPING_INTERVAL_MS (plus the current delay). */
    public void onTextTyping() {
        long now = System.currentTimeMillis();
        // After a report at time T, keystrokes report again only from T+5000 ms, or from T+7000 ms
        // when typingDelay is 2000.
        if (now - lastTypingAt >= TYPING_INTERVAL_MS + typingDelay) {
            lastTypingAt = now;
            beginInput("text");
        }
    }

    public void updateTypingDelay(long delay) {
        typingDelay = delay;
        if (delay == 0) {
            // A zero delay also resets the throttle, so the next keystroke reports at once.
            lastTypingAt = 0;
        }
    }

    public void onPanelAnimDone() {
        view.scrollToBottom(false, false);
    }

    private void reportInput(String kind, String state) {
        store.reportInput(kind, state);
    }

    /** The call button ("video" or "audio") of the partner's abilities, if loaded. */
    public DialogButton findDialogButton(String type) {
        if (abilities == null || abilities.getDialog() == null) {
            return null;
        }
        // The first button with a matching type is returned. A null type matches only a button
        // whose type is also null.
        for (DialogButton button : abilities.getDialog()) {
            if (TextUtils.equals(type, button.getType())) {
                return button;
            }
        }
        return null;
    }

    /** Loads the partner's call abilities; the view then offers the call buttons. */
    public void onLiftUserClicked() {
        ServiceLocator.getMainApi().fetchAbilities(userId, "chat", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP result) {
                // Abilities are kept only on success. Otherwise findDialogButton keeps returning
                // null or the earlier buttons.
                if (!checkCallbackData(result, true) || !result.isErrorNone()) {
                    return;
                }
                abilities = result;
                view.onAbilities(result, true);
            }
        });
    }

    public void requestDialog(String type) {
        if (user != null) {
            // No call starts until loadUser has set a partner.
            getRouter().startCall(user, type, "chat");
        }
    }

    public void toggleFollow() {
        if (user == null) {
            return;
        }
        // The state is captured before the request, so the callback flips that value rather than
        // whatever user holds by then. setIntAction is used while following and setIntStatus while
        // not.
        final boolean following = user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    user.setFollowing(!following);
                    view.dismissFollowGuide();
                }
                // The server's reason is toasted on success and on failure alike.
                view.showToast(result.getError_reason());
            }
        };
        if (following) {
            ServiceLocator.getMainApi().setIntAction(userId, callback);
        } else {
            ServiceLocator.getMainApi().setIntStatus(userId, callback);
        }
    }

    public void toggleBlacklist() {
        if (user == null) {
            return;
        }
        // This follows the same pattern as toggleFollow. A blacklisted partner uses
        // fetchGeneralByCode and any other uses fetchGeneralByIndex, and success is judged by
        // isSuccess rather than isErrorNone.
        final boolean blacking = user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    user.setBlacking(!blacking);
                }
                view.showToast(result.getError_reason());
            }
        };
        if (blacking) {
            ServiceLocator.getMainApi().fetchGeneralByCode(userId, callback);
        } else {
            ServiceLocator.getMainApi().fetchGeneralByIndex(userId, callback);
        }
    }

    public void saveRemark(final String remark) {
        ServiceLocator.getMainApi().bindPair(String.valueOf(userId), remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // The remark is applied locally only on success and only when a partner is loaded.
                if (result.isErrorNone() && user != null) {
                    user.setRemark(remark);
                    view.onRemarkSuccess(user);
                }
                view.showToast(result.getError_reason());
            }
        });
    }

    /** Pins the conversation to the top of the chat list, or unpins it. */
    public void toggleTop(final ChatListDM chat) {
        // A chat whose status is 1 posts 0. Anything else, including a null chat, posts 1.
        final int status = chat != null && chat.getStatus() == 1 ? 0 : 1;
        // Without a chat record the request still goes out, but nothing is saved locally.
        postStatus("/api/users/chat_top", status, chat == null ? null : new Runnable() {
            @Override
            public void run() {
                chat.saveStatus(status);
            }
        });
    }

    public void setFeedForbidden(int status) {
        postStatus("/api/users/feed_forbidden", status, null);
    }

    /** Noble members may hide the partner's feed: loads that state, then shows the menu. */
    public void loadSealStatus() {
        String url = RuntimeData.getInstance().getURL("/api/users/feed_forbidden?user_id=" + userId);
        HTTPCaller.Instance().get(GeneralResultP.class, url, new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP result) {
                // The menu gets 1 when the request succeeded and isSuccess holds, 0 when it
                // succeeded without it, and -1 when it failed or returned nothing.
                view.showMoreMenu(result != null && result.isErrorNone() ? (result.isSuccess() ? 1 : 0) : -1);
            }
        }, false);
    }

    /**
     * This is the shared POST for the status endpoints. It sends user_id and status, runs done
     * only when isErrorNone holds, and toasts the server's reason whenever checkCallbackData
     * passes.
     */
    private void postStatus(String path, int status, final Runnable done) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new NameValuePair("user_id", String.valueOf(userId)));
        params.add(new NameValuePair("status", String.valueOf(status)));
        HTTPCaller.Instance().post(BaseProtocol.class, RuntimeData.getInstance().getURL(path), params,
                new RequestDataCallback<BaseProtocol>(this) {
                    @Override
                    public void dataCallback(BaseProtocol result) {
                        if (checkCallbackData(result, true)) {
                            if (result.isErrorNone() && done != null) {
                                done.run();
                            }
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    public void openIntimacyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    public void openLoveTree() {
        getRouter().openUrl(RuntimeData.getInstance().getURL("/love_tree?user_id=" + userId));
    }

    public void openRedPacketAt(int position) {
        ChatMsgDM message = store.get(position);
        // Only rows that carry a red packet respond to the click.
        if (message != null && message.getRedPacket() != null) {
            view.onRedPacketClick(message.getRedPacket(), position);
        }
    }

    /** Opens a red packet the partner sent; the message shows it opened. */
    public void claimRedPacket(RedPacket packet, final int position) {
        ServiceLocator.getRedPacketApi().getRedPacket(String.valueOf(packet.getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // The row is looked up by the position passed in, marked STATUS_READ through the
                // store, and then the packet's client_url is opened.
                ChatMsgDM message = store.get(position);
                if (message != null) {
                    store.setStatus(message, ChatMessageStore.STATUS_READ);
                }
                openWeex(result.getClient_url());
            }
        });
    }

    public void showNewestFeed(UserDynamic feed) {
        view.refreshFooter(true);
    }

    @Override
    public void onMessageAdded(ChatMsgDM message, int position) {
        // Each added message inserts one row at its position. Own messages only tell the view that
        // sending happened, while the partner's messages also show the new-message tip and scroll
        // down.
        view.onItemRangeInserted(position, 1);
        if (message.isSelfSend()) {
            view.onMessageSent();
        } else {
            view.onMessageAdded(message);
            view.showNewMessageTip(true);
            view.scrollToBottom(false, false);
        }
    }

    @Override
    public void onMessageChanged(ChatMsgDM message, int position) {
        view.onItemChanged(position);
    }

    @Override
    public void onSendFailed(ChatMsgDM message, String reason) {
        // A failure without a reason stays silent.
        if (!TextUtils.isEmpty(reason)) {
            view.showToast(reason);
        }
    }

    @Override
    public void onDestroy() {
        // Syncing stops before the base class tears down.
        release();
        super.onDestroy();
    }
}
