/*
 * Runs one group room for its screen. onGroupLoaded registers for the two event keys and asks the
 * server to join. Only after that answer does it load the room details, the newest page and the TV
 * items. resetChatState unregisters, leaves and clears. messages is the list the screen shows.
 * pendingChats and pendingRemovals are buffers exposed to the screen, which this class only reads,
 * trims and clears. messageLock, also handed to the screen, guards messages while a page is merged
 * in. chatGeneration invalidates page answers requested before a reset.
 */
package chatroom;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kiwichat.ChatMessageStore;
import kiwichat.ChatMessages;
import morepanel.MorePanelItem;

/**
 * A group chat room: entering and leaving it, its messages (pages from the server, new ones over
 * the event channel as "group_chat" events, member notices as "group_member"), sending text,
 * emoticons, voice, pictures and games with the users @-mentioned in them, red packets, and the
 * moderation of members (mute, kick) as far as the server allows.
 */
public class ChatPresenter extends BaseUserActivity implements DataChangeListener {
    /**
     * Event keys registered with AppEventTracker. onDataChanged tells the two apart by key.
     */
    private static final String EVENT_CHAT = "group_chat";
    private static final String EVENT_MEMBER = "group_member";

    private final ChatView view;
    private final ChatRouter chatRouter = new ChatRouter();
    /**
     * Shown messages. Server pages are inserted at the front, and new chats go to the view through
     * onNewChats.
     */
    private final List<Chat> messages = new ArrayList<>();
    /**
     * Buffered chats not yet in messages. This class only reads and clears the buffer.
     */
    private final List<Chat> pendingChats = new ArrayList<>();
    private final List<Chat> pendingRemovals = new ArrayList<>();
    private final ReentrantLock messageLock = new ReentrantLock();
    /**
     * Users picked for an @-mention, keyed by id in insertion order. Each one stays until a sent
     * message mentions them or the room is reset.
     */
    private final Map<Integer, User> mentions = new LinkedHashMap<>();
    private GroupChat groupChat;
    /**
     * The last chat seen that mentions the current user. It is cleared when that chat is released,
     * on clearAtOwn and on reset.
     */
    private Chat atOwnChat;
    private boolean loading = true;
    /**
     * True from a request for an older page until its answer arrives, unless a reset drops that
     * answer.
     */
    private boolean loadingHistory;
    /**
     * Bumped by resetChatState. A page answer carrying an older value is dropped.
     */
    private int chatGeneration;
    private boolean keyboardAdjust;
    /**
     * Set by onResume and cleared by onPause. While false, enter notices are blocked.
     */
    private boolean resumed;
    private String inputType = "";

