/*
 * Keeps one conversation's visible messages in memory and writes every change to
 * ChatDbHelper.TABLE_CHAT_MSG, telling the Listener each list position. query reads rows newest
 * first and reverses each page into oldest-first order. loadLatest and loadOlder fill the list,
 * send appends to it, and onDataChanged appends incoming events once start has registered the
 * store. receive, record and upload are static and can be used without an instance.
 */
package kiwichat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.ChatDbHelper;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import executor.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one private conversation (group id = the partner's id negated): read a page at a
 * time from the local chat store, sent through ChatApi.saveChatMessage and kept up to date by the
 * event channel's "chat" events. An outgoing message is stored at once with a temporary negative
 * id and STATUS_SENDING; the server's answer gives it its id and STATUS_SENT or STATUS_FAILED.
 * Incoming messages arrive with STATUS_UNREAD until they are read or played.
 */
public class ChatMessageStore implements DataChangeListener {
    /**
     * Row status values. SENDING, SENT and FAILED are set on messages this store sends. UNREAD and
     * READ are set on received messages.
     */
    public static final int STATUS_FAILED = -1;
    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_UNREAD = 2;
    public static final int STATUS_READ = 3;
    /**
     * Rows per query, so each load adds at most 20 messages.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Each callback gets the message and its index in getMessages at the moment of the call.
     */
    public interface Listener {
        void onMessageAdded(ChatMsgDM message, int position);

        void onMessageChanged(ChatMsgDM message, int position);

        /** The server refused a message; reason is its error text. */
        default void onSendFailed(ChatMsgDM message, String reason) {
        }
    }

    private static final Gson GSON = new Gson();
    /**
     * The last temporary id handed out. It is static and shared by every store, and each new id is
     * below it.
     */
    private static long lastTempId;

    /**
     * Oldest message at index 0, newest at the end. Every position given to the Listener indexes
     * this list.
     */
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private final Listener listener;
    private User partner;
    /**
     * This conversation's rows carry group_id = -partnerId.
     */
    private int partnerId;

    public ChatMessageStore(Listener listener) {
        this.listener = listener;
    }

    public void setPartner(User partner) {
        this.partner = partner;
        // A null partner leaves partnerId at 0, which reportInput treats as having no partner.
        this.partnerId = partner == null ? 0 : partner.getId();
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
        // The existing User is kept when it already has this id. Otherwise a bare User holding
        // only the id replaces it, so send and record have a receiver object.
        if (partner == null || partner.getId() != partnerId) {
            partner = new User();
            partner.setId(partnerId);
        }
    }

    public User getPartner() {
        return partner;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public List<ChatMsgDM> getMessages() {
        // Returns the live list, not a copy, so changes made outside this store shift the
        // positions the Listener was given.
        return messages;
    }

    public ChatMsgDM get(int position) {
        // Positions out of range, including -1, give null instead of throwing.
        return position < 0 || position >= messages.size() ? null : messages.get(position);
    }

    public int indexOf(ChatMsgDM message) {
        return messages.indexOf(message);
    }

    /** Starts listening to the event channel for this conversation's new messages. */
    public void start() {
        // The current chat is stored as a group id, the negated partner id. receive compares
        // against this value to decide whether to set the unread flag.
        ChatListDM.setCurrentChatUserId(-partnerId);
        // The registration key is the listener's class, and stop unregisters with the same key.
        AppEventTracker.getInstance().register(listenerKey(), "chat", false, this);
    }

    public void stop() {
        // The current chat is cleared only while it still points at this conversation, so stopping
        // here does not wipe a value that another conversation has set since.
        if (ChatListDM.getCurrentChatUserId() == -partnerId) {
            ChatListDM.setCurrentChatUserId(0);
        }
        AppEventTracker.getInstance().unregister(listenerKey(), "chat");
    }

    private Class<?> listenerKey() {
        return listener.getClass();
    }

    /** Replaces the list with the newest page; answers how many messages were read. */
    public int loadLatest() {
        messages.clear();
        // Long.MAX_VALUE as the upper time bound reads the newest PAGE_SIZE rows.
        List<ChatMsgDM> page = query(Long.MAX_VALUE);
        messages.addAll(page);
        return page.size();
    }

    /** Puts the page before the oldest message at the top; answers how many were added. */
    public int loadOlder() {
        // An empty list gives the same page as loadLatest. Rows at exactly the oldest shown time
        // would match created_at <= before again, so skip counts them and the SQL offset steps
        // past them. For example, if the two oldest shown messages share time 1000, then before =
        // 1000 and skip = 2.
        long before = messages.isEmpty() ? Long.MAX_VALUE : messages.get(0).getCreated_at();
        int skip = 0;
        while (skip < messages.size() && messages.get(skip).getCreated_at() == before) {
            skip++;
        }
        List<ChatMsgDM> page = query(before, skip);
        // The page is inserted at index 0, so existing positions move down by the returned count.
        messages.addAll(0, page);
        return page.size();
    }

    /** The conversation's image messages up to the given time, oldest first. */
    public List<ChatMsgDM> getImageMessages(long until) {
        List<ChatMsgDM> images = new ArrayList<>();
        for (ChatMsgDM message : messages) {
            if (message.isImage() && message.getCreated_at() <= until) {
                images.add(message);
            }
        }
        return images;
    }

    private List<ChatMsgDM> query(long before) {
        return query(before, 0);
    }

    private List<ChatMsgDM> query(long before, int skip) {
        List<ChatMsgDM> page = new ArrayList<>();
        SQLiteDatabase db = ChatDbHelper.getDatabase();
        // _id DESC breaks ties between equal times, which keeps offset paging stable. The limit
        // "skip,PAGE_SIZE" is SQLite's offset,count form, so skip 2 gives "2,20". The cursor is
        // closed by try-with-resources.
        try (Cursor cursor = db.query(ChatDbHelper.TABLE_CHAT_MSG, null, "group_id = ? AND created_at <= ?",
                new String[]{String.valueOf(-partnerId), String.valueOf(before)}, null, null,
                "created_at DESC, _id DESC", skip + "," + PAGE_SIZE)) {
            while (cursor.moveToNext()) {
                // Adding each row at index 0 turns the newest-first cursor into an oldest-first
                // page.
                page.add(0, read(cursor));
            }
        }
        return page;
    }

    private static ChatMsgDM read(Cursor cursor) {
        ChatMsgDM message = new ChatMsgDM();
        // Columns are looked up by name. A missing column makes getColumnIndexOrThrow throw
        // IllegalArgumentException, and "id" is read, not "_id".
        message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
        message.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("group_id")));
        message.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        message.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
        message.setSender_id(cursor.getInt(cursor.getColumnIndexOrThrow("sender_id")));
        message.setCreated_at(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")));
        message.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        message.setChat_tag(cursor.getString(cursor.getColumnIndexOrThrow("chat_tag")));
        String sender = cursor.getString(cursor.getColumnIndexOrThrow("sender"));
        // Sender and receiver are stored as Gson JSON of User. A null or empty column leaves the
        // field unset.
        if (!TextUtils.isEmpty(sender)) {
            message.setSender(GSON.fromJson(sender, User.class));
        }
        String receiver = cursor.getString(cursor.getColumnIndexOrThrow("receiver"));
        if (!TextUtils.isEmpty(receiver)) {
            message.setReceiver(GSON.fromJson(receiver, User.class));
        }
        return message;
    }

    /** Marks a message read (or played) here and in the store. */
    public void setStatus(ChatMsgDM message, int status) {
        message.setStatus(status);
        ContentValues values = new ContentValues();
        values.put("status", status);
        // The row is matched by the message's current id together with its group id.
        ChatDbHelper.getDatabase().update(ChatDbHelper.TABLE_CHAT_MSG, values, "id = ? AND group_id = ?",
                new String[]{String.valueOf(message.getId()), String.valueOf(message.getGroupId())});
        int position = messages.indexOf(message);
        // A message that is not in the loaded list is still updated in storage, but no callback is
        // made.
        if (position >= 0) {
            listener.onMessageChanged(message, position);
        }
    }

    /** Every incoming message still unread becomes read. */
    public void markAllRead() {
        // Audio rows are excluded both in storage and in memory, so voice messages stay UNREAD
        // until setStatus marks them.
        ChatListDM.setUnread(partnerId, false);
        ContentValues values = new ContentValues();
        values.put("status", STATUS_READ);
        // No Listener callback is made for these changes.
        ChatDbHelper.getDatabase().update(ChatDbHelper.TABLE_CHAT_MSG, values,
                "group_id = ? AND status = ? AND type <> ?", new String[]{String.valueOf(-partnerId),
                        String.valueOf(STATUS_UNREAD), String.valueOf(ChatMsgDM.TYPE_AUDIO)});
        for (ChatMsgDM message : messages) {
            if (message.getStatus() == STATUS_UNREAD && !message.isAudio()) {
                message.setStatus(STATUS_READ);
            }
        }
    }

    public ChatMsgDM sendText(String text) {
        return send(ChatMsgDM.TYPE_TEXT, text);
    }

    /** Sends a message whose content is the JSON of the given object (image, audio, game...). */
    public ChatMsgDM sendJson(int type, Object content) {
        // A JsonObject is sent as its own JSON text. Any other object is serialised with Gson.
        return send(type, content instanceof JsonObject ? content.toString() : GSON.toJson(content));
    }

    /** Uploads a local file first, then sends the message built from its URL. */
    public void sendFile(String path, String kind, final FileMessage builder) {
        upload(path, kind, new FileMessage() {
            @Override
            public void send(String url) {
                // An empty URL means the upload failed. The listener gets onSendFailed with no
                // message and no reason, and no row is created.
                if (TextUtils.isEmpty(url)) {
                    listener.onSendFailed(null, null);
                    return;
                }
                // builder runs on the main thread, because upload delivers the URL there.
                builder.send(url);
            }
        });
    }

    /** Uploads a local file off the main thread; then gets its URL on the main thread, empty when the upload failed. */
    public static void upload(final String path, final String kind, final FileMessage then) {
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                // uploadFile blocks on the background executor. A null answer becomes an empty
                // string, so FileMessage.send never receives null.
                final String url = ServiceLocator.getApiService().uploadFile(path, kind);
                AppExecutors.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        then.send(url == null ? "" : url);
                    }
                });
            }
        });
    }

    /**
     * Receives the uploaded file's URL.
     */
    public interface FileMessage {
        void send(String url);
    }

    /** Uploads a recorded clip and sends it as a voice message of the given length. */
    public void sendAudio(String path, final long seconds) {
        sendFile(path, "chat_audio", new FileMessage() {
            @Override
            public void send(String url) {
                sendJson(ChatMsgDM.TYPE_AUDIO, ChatMessages.audio(url, seconds));
            }
        });
    }

    /** Uploads a picture and sends it; resolution (width "X" height) may be null. */
    public void sendImage(String path, final String resolution) {
        sendFile(path, "chat_image", new FileMessage() {
            @Override
            public void send(String url) {
                JsonObject body = ChatMessages.image(url);
                // Without a resolution, the image JSON holds only what ChatMessages.image built.
                if (resolution != null) {
                    body.addProperty("resolution", resolution);
                }
                sendJson(ChatMsgDM.TYPE_IMAGE, body);
            }
        });
    }

    /** 15: guessing game, 16: dice. */
    public void sendGame(int type) {
        sendJson(type, ChatMessages.game(type));
    }

    /** Tells the partner what is being typed or recorded (kind) and whether it starts or stops (state). */
    public void reportInput(String kind, String state) {
        // Nothing is reported while the partner id is 0, and the reply is ignored.
        if (partnerId != 0) {
            ServiceLocator.getChatApi().reportInput(partnerId, kind, state, new RequestDataCallback<InputReport>() {
                @Override
                public void dataCallback(InputReport result) {
                }
            });
        }
    }

    public ChatMsgDM send(int type, String content) {
        User self = BaseRuntimeData.getInstance().getUser();
        final ChatMsgDM message = new ChatMsgDM();
        // The temporary id is negative and starts with a magnitude below 1,000,000,000, well
        // inside the int range.
        message.setId((int) nextTempId());
        message.setGroupId(-partnerId);
        message.setType(type);
        message.setContent(content);
        message.setSender_id(self == null ? 0 : self.getId());
        message.setSender(self);
        message.setReceiver(partner);
        message.setCreated_at(System.currentTimeMillis());
        message.setStatus(STATUS_SENDING);
        // The row is created before the request so that the reply's update below, keyed on the
        // temporary id, can find it.
        message.create();
        // record updates the partner's chat-list entry with this message's summary and time.
        record(partner, message);
        messages.add(message);
        listener.onMessageAdded(message, messages.size() - 1);
        // The temporary id is kept apart because message.setId may replace it before the update
        // below needs it to find the row.
        final int tempId = message.getId();
        ServiceLocator.getChatApi().saveChatMessage(message, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                // A null reply or any error code counts as a failure.
                boolean sent = chat != null && chat.isErrorNone();
                ContentValues values = new ContentValues();
                // A successful reply with id 0 keeps the temporary id in memory and in storage.
                // Any other success switches both to the server id.
                if (sent && chat.getId() != 0) {
                    message.setId(chat.getId());
                    values.put("id", chat.getId());
                }
                message.setStatus(sent ? STATUS_SENT : STATUS_FAILED);
                values.put("status", message.getStatus());
                // The WHERE clause uses tempId, which is still the id in storage even after the
                // in-memory message has changed.
                ChatDbHelper.getDatabase().update(ChatDbHelper.TABLE_CHAT_MSG, values, "id = ? AND group_id = ?",
                        new String[]{String.valueOf(tempId), String.valueOf(message.getGroupId())});
                int position = messages.indexOf(message);
                if (position >= 0) {
                    listener.onMessageChanged(message, position);
                }
                if (!sent) {
                    // The reason is null when the reply itself was null.
                    listener.onSendFailed(message, chat == null ? null : chat.getError_reason());
                }
            }
        });
        return message;
    }

    /**
     * synchronized because lastTempId is static and shared by every store.
     */
    private static synchronized long nextTempId() {
        // Derived from the clock: if currentTimeMillis % 1000000000 is 123456789, the id is
        // -123456789. When a call in the same millisecond, or after the modulo wraps, gives an id
        // not below the last one, it becomes last - 1. For example, last = -500 and clock -500
        // give -501, so ids always strictly decrease.
        long id = -(System.currentTimeMillis() % 1000000000L);
        if (id >= lastTempId) {
            id = lastTempId - 1;
        }
        lastTempId = id;
        return id;
    }

    @Override
    public void onDataChanged(String action, List data) {
        if (data == null) {
            return;
        }
        for (Object item : data) {
            if (!(item instanceof ChatMsgDM)) {
                continue;
            }
            ChatMsgDM message = (ChatMsgDM) item;
            // Echoes of this user's own messages and messages from other senders are skipped. Only
            // this partner's messages are stored and appended.
            if (message.isSelfSend() || message.getSender_id() != partnerId) {
                continue;
            }
            receive(message, partner);
            messages.add(message);
            listener.onMessageAdded(message, messages.size() - 1);
        }
    }

    /** Stores a message the partner sent, unread, and puts its conversation at it in the chat list. */
    public static void receive(ChatMsgDM message, User partner) {
        // The group id comes from the sender, the same negated id that send and query use.
        message.setGroupId(-message.getSender_id());
        // A message without a time gets the local receive time, so time-ordered queries can still
        // place it.
        if (message.getCreated_at() == 0) {
            message.setCreated_at(System.currentTimeMillis());
        }
        message.setStatus(STATUS_UNREAD);
        message.create();
        // The message's own sender is preferred for the chat-list entry, with partner as the
        // fallback.
        record(message.getSender() == null ? partner : message.getSender(), message);
        // The unread flag is set only when this conversation is not the current one that start and
        // stop maintain.
        if (ChatListDM.getCurrentChatUserId() != message.getGroupId()) {
            ChatListDM.setUnread(message.getSender_id(), true);
        }
    }

    private static void record(User partner, ChatMsgDM message) {
        if (partner != null && partner.getId() != 0) {
            // Images are summarised by a fixed label and other types by
            // MessageListAdapter.describe. A null partner or an id of 0 updates no entry.
            ChatListDM.record(partner, message.isImage() ? "[图片]" : MessageListAdapter.describe(message), message.getCreated_at());
        }
    }
}
