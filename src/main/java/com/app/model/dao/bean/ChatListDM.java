/*
 * Maps rows of the chat_list table to objects and back. The static methods query, insert, update
 * and delete rows through ChatDbHelper.getDatabase(), so they act on the current user's database.
 * Each object carries a row's columns plus extra data stored as JSON in ext. getExtInfo parses
 * that JSON lazily, and extInfoToJsonString must run after a change so that update() writes it
 * back along with the other columns. Two fixed ids mark the family chat and family tourist rows,
 * and a static value records an id for the conversation in use.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.model.dao.ChatDbHelper;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One conversation row of the local chat list, keyed by the other side's user id. */
public class ChatListDM implements Serializable {
    public static final int FAMILY_CHAT_USER_ID = 3;
    public static final int FAMILY_TOURIST_USER_ID = 4;
    private static final String WHERE_USER = "user_id = ?";
    private static final Gson GSON = new Gson();
    /**
     * Volatile so that a value set on one thread is seen by others without locking.
     */
    private static volatile int currentChatUserId;

    private int user_id;
    private String nickname;
    private String avatar_url;
    private String content;
    private int status;
    private int unread_count;
    private long created_at;
    private String ext;
    /**
     * Transient and rebuilt from ext on demand, so Java serialization carries only the JSON
     * string.
     */
    private transient ExtInfo extInfo;

    public static class ExtInfo implements Serializable {
        private int family_id;
        private int atCount;

        public int getFamily_id() {
            return family_id;
        }

        public void setFamily_id(int family_id) {
            this.family_id = family_id;
        }

