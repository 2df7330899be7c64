/*
 * Runs one family's chat for its screen. setFamily starts everything: it stores the family,
 * registers the two push listeners, loads the first history page and asks for banners and
 * televisions. resetChat undoes this: it unregisters the listeners, empties the lists and bumps
 * chatGeneration so a history reply still in flight is dropped. History pages go in at the front
 * of chats, while pushed and sent messages are handed to the view rather than stored here. Member,
 * moderation, red packet, air drop and voice room actions each send one request and report the
 * answer to the view.
 */
package app.chatroom;

import android.text.TextUtils;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.hy.voiceroom.views.VoiceRoomViewHY;
import com.app.voicehall.views.VoiceHallBaseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import app.api.FamilyApi;
import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;
import app.image.BaseUserActivity;
import app.view.BaseView;
import kiwichat.ChatMessageStore;
import morepanel.MorePanelItem;

/**
 * Presenter of the family chat screen. Screens check which family's chat is open through
 * currentFamilyId (0 while none is). Messages are sent to and paged from the server; those of
 * the other members arrive over the event channel as "family_chat", room notices as "family_member".
 */
public class ChatPresenter extends BaseUserActivity {
    /**
     * Set by setFamily and zeroed by resetChat; being static, it tells any screen which family's
     * chat is open.
     */
    public static int currentFamilyId;

    private final ChatRoomView view;
    private final FamilyApi api = ServiceLocator.getFamilyApi();
    /**
     * Listed messages, oldest first: older pages are inserted at index 0, so chats.get(0) anchors
     * the request for the next page.
     */
    private final List<Chat> chats = new ArrayList<>();
    /**
     * Searched together with chats when pushed messages are checked for duplicates; emptied by
     * resetChat.
     */
    private final List<Chat> pendingMessages = new ArrayList<>();
    /**
     * Pushed messages that mention the current user, in arrival order; getAtPosition looks up the
     * first of them.
     */
    private final List<Chat> atMessages = new ArrayList<>();
    /**
     * Users picked through mentionUser. sendText turns those named in the text into the at-ids,
     * and a successful send drops the ones it mentioned.
     */
    private final List<User> mentions = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();
    private Family family;
    private FamilyVoiceRoomP lantaRen;
    private List<Banner> banners;
    private boolean loadingHistory;
    /**
     * Bumped by resetChat; a history reply whose captured value differs is ignored.
     */
    private int chatGeneration;
    private boolean pendingMode;
    private boolean showAll;
    /**
     * Set by the screen: 1 is what isApplyingMic reports and 2 what isOnMic reports;
     * onLantaRenStateChanged puts it back to 0.
     */
    private int lantaRenState;
    public boolean reenterLantaRen;

