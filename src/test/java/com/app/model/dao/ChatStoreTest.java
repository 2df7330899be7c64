/*
 * Exercises the chat store on a Robolectric-hosted database. insertRow writes chat-list rows
 * straight into the table, and the tests then check ChatListDM's lookups, unread total and
 * extra-info JSON round trip. A ChatMsgDM is created and read back with raw SQL. setUp initialises
 * RuntimeData with the test application before each test, ahead of any database call.
 */
package com.app.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatStoreTest {

    @Before
    public void setUp() {
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Writes one chat-list row directly rather than through ChatListDM, so the test controls
     * user_id, unread_count and the raw ext JSON; a null ext is stored as SQL NULL through
     * ContentValues.
     */
    private static void insertRow(int userId, int unread, String ext) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("unread_count", unread);
        values.put("ext", ext);
        ChatDbHelper.getDatabase().insert(ChatDbHelper.TABLE_CHAT_LIST, null, values);
    }

    @Test
    public void familyRowKeepsItsExtInfoAcrossUpdate() {
        // The family row carries ext JSON with family_id 9 and atCount 4, while user 77 has none;
        // their unread counts of 2 and 5 give the expected total of 7.
        insertRow(ChatListDM.FAMILY_CHAT_USER_ID, 2, "{\"family_id\":9,\"atCount\":4}");
        insertRow(77, 5, null);

        assertEquals(7, ChatListDM.getChatUnreadCount());
        assertEquals(2, ChatListDM.findAll().size());
        ChatListDM family = ChatListDM.getFamilyChatList();
        assertEquals(9, family.getExtInfo().getFamily_id());
        assertEquals(4, family.getExtInfo().getAtCount());
        // No tourist row was inserted, so the lookup is expected to give null.
        assertNull(ChatListDM.getFamilyTourist());

        // The order matters: reset the in-memory atCount, serialise the ext info back to its JSON
        // string, then write; the reload below checks that the stored ext now holds atCount 0.
        family.resetAtCount(0);
        family.extInfoToJsonString();
        family.update();
        assertEquals(0, ChatListDM.findByUserId(ChatListDM.FAMILY_CHAT_USER_ID).getExtInfo().getAtCount());

        // Deleting the family row leaves only user 77, so the unread total drops from 7 to 5.
        ChatListDM.deleteByUserId(ChatListDM.FAMILY_CHAT_USER_ID);
        assertNull(ChatListDM.getFamilyChatList());
        assertEquals(5, ChatListDM.getChatUnreadCount());
    }

    @Test
    public void createdMessageIsStoredWithItsConversation() {
        // An image message whose content is JSON with a big_url; group id -1024 is the value the
        // raw query below filters on.
        ChatMsgDM msg = new ChatMsgDM();
        msg.setType(ChatMsgDM.TYPE_IMAGE);
        msg.setContent("{\"big_url\":\"http://img/1.png\"}");
        msg.setGroupId(-1024);
        msg.setSender_id(1);
        msg.setId(5);
        msg.setCreated_at(100);
        msg.create();

        assertEquals("http://img/1.png", msg.getImage().getBig_url());
        // Sender id 1 is expected not to count as a normal user.
        assertFalse(msg.isNormalUser());
        Cursor cursor = ChatDbHelper.getDatabase().rawQuery(
                "SELECT id, type FROM " + ChatDbHelper.TABLE_CHAT_MSG + " WHERE group_id = ?",
                new String[]{"-1024"});
        // The cursor is closed in finally, so it is released even when an assertion fails.
        try {
            cursor.moveToFirst();
            assertEquals(1, cursor.getCount());
            assertEquals(5, cursor.getInt(0));
            assertEquals(ChatMsgDM.TYPE_IMAGE, cursor.getInt(1));
        } finally {
            cursor.close();
        }
    }
}