        public int getAtCount() {
            return atCount;
        }
    }

    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    /**
     * Only stored here; the value starts at 0.
     */
    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    public static ChatListDM findByUserId(int userId) {
        Cursor cursor = ChatDbHelper.getDatabase().query(ChatDbHelper.TABLE_CHAT_LIST, null, WHERE_USER,
                new String[]{String.valueOf(userId)}, null, null, null);
        try {
            // There is at most one match because user_id is the primary key, and no match gives
            // null.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** All conversations, the ones set on top first, then the latest first. */
    public static List<ChatListDM> findAll() {
        Cursor cursor = ChatDbHelper.getDatabase().query(ChatDbHelper.TABLE_CHAT_LIST, null, null, null,
                null, null, "status DESC, created_at DESC");
        List<ChatListDM> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(FAMILY_CHAT_USER_ID);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(FAMILY_TOURIST_USER_ID);
    }

    public static void deleteByUserId(int userId) {
        ChatDbHelper.getDatabase().delete(ChatDbHelper.TABLE_CHAT_LIST, WHERE_USER,
                new String[]{String.valueOf(userId)});
    }

    public static int getChatUnreadCount() {
        Cursor cursor = ChatDbHelper.getDatabase().rawQuery(
                "SELECT SUM(unread_count) FROM " + ChatDbHelper.TABLE_CHAT_LIST, null);
        try {
            // SUM adds the unread counts of all conversations into one row, so counts of 2 and 3
            // give 5.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** One more unread message in the conversation with userId, or (more false) none left. */
    public static void setUnread(int userId, boolean more) {
        // The increment happens in SQL, so no read is needed, and a userId with no row changes
        // nothing.
        ChatDbHelper.getDatabase().execSQL("UPDATE " + ChatDbHelper.TABLE_CHAT_LIST + " SET unread_count = "
                + (more ? "unread_count + 1" : "0") + " WHERE " + WHERE_USER, new Object[]{userId});
    }

    /** Opening a family's chat lists its row (rowId: FAMILY_CHAT_USER_ID, or FAMILY_TOURIST_USER_ID for a tourist), read. */
    public static void openFamily(int rowId, Family family) {
        User row = new User();
        row.setId(rowId);
        row.setNickname(family.getName());
        row.setAvatar_url(family.getAvatar_url());
        ChatListDM dm = findByUserId(rowId);
        // An existing row keeps its last message text, while a new row starts with the family's
        // description.
        record(row, dm == null ? family.getDescriptions() : dm.content, System.currentTimeMillis());
        // Re-read after record so that the row exists and its current columns are loaded.
        dm = findByUserId(rowId);
        // Opening the family chat marks its row as read.
        dm.unread_count = 0;
        dm.getExtInfo().setFamily_id(family.getId());
        // The family id reaches the store only because ext is re-serialized before update().
        dm.extInfoToJsonString();
        dm.update();
    }

    /** A family message arriving while its chat is closed: one more unread in the family's row, and one more @ when at. */
    public static void receiveFamily(Chat chat, boolean at) {
        // Both family rows are checked, and each one bound to this family_id gets the new text,
        // time and count.
        for (ChatListDM dm : new ChatListDM[]{getFamilyChatList(), getFamilyTourist()}) {
            if (dm != null && dm.getExtInfo().getFamily_id() == chat.getFamily_id()) {
                dm.content = chat.getContent();
                dm.created_at = System.currentTimeMillis();
                // Counts one message per call, and the row's time becomes the current time rather
                // than the message's own time.
                dm.unread_count++;
                // atCount lives inside ext, so it is written back through extInfoToJsonString as
                // well.
                dm.getExtInfo().atCount += at ? 1 : 0;
                dm.extInfoToJsonString();
                dm.update();
            }
        }
    }

    public static void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Changes only the name and avatar, and a user without a row is ignored.
        values.put("nickname", user.getShowName());
        values.put("avatar_url", user.getAvatar_url());
        ChatDbHelper.getDatabase().update(ChatDbHelper.TABLE_CHAT_LIST, values, WHERE_USER,
                new String[]{String.valueOf(user.getId())});
    }

    /** Puts the conversation with partner at its latest message, keeping the name and avatar it has when partner lacks them. */
    public static void record(User partner, String content, long time) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(partner.getShowName())) {
            values.put("nickname", partner.getShowName());
        }
        if (!TextUtils.isEmpty(partner.getAvatar_url())) {
            values.put("avatar_url", partner.getAvatar_url());
        }
        values.put("content", content);
        values.put("created_at", time);
        SQLiteDatabase db = ChatDbHelper.getDatabase();
        // Tries an update first; zero affected rows means there is no conversation yet, so the
        // same values plus user_id are inserted.
        if (db.update(ChatDbHelper.TABLE_CHAT_LIST, values, WHERE_USER, new String[]{String.valueOf(partner.getId())}) == 0) {
            // On insert, a missing name or avatar simply stays NULL.
            values.put("user_id", partner.getId());
            db.insert(ChatDbHelper.TABLE_CHAT_LIST, null, values);
        }
    }

    private static ChatListDM fromCursor(Cursor cursor) {
        ChatListDM dm = new ChatListDM();
        // getColumnIndexOrThrow fails at once if the table lacks a column.
        dm.user_id = cursor.getInt(cursor.getColumnIndexOrThrow("user_id"));
        dm.nickname = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
        dm.avatar_url = cursor.getString(cursor.getColumnIndexOrThrow("avatar_url"));
        dm.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        dm.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        dm.unread_count = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
        dm.created_at = cursor.getLong(cursor.getColumnIndexOrThrow("created_at"));
        dm.ext = cursor.getString(cursor.getColumnIndexOrThrow("ext"));
        return dm;
    }

    public int getUserId() {
        return user_id;
    }

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getContent() {
        return content;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            // A null or empty ext gives a fresh ExtInfo, and JSON that parses to null, such as
            // "null", also falls back to a fresh one.
            extInfo = TextUtils.isEmpty(ext) ? null : GSON.fromJson(ext, ExtInfo.class);
            if (extInfo == null) {
                extInfo = new ExtInfo();
            }
        }
        return extInfo;
    }

    public void resetAtCount(int atCount) {
        // Changes only the cached ExtInfo; extInfoToJsonString and update are needed to store it.
        getExtInfo().atCount = atCount;
    }

    public String extInfoToJsonString() {
        ext = GSON.toJson(getExtInfo());
        return ext;
    }

    /** Sets the conversation on top (1) or not (0) here and in the store. */
    public void saveStatus(int status) {
        this.status = status;
        ContentValues values = new ContentValues();
        // Writes just the status column and leaves other in-memory changes unsaved.
        values.put("status", status);
        ChatDbHelper.getDatabase().update(ChatDbHelper.TABLE_CHAT_LIST, values, WHERE_USER,
                new String[]{String.valueOf(user_id)});
    }

    public void update() {
        ContentValues values = new ContentValues();
        values.put("nickname", nickname);
        values.put("avatar_url", avatar_url);
        values.put("content", content);
        values.put("status", status);
        values.put("unread_count", unread_count);
        values.put("created_at", created_at);
        values.put("ext", ext);
        SQLiteDatabase db = ChatDbHelper.getDatabase();
        // Writes every column except user_id from this object's fields, so an object read earlier
        // writes its old values over any newer ones stored since.
        db.update(ChatDbHelper.TABLE_CHAT_LIST, values, WHERE_USER, new String[]{String.valueOf(user_id)});
    }
}