    public ChatPresenter(ChatRoomView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Must run before the sends and loads below, which read family. A family role of 4 opens the
     * chat list under FAMILY_TOURIST_USER_ID, and any other role under FAMILY_CHAT_USER_ID.
     */
    public void setFamily(Family family) {
        this.family = family;
        currentFamilyId = family.getId();
        ChatListDM.openFamily(family.getRole() == 4 ? ChatListDM.FAMILY_TOURIST_USER_ID : ChatListDM.FAMILY_CHAT_USER_ID, family);
        // Both listeners are registered under ChatPresenter.class, the key resetChat later
        // unregisters them by.
        AppEventTracker.getInstance().register(ChatPresenter.class, "family_chat", false, new DataChangeListener() {
            @Override
            public void onDataChanged(String key, List data) {
                onMessages(data);
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        AppEventTracker.getInstance().register(ChatPresenter.class, "family_member", false, new DataChangeListener() {
            @Override
            public void onDataChanged(String key, List data) {
                // Each item of a family_member push is cast to MemberGroup and shown one at a
                // time.
                for (Object item : data) {
                    view.showMemberGroup((MemberGroup) item);
                }
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
        loadHistory();
        ServiceLocator.getApiService().fetchBanners("family", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP data) {
                // A failed reply leaves banners null, and the view is still told so it can hide
                // the banner area.
                banners = data != null && data.isErrorNone() ? data.getBanners() : null;
                view.showBanners(banners);
            }
        });
        ServiceLocator.getApiService().fetchTelevisions("family", new RequestDataCallback<TelevisionsListP>() {
            @Override
            public void dataCallback(TelevisionsListP data) {
                if (data != null && data.isErrorNone() && data.getTelevisions() != null) {
                    for (Televisions televisions : data.getTelevisions()) {
                        view.showTelevision(televisions);
                    }
                }
            }
        });
    }

    /** Messages pushed by the server: those of this family that aren't already listed. */
    private void onMessages(List data) {
        List<Chat> arrived = new ArrayList<>();
        User me = getUser();
        for (Object item : data) {
            Chat chat = (Chat) item;
            // Skipped are every message while no family is set, messages of another family, and
            // those whose id is already in chats or pendingMessages, so a push repeating a loaded
            // or sent message isn't shown twice.
            if (family == null || chat.getFamily_id() != family.getId() || isListed(chat)) {
                continue;
            }
            arrived.add(chat);
            // A message mentioning the current user is kept for the jump-to-mention and the list
            // is redrawn at once.
            if (me != null && chat.isMentioned(me.getId())) {
                atMessages.add(chat);
                view.refreshList();
            }
            // A top-1 message is also passed to removeChat, just as loaded and sent ones are.
            if (chat.getTop() == 1) {
                view.removeChat(chat);
            }
        }
        // At most one showChatList call per push, and none when every message was skipped.
        if (!arrived.isEmpty()) {
            view.showChatList(arrived);
        }
    }

    private boolean isListed(Chat chat) {
        // Compares ids only, across both lists.
        for (List<Chat> list : new List[]{chats, pendingMessages}) {
            for (Chat c : list) {
                if (c.getId() == chat.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Family getFamily() {
        return family;
    }

    public String getFamilyId() {
        return String.valueOf(family == null ? 0 : family.getId());
    }

    public void refreshFamily() {
        if (family == null) {
            return;
        }
        // On failure the reason is toasted and the old family is kept; on success the reply
        // replaces it, so getFamily, getAbility and joinLantaRen read the server's latest copy.
        api.enterFamily(getFamilyId(), "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family data) {
                if (data == null || !data.isErrorNone()) {
                    if (data != null) {
                        view.showToast(data.getError_reason());
                    }
                    return;
                }
                family = data;
                view.showFamily(data);
            }
        });
    }

    /** The first page, or the page of messages older than the oldest one listed. */
    public void loadMoreHistory() {
        loadHistory();
    }

    /**
     * Only one page is in flight at a time: a call while loadingHistory is set returns at once. If
     * the oldest listed id is 50, the request asks for messages before "50", and a reply with ids
     * 30 to 49 goes in front. An empty chats sends an empty before, which asks for the newest
     * page.
     */
    private void loadHistory() {
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        final boolean first = chats.isEmpty();
        final int generation = chatGeneration;
        String before = first ? "" : String.valueOf(chats.get(0).getId());
        api.getFamilyMessages(getFamilyId(), before, new RequestDataCallback<GroupChatMessageListP>() {
            @Override
            public void dataCallback(GroupChatMessageListP data) {
                // The chat was reset after the request went out; resetChat has already cleared
                // loadingHistory, so the stale page is dropped whole.
                if (generation != chatGeneration) {
                    return;
                }
                // Cleared before the error checks, so a failed page can be asked for again.
                loadingHistory = false;
                view.requestDataFinish();
                if (data == null || !data.isErrorNone() || data.getChats() == null) {
                    return;
                }
                lock.lock();
                chats.addAll(0, data.getChats());
                lock.unlock();
                // chats can be empty here only when this was the first page and the server
                // returned nothing; otherwise the mic is enabled, with first passed along.
                if (chats.isEmpty()) {
                    view.showEmptyView();
                } else {
                    view.setMicEnabled(true, first);
                }
                for (Chat chat : data.getChats()) {
                    if (chat.getTop() == 1) {
                        view.removeChat(chat);
                    }
                }
            }
        });
    }

    public List<Chat> getChats() {
        return chats;
    }

    public List<Chat> getPendingMessages() {
        return pendingMessages;
    }

    public Chat getChat(int position) {
        return position >= 0 && position < chats.size() ? chats.get(position) : null;
    }

    /**
     * position must be in range, or List.remove throws.
     */
    public void removeChatAt(int position) {
        chats.remove(position);
    }

    /**
     * Takes the message off the mention list only; chats still holds it.
     */
    public void recycleChat(Chat chat) {
        atMessages.remove(chat);
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public void setPendingMode(boolean pendingMode) {
        this.pendingMode = pendingMode;
    }

    public boolean isLoadingHistory() {
        return loadingHistory;
    }

    public void onMessagesChanged() {
        view.onRoomClosed();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void sendText(String content, int type) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        Chat chat = message("text", content);
        chat.setTop(type == 1 ? 1 : 0);
        StringBuilder ids = new StringBuilder();
        for (User user : mentions) {
            if (content.contains("@" + user.getNickname())) {
                ids.append(ids.length() == 0 ? "" : ",").append(user.getId());
            }
        }
        chat.setAt_user_ids(ids.toString());
        send(chat);
    }

    /**
     * Sends two separate messages: the text first, then the image url as an emoticon message when
     * one is given. A blank text skips only the first.
     */
    public void sendReplyText(String content, int type, String imgUrl) {
        sendText(content, type);
        if (!TextUtils.isEmpty(imgUrl)) {
            send(message("emoticon", imgUrl));
        }
    }

    public void sendEmoticon(EmoticonImage emoticonImage) {
        send(message("emoticon", emoticonImage.getImage_url()));
    }

    /** "game/dice" or "game/finger": the server throws for the sender. */
    public void sendGame(String game) {
        send(message("game", game));
    }

    /**
     * Each picked file is uploaded and sent on its own, using the real path when the media has one
     * and the plain path otherwise.
     */
    public void sendImages(List<LocalMedia> mediaList) {
        for (LocalMedia media : mediaList) {
            sendCapturedImage(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath(), null);
        }
    }

    public void sendCapturedImage(String path, String size) {
        upload(path, "chat_image", "image");
    }

    public void sendVoice(String path, long duration) {
        upload(path, "chat_audio", "audio");
    }

    /**
     * The file is uploaded first, and its url becomes the content of a message of the given type;
     * an empty url means the upload failed, and a toast is shown instead.
     */
    private void upload(String path, String kind, final String type) {
        ChatMessageStore.upload(path, kind, new ChatMessageStore.FileMessage() {
            @Override
            public void send(String url) {
                if (TextUtils.isEmpty(url)) {
                    view.showToast("上传失败");
                } else {
                    ChatPresenter.this.send(message(type, url));
                }
            }
        });
    }

    private Chat message(String type, String content) {
        Chat chat = new Chat();
        // Family id 0 when no family is set.
        chat.setFamily_id(family == null ? 0 : family.getId());
        chat.setType(type);
        chat.setContent(content);
        return chat;
    }

    /**
     * Nothing is shown until the server confirms, and the view gets the server's copy rather than
     * the local one. On success, picked users that this message mentions are dropped, so the next
     * text doesn't tag them again.
     */
    private void send(final Chat chat) {
        api.sendFamilyChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat data) {
                if (!checkCallbackData(data, true)) {
                    return;
                }
                if (!data.isErrorNone()) {
                    view.showToast(data.getError_reason());
                    return;
                }
                for (Iterator<User> it = mentions.iterator(); it.hasNext(); ) {
                    if (chat.isMentioned(it.next().getId())) {
                        it.remove();
                    }
                }
                List<Chat> sent = new ArrayList<>();
                sent.add(data);
                view.showChatList(sent);
                view.appendChat(data);
                view.showChat(data);
                if (data.getTop() == 1) {
                    view.removeChat(data);
                }
            }
        });
    }

    public GroupAbilitie getAbility(String name) {
        // Null when no family is set or the family carries no abilities.
        return family == null || family.getAbilities() == null ? null : family.getAbilities().get(name);
    }

    /** The member menu's "@": the user is mentioned in the input and in the next text sent. */
    public void mentionUser(User user) {
        // Duplicates are kept; sendText only checks whether each name appears in the text.
        mentions.add(user);
        view.followUser(user);
    }

    public List<Chat> getAtMessages() {
        return atMessages;
    }

    public int getAtPosition() {
        // -1 when no mention is waiting, and also when the first one is not in chats, since
        // indexOf finds nothing.
        return atMessages.isEmpty() ? -1 : chats.indexOf(atMessages.get(0));
    }

    public void clearAtMessages() {
        atMessages.clear();
    }

    public ChatListDM getChatListDM() {
        return ChatListDM.getFamilyChatList();
    }

    public boolean isSelf(int userId) {
        return getUser() != null && getUser().getId() == userId;
    }

    public void requestUserInfo(int userId) {
        api.getFamilyMemberInfo(getFamilyId(), String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User data) {
                if (data == null) {
                    return;
                }
                if (data.isErrorNone()) {
                    view.showUserInfo(data);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    /**
     * These four calls send the family id and user id through the api methods named, and only
     * toast an error reason; family must be set.
     */
    public void forbid(int userId) {
        api.setFamilyPrivilege(family.getId(), userId, answer());
    }

    public void cancelForbid(int userId) {
        api.getFamilyHistory(family.getId(), userId, answer());
    }

    public void setElder(int userId, int elder) {
        api.setFamilyCost(family.getId(), userId, elder, answer());
    }

    public void kickOut(int userId) {
        api.setFamilyRank(family.getId(), userId, answer());
    }

    /**
     * The blacklist pair goes through the main api and likewise only toasts a reason.
     */
    public void pullBlack(int userId) {
        ServiceLocator.getMainApi().fetchGeneralByIndex(userId, generalAnswer());
    }

    public void removeBlack(int userId) {
        ServiceLocator.getMainApi().fetchGeneralByCode(userId, generalAnswer());
    }

    /**
     * Shared reply handler: a non-empty error reason is toasted and nothing else happens.
     */
    private RequestDataCallback<BaseProtocol> answer() {
        return new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (data != null && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
            }
        };
    }

    private RequestDataCallback<GeneralResultP> generalAnswer() {
        return new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP data) {
                if (data != null && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
            }
        };
    }

    /**
     * A reason is toasted whenever one is present, and onSignInSuccess follows on success, so one
     * reply can do both.
     */
    public void signIn() {
        api.getFamilyNotice(getFamilyId(), "", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family data) {
                if (data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(data.getError_reason())) {
                    view.showToast(data.getError_reason());
                }
                if (data.isErrorNone()) {
                    view.onSignInSuccess(data);
                }
            }
        });
    }

    public void applyJoin() {
        api.applyFamily("", family.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if (data == null) {
                    return;
                }
                // The reason is toasted even on success; the dialog closes only on success.
                view.showToast(data.getError_reason());
                if (data.isErrorNone()) {
                    view.dismissDialog();
                }
            }
        });
    }

    /** The pinned message's menu: "report" reports its sender. */
    public void handleTopMessageAction(String action, Chat chat, int position) {
        if ("report".equals(action) && chat.getSender() != null) {
            getRouter().openReport(chat.getSender().getId());
        }
    }

    /**
     * Linear search of chats by red packet id; -1 when none matches.
     */
    public int findChatIndex(int redPacketId) {
        for (int i = 0; i < chats.size(); i++) {
            RedPacket redPacket = chats.get(i).getRedPacket();
            if (redPacket != null && redPacket.getId() == redPacketId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The grab reply goes to openRedPacket with the row's position; onRedPacketOpened later copies
     * the resulting status into the listed message and redraws that row.
     */
    public void grabRedPacket(final int position) {
        final Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        ServiceLocator.getApiService().grabRedPacket(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket data) {
                if (data == null) {
                    return;
                }
                if (data.isErrorNone()) {
                    view.openRedPacket(data, position);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    public void onRedPacketOpened(RedPacket redPacket, int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getRedPacket() != null) {
            chat.getRedPacket().setStatus(redPacket.getStatus());
            view.notifyChatChanged(position);
        }
    }

    /**
     * For a red packet update from elsewhere: the message is found by the packet's id and handled
     * as an opened packet; nothing happens when it isn't listed.
     */
    public void updateRedPacket(RedPacket redPacket) {
        int position = findChatIndex(redPacket.getId());
        if (position >= 0) {
            onRedPacketOpened(redPacket, position);
        }
    }

    public void openNews(String url, String className) {
        getAppController().getMainRouter().openUrl(url);
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<MorePanelItem> getPlusMenus() {
        // A new list of the six plus-panel entries on each call, in panel order.
        List<MorePanelItem> items = new ArrayList<>();
        items.add(new MorePanelItem("image", "图片", com.sylevik.family.R.mipmap.icon_plus_image));
        items.add(new MorePanelItem("camera", "拍摄", com.sylevik.family.R.mipmap.icon_plus_camera));
        items.add(new MorePanelItem("dice", "骰子", com.sylevik.family.R.mipmap.icon_plus_dice));
        items.add(new MorePanelItem("guessing_game", "猜拳", com.sylevik.family.R.mipmap.icon_plus_finger));
        items.add(new MorePanelItem("send_redpacket", "红包", com.sylevik.family.R.mipmap.icon_plus_redpacket));
        items.add(new MorePanelItem("gift", "礼物", com.sylevik.family.R.mipmap.icon_plus_gift));
        return items;
    }

    public boolean isMemberComingHidden() {
        return false;
    }

    /**
     * Stored per step under "family_guide_" plus the step name; a step never set reads false.
     */
    public boolean isGuideShown(String step) {
        return SPManager.getInstance().getBoolean("family_guide_" + step, false);
    }

    public void setGuideShown(String step, boolean shown) {
        SPManager.getInstance().putBoolean("family_guide_" + step, shown);
    }

    public void loadAirDrop() {
        ServiceLocator.getMainApi().fetchAirDrop(getFamilyId(), new RequestDataCallback<AirDrop>() {
            @Override
            public void dataCallback(AirDrop data) {
                if (data != null) {
                    view.showAirDrop(data);
                }
            }
        });
    }

    public void selectAirDrop(AirDropActivities activities) {
        view.showAirDropActivities(activities);
    }

    /**
     * day and num travel as one comma-joined value, so day "3" and num "10" give "3,10". The air
     * drop is reloaded whatever the reply.
     */
    public void sendAirDrop(String cmd, String day, String num) {
        ServiceLocator.getMainApi().fetchAirDropActivities(cmd, day + "," + num, new RequestDataCallback<AirDropActivities>() {
            @Override
            public void dataCallback(AirDropActivities data) {
                loadAirDrop();
            }
        });
    }

    /** A call invitation while the voice room holds the call listener. */
    public void handleCallDialog(AgoraDialog dialog) {
        // Only the "reverse" and "accept" actions reach the view; any other action, or a null
        // dialog, is ignored.
        if (dialog != null && "reverse".equals(dialog.getAction())) {
            view.onCallReversed(dialog);
        } else if (dialog != null && "accept".equals(dialog.getAction())) {
            view.showAgoraDialog(dialog);
        }
    }

    public void replyCall(String id, final String action) {
        ServiceLocator.getChatDialogApi().getAgoraInvite(id, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog data) {
                // Loading is dismissed for every reply; the call dialog opens only for a
                // successful accept.
                view.dismissLoading();
                if (data != null && data.isErrorNone() && "accept".equals(action)) {
                    view.showAgoraDialog(data);
                }
            }
        });
    }

    public void setLantaRenView(VoiceRoomViewHY lantaRenView) {
    }

    public void setVoiceHallView(VoiceHallBaseView voiceHallView) {
    }

    public FamilyVoiceRoomP getLantaRen() {
        return lantaRen;
    }

    public int getCurrentLantaRenId() {
        // 0 when no voice room is held or its id is empty; an id that isn't a number throws
        // NumberFormatException.
        return lantaRen == null || TextUtils.isEmpty(lantaRen.getId()) ? 0 : Integer.parseInt(lantaRen.getId());
    }

    public void setLantaRenState(int state) {
        lantaRenState = state;
    }

    public void onLantaRenStateChanged() {
        // Forgets the held room and its state together.
        lantaRen = null;
        lantaRenState = 0;
    }

    /** Creating the family's voice room starts at its create screen, with what the server prepares. */
    public void createLantaRen() {
        getRouter().showTip(getFamilyId());
    }

    /** The family's open voice room, shown above the chat (its seats are the voice-room screen's); one the family doesn't tell of yet is asked for. */
    public void joinLantaRen() {
        // Uses the room from the last loaded family; otherwise reloads the family, which shows it
        // again but doesn't set lantaRen.
        if (family != null && family.getVoice_room() != null) {
            lantaRen = family.getVoice_room();
            view.showFamilyLantaRen(lantaRen);
        } else {
            refreshFamily();
        }
    }

    public void closeLantaRen(String id) {
        // The room is forgotten at once, without waiting for the close reply.
        ServiceLocator.getLantaRenApi().closeRoom(Integer.parseInt(id), answer());
        lantaRen = null;
    }

    public void exitLantaRen(String id) {
        lantaRen = null;
        lantaren.LantaRenManager.getInstance().leaveRoom();
    }

    public boolean isApplyingMic() {
        return lantaRenState == 1;
    }

    public boolean isOnMic() {
        return lantaRenState == 2;
    }

    /**
     * These mic calls act on the held room's id, or 0 when none is held; openMic and closeMic
     * differ only in the flag, 1 or 0.
     */
    public void inviteMic(int userId) {
        ServiceLocator.getLantaRenApi().inviteRoomUser(getCurrentLantaRenId(), userId, answer());
    }

    public void kickMic(int userId) {
        ServiceLocator.getLantaRenApi().leaveRoomSeat(getCurrentLantaRenId(), userId, answer());
    }

    public void openMic(int userId) {
        ServiceLocator.getLantaRenApi().setRoomFlags(getCurrentLantaRenId(), userId, 1, answer());
    }

    public void closeMic(int userId) {
        ServiceLocator.getLantaRenApi().setRoomFlags(getCurrentLantaRenId(), userId, 0, answer());
    }

    public void downMic() {
        // Needs a signed-in user, whose own seat is left.
        ServiceLocator.getLantaRenApi().leaveRoomSeat(getCurrentLantaRenId(), getUser().getId(), answer());
    }

    public void leaveFamilyChat() {
        resetChat();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Forgets the open family and its messages, as when another family's chat opens. */
    public void resetChat() {
        // currentFamilyId drops to 0 first, so screens see no open chat even before the lists are
        // cleared.
        currentFamilyId = 0;
        AppEventTracker.getInstance().unregister(ChatPresenter.class);
        lock.lock();
        chats.clear();
        pendingMessages.clear();
        lock.unlock();
        atMessages.clear();
        mentions.clear();
        // Reset together: the next loadHistory may start at once, and a reply from the old chat is
        // recognised by its generation and dropped.
        loadingHistory = false;
        chatGeneration++;
    }
}
