/*
 * Opens a per-user SQLite file named chat_<userId>.db, or chat_0.db when no id is available,
 * through a single cached helper. getDatabase compares the current user id and context with the
 * cached helper and reopens when either has changed. Callers therefore fetch the database on each
 * use rather than keeping one across a login change. onCreate builds the conversation-list table,
 * the message table and an index for reading one group's messages by time.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.RuntimeData;

/** The local chat store; one database per logged-in user. */
public class ChatDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_CHAT_LIST = "chat_list";
    public static final String TABLE_CHAT_MSG = "chat_msg";
    private static final int VERSION = 1;
    private static ChatDbHelper instance;
    private final Context context;
    private final String owner;

    private ChatDbHelper(Context context, String owner) {
        super(context, "chat_" + owner + ".db", null, VERSION);
        this.context = context;
        this.owner = owner;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        String userId = RuntimeData.getInstance().getUserId();
        // A null or empty id uses the shared "0" database.
        String owner = userId == null || userId.isEmpty() ? "0" : userId;
        Context context = RuntimeData.getInstance().getContext();
        if (instance == null || !instance.owner.equals(owner) || instance.context != context) {
            if (instance != null) {
                // The previous owner's helper is closed before switching, so its connection is not
                // left open.
                instance.close();
            }
            instance = new ChatDbHelper(context, owner);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id is the primary key, so each partner has at most one conversation row.
        db.execSQL("CREATE TABLE " + TABLE_CHAT_LIST + " (user_id INTEGER PRIMARY KEY, nickname TEXT,"
                + " avatar_url TEXT, content TEXT, status INTEGER NOT NULL DEFAULT 0,"
                + " unread_count INTEGER NOT NULL DEFAULT 0, created_at INTEGER NOT NULL DEFAULT 0, ext TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_CHAT_MSG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER,"
                + " group_id INTEGER, type INTEGER, content TEXT, sender_id INTEGER, sender TEXT, receiver TEXT,"
                + " created_at INTEGER, status INTEGER, chat_tag TEXT)");
        db.execSQL("CREATE INDEX chat_msg_group ON " + TABLE_CHAT_MSG + " (group_id, created_at)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