    public ChatPresenter(ChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public ChatRouter getChatRouter() {
        return chatRouter;
    }

    public GroupChat getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(GroupChat groupChat) {
        this.groupChat = groupChat;
    }

    private String groupId() {
        // Gives an empty id when no room is set, and requests then carry that empty group id.
        return groupChat == null ? "" : String.valueOf(groupChat.getId());
    }

    public List<Chat> getMessages() {
        return messages;
    }

    public Chat getChatAt(int position) {
        // Gives null outside the list, which callers use as their guard.
        return position < 0 || position >= messages.size() ? null : messages.get(position);
    }

    public List<Chat> getPendingChats() {
        return pendingChats;
    }

    public List<Chat> getPendingRemovals() {
        return pendingRemovals;
    }

    public ReentrantLock getMessageLock() {
        return messageLock;
    }

    public void removeMessage(int position) {
        Chat chat = getChatAt(position);
        if (chat != null) {
            // Removes by index, then releases the chat so its mention marker and any buffered
            // removal go too.
            messages.remove(position);
            releaseChat(chat);
        }
    }

    /** A message dropped from the screen or the buffer no longer marks where the user was mentioned. */
    public void releaseChat(Chat chat) {
        if (chat == atOwnChat) {
            atOwnChat = null;
        }
        // List.remove(Object) drops only the first equal entry.
        pendingRemovals.remove(chat);
    }

    /** The buffer changed under the lock: a newly buffered mention of the user shows the tip. */
    public void notifyMessagesChanged() {
        // The tip shows only while the mentioned chat is still in the list or the buffer. A
        // mention that has already been dropped shows nothing.
        if (atOwnChat != null && (messages.contains(atOwnChat) || pendingChats.contains(atOwnChat))) {
            view.showAtOwnView();
        }
    }

    public int getAtPosition() {
        // Gives -1 when there is no mention or when the mentioned chat is only in the buffer.
        return atOwnChat == null ? -1 : messages.indexOf(atOwnChat);
    }

    public void clearAtOwn() {
        atOwnChat = null;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoadingHistory() {
        return loadingHistory;
    }

    /** Enter notices are dropped while the room is not on screen. */
    public boolean isComingBlocked() {
        return !resumed;
    }

    public void setKeyboardAdjust(boolean keyboardAdjust) {
        this.keyboardAdjust = keyboardAdjust;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    /**
     * The type is cleared only if it is still the current one, so resetting a type that has since
     * been replaced does nothing.
     */
    public void resetInputType(String inputType) {
        if (TextUtils.equals(this.inputType, inputType)) {
            this.inputType = "";
        }
    }

    public GroupAbilitie getAbility(String name) {
        // Gives null when the room or its abilities map is missing, or when the name has no entry.
        return groupChat == null || groupChat.getAbilities() == null ? null : groupChat.getAbilities().get(name);
    }

    public List<MorePanelItem> getMorePanelItems() {
        // The room's extra panel offers these six actions, in this order.
        return ChatMessages.morePanelItems("image", "camera", "gift", "send_redpacket", "guessing_game", "dice");
    }

    /** Enters the room: the server adds the user to it, then its details and newest messages load. */
    public void onGroupLoaded() {
        // Listeners are registered before the join request, so events that arrive during the join
        // already reach onDataChanged.
        AppEventTracker.getInstance().register(ChatPresenter.class, EVENT_CHAT, false, this);
        AppEventTracker.getInstance().register(ChatPresenter.class, EVENT_MEMBER, false, this);
        // The id is captured so that an answer for a room replaced in the meantime is ignored.
        final int id = groupChat.getId();
        ServiceLocator.getGroupChatApi().joinGroupChat(String.valueOf(id), "", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true) || groupChat == null || groupChat.getId() != id) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // The three loads start only after a successful join and run independently of one
                // another.
                loadGroupInfo(id);
                loadMessages(false);
                loadTelevisions();
            }
        });
    }

    private void loadTelevisions() {
        ServiceLocator.getApiService().fetchTelevisions("group", new RequestDataCallback<TelevisionsListP>() {
            @Override
            public void dataCallback(TelevisionsListP result) {
                // Failed or empty answers are ignored silently, and each item is handed to the
                // view on its own.
                if (result != null && result.isErrorNone() && result.getTelevisions() != null) {
                    for (Televisions tv : result.getTelevisions()) {
                        view.onTvNewsUpdate(tv);
                    }
                }
            }
        });
    }

    private void loadGroupInfo(final int id) {
        ServiceLocator.getGroupChatApi().getGroupInfo(String.valueOf(id), "", new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat result) {
                // groupChat is replaced only if the room is still the one asked for. Abilities
                // read later then come from the server's copy.
                if (result != null && result.isErrorNone() && groupChat != null && groupChat.getId() == id) {
                    groupChat = result;
                }
            }
        });
    }

    /** The newest page, or (older) the page before the first message shown. */
    private void loadMessages(final boolean older) {
        // An older page asks for messages before the first shown id, and the newest page sends an
        // empty cursor. For example, if the list starts at id 120, before is "120".
        String before = older && !messages.isEmpty() ? String.valueOf(messages.get(0).getId()) : "";
        loadingHistory = older;
        final int generation = chatGeneration;
        ServiceLocator.getGroupChatApi().getGroupMessages(groupId(), before, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                // An answer from before the last reset is dropped without touching loadingHistory
                // or the view.
                if (generation != chatGeneration) {
                    return;
                }
                loadingHistory = false;
                // The view is told that loading finished even when the answer then fails.
                view.requestDataFinish();
                // An answer without a chat list stops here, before the error check, so it shows no
                // toast.
                if (!checkCallbackData(result, true) || result.getChats() == null) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // The merge happens under the same lock that the screen receives through
                // getMessageLock.
                messageLock.lock();
                if (!older) {
                    messages.clear();
                }
                // The page is inserted at index 0 in its own order. The newest page first empties
                // the list, and an older page lands in front of what is shown.
                messages.addAll(0, result.getChats());
                messageLock.unlock();
                if (older) {
                    view.onMessagesReloaded(true);
                } else {
                    view.onMessagesUpdated(true, true);
                }
            }
        });
    }

    public void refreshMessages() {
        loadMessages(true);
    }

    @Override
    public void onDataChanged(String key, List data) {
        if (groupChat == null) {
            return;
        }
        // Member notices go to the view one by one, without the group-id filter that chats get.
        if (EVENT_MEMBER.equals(key)) {
            for (Object item : data) {
                view.onMemberGroupMessage((MemberGroup) item);
            }
            return;
        }
        List<Chat> chats = new ArrayList<>();
        User self = BaseRuntimeData.getInstance().getUser();
        for (Object item : data) {
            // Chat event items are cast to GroupMessage, and items for other groups are skipped.
            GroupMessage chat = (GroupMessage) item;
            if (chat.getGroup_id() != groupChat.getId()) {
                continue;
            }
            chats.add(chat);
            if (self != null && chat.isMentioned(self.getId())) {
                // When a batch has several mentions, the last one wins.
                atOwnChat = chat;
            }
            // A chat with top 1 also replaces the pinned message.
            if (chat.getTop() == 1) {
                view.showTopMessage(chat);
            }
        }
        // Only a non-empty batch reaches the view, shows the new-message tip and rechecks the
        // mention tip.
        if (!chats.isEmpty()) {
            view.onNewChats(chats);
            view.showNewMessageTip();
            notifyMessagesChanged();
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    /** On return to the room, messages that arrived meanwhile are announced. */
    public void checkNewMessages() {
        // Only the buffer counts here. Chats already in messages raise no tip.
        if (!pendingChats.isEmpty()) {
            view.showNewMessageTip();
        }
    }

    public void mentionUser(User user) {
        if (user != null) {
            // Keyed by id, so picking the same user twice keeps one entry.
            mentions.put(user.getId(), user);
            view.insertMention(user);
        }
    }

    /** Type 1 puts the message on top of the room. */
    public void sendText(String text, int type) {
        sendWithExtra(text, type, null);
    }

    public void sendWithExtra(String text, int type, String extra) {
        // Null, empty or whitespace-only text is not sent.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        // groupChat must be set, because its id addresses the message.
        GroupMessage message = GroupMessage.of(groupChat.getId(), "text", text, null);
        message.setTop(type == 1 ? 1 : 0);
        List<String> ids = new ArrayList<>();
        // Only picked users whose "@nickname" still appears in the text are sent, comma-joined, as
        // at_user_ids. For example, with picks 3 (nickname A) and 4 (nickname B) and the text "@A
        // hi", the value is "3".
        for (User user : mentions.values()) {
            if (text.contains("@" + user.getNickname())) {
                ids.add(String.valueOf(user.getId()));
            }
        }
        message.setAt_user_ids(TextUtils.join(",", ids));
        if (!TextUtils.isEmpty(extra)) {
            message.setExtra(extra);
        }
        send(message);
    }

    public void sendEmoticon(EmoticonImage emoticon) {
        if (emoticon != null) {
            send(GroupMessage.of(groupChat.getId(), "image", emoticon.getContent(), ChatMessages.image(emoticon.getImage_url())));
        }
    }

    /** "game/dice" or "game/finger": the outcome is drawn by the sender. */
    public void sendCommand(String command) {
        // Any command other than "game/dice" sends the guessing game.
        int game = "game/dice".equals(command) ? ChatMessages.GAME_DICE : ChatMessages.GAME_GUESSING;
        send(GroupMessage.of(groupChat.getId(), "game", ChatMessages.game(game).toString(), null));
    }

    public void sendVoice(String path, final long durationMs) {
        upload(path, "chat_audio", new ChatMessageStore.FileMessage() {
            @Override
            public void send(String url) {
                // The duration is rounded to the nearest second, with a minimum of 1. For example,
                // 1499 ms gives 1, 1500 ms gives 2, and 200 ms gives max(1, 0), which is 1.
                ChatPresenter.this.send(GroupMessage.of(groupChat.getId(), "audio",
                        ChatMessages.audio(url, Math.max(1, (durationMs + 500) / 1000)).toString(), null));
            }
        });
    }

    public void sendImages(List<LocalMedia> medias) {
        for (LocalMedia media : medias) {
            // The compressed file is used when one exists, and otherwise the real path.
            String path = TextUtils.isEmpty(media.getCompressPath()) ? media.getRealPath() : media.getCompressPath();
            // Each picture is uploaded and sent on its own, with its resolution as width X height,
            // for example "1080X1920".
            sendCameraImage(path, media.getWidth() + "X" + media.getHeight());
        }
    }

    public void sendCameraImage(String path, final String size) {
        upload(path, "chat_image", new ChatMessageStore.FileMessage() {
            @Override
            public void send(String url) {
                JsonObject image = ChatMessages.image(url);
                image.addProperty("resolution", size);
                ChatPresenter.this.send(GroupMessage.of(groupChat.getId(), "image", "", image));
            }
        });
    }

    private void upload(String path, String kind, final ChatMessageStore.FileMessage then) {
        ChatMessageStore.upload(path, kind, new ChatMessageStore.FileMessage() {
            @Override
            public void send(String url) {
                // An empty URL means the upload failed. An upload finishing after groupChat is
                // null sends nothing.
                if (TextUtils.isEmpty(url)) {
                    view.showToast("上传失败");
                } else if (groupChat != null) {
                    then.send(url);
                }
            }
        });
    }

    private void send(final GroupMessage message) {
        ServiceLocator.getGroupChatApi().sendGroupChat(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // Only after the server accepts the message do the users it mentions leave the
                // picked mentions. Others stay for later messages, and a failed send keeps all of
                // them.
                for (Iterator<Integer> it = mentions.keySet().iterator(); it.hasNext(); ) {
                    if (message.isMentioned(it.next())) {
                        it.remove();
                    }
                }
                // The server's copy of the sent chat reaches the view the same way an incoming
                // chat does.
                List<Chat> chats = new ArrayList<>();
                chats.add(result);
                view.onNewChats(chats);
                if (result.getTop() == 1) {
                    view.showTopMessage(result);
                }
                view.onChatSent(result);
            }
        });
    }

    /** The user's card in this room, with what the viewer may do to the user. */
    public void openUserInfo(int userId) {
        ServiceLocator.getGroupChatApi().getGroupMember(String.valueOf(userId), groupId(), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (!user.isErrorNone()) {
                    view.showToast(user.getError_reason());
                    return;
                }
                view.showUserMenu(user);
            }
        });
    }

    public void forbidUser(int userId) {
        // Muting and unmuting only toast the server's message, and nothing local changes.
        ServiceLocator.getGroupChatApi().getGroupForbidden(String.valueOf(userId), groupId(), toastCallback());
    }

    public void cancelForbidden(int userId) {
        ServiceLocator.getGroupChatApi().getGroupMuted(String.valueOf(userId), groupId(), toastCallback());
    }

    public void kickOut(int userId) {
        // Kicking also only toasts the server's message, whether or not it succeeded.
        ServiceLocator.getGroupChatApi().getGroupChat(String.valueOf(userId), groupId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * A new callback is made for each request. It toasts the answer's message when the callback
     * check passes.
     */
    private RequestDataCallback<Forbidden> toastCallback() {
        return new RequestDataCallback<Forbidden>() {
            @Override
            public void dataCallback(Forbidden result) {
                if (checkCallbackData(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        };
    }

    /** An unopened packet: its current state decides between the open dialog and its details. */
    public void requestRedPacket(final int position) {
        Chat chat = getChatAt(position);
        // Messages without a packet are ignored.
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        // The packet is fetched fresh, so the view decides from its current state rather than the
        // copy held in the message.
        ServiceLocator.getApiService().fetchRedPacketInfo(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket packet) {
                if (!checkCallbackData(packet, true)) {
                    return;
                }
                if (!packet.isErrorNone()) {
                    view.showToast(packet.getError_reason());
                    return;
                }
                view.onRedPacketClick(packet, position);
            }
        });
    }

    public void grabRedPacket(RedPacket redPacket, final int position) {
        ServiceLocator.getApiService().grabRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket packet) {
                if (!checkCallbackData(packet, true)) {
                    return;
                }
                if (!packet.isErrorNone()) {
                    view.showToast(packet.getError_reason());
                    return;
                }
                // A successful grab updates the packet in the messages that carry it, then opens
                // the packet's client page.
                onRedPacketUpdate(packet);
                openWeex(packet.getClient_url());
            }
        });
    }

    /** A packet's new state replaces it in the message that carries it. */
    public void onRedPacketUpdate(RedPacket packet) {
        // Every message is scanned, since the same packet id may appear more than once. Only the
        // status is copied, and each changed row is redrawn.
        for (int i = 0; i < messages.size(); i++) {
            RedPacket shown = messages.get(i).getRedPacket();
            if (shown != null && shown.getId() == packet.getId()) {
                shown.setStatus(packet.getStatus());
                view.onMessageChanged(i);
            }
        }
    }

    /** The pinned message's menu: "close" takes it off for this user. */
    public void onTipMenuClick(String type, Chat chat) {
        // Other menu types do nothing here.
        if ("close".equals(type)) {
            view.showTopMessage(null);
        }
    }

    /** Another group's TV room: the group opens in this screen. */
    public void enterTvRoom(String groupId, String tvId) {
        // Fetches the target group by its id and TV id, then opens its detail screen through the
        // router rather than changing this presenter's room.
        ServiceLocator.getGroupChatApi().getGroupInfo(groupId, tvId, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                ServiceLocator.getRouter().showGroupDetail(result);
            }
        });
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Leaves the room on the server and forgets its messages. */
    public void resetChatState() {
        // Listeners are unregistered first, so no event lands in lists that are about to be
        // cleared.
        AppEventTracker.getInstance().unregister(ChatPresenter.class, EVENT_CHAT);
        AppEventTracker.getInstance().unregister(ChatPresenter.class, EVENT_MEMBER);
        if (groupChat != null) {
            // Leaving is sent only when a room was set, and its answer is not awaited.
            ServiceLocator.getGroupChatApi().leaveGroupChat(groupId());
        }
        messages.clear();
        pendingChats.clear();
        pendingRemovals.clear();
        mentions.clear();
        atOwnChat = null;
        // Invalidates page requests that are still in flight, so their answers cannot refill the
        // cleared list.
        chatGeneration++;
        view.onRefreshRequested();
    }
}
