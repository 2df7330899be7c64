/*
 * Tests the quick chat sheet that opens over a chat with a partner. Each test logs in, starts the
 * chat screen with the partner through the router and keeps its controller, then opens the sheet
 * through the router. It lays out one tab's list, taps an entry and reads the message the server
 * recorded. The first test covers the common-words tab and the voice-reply tab, the second the
 * topics tab, which the partner's chat_assistant_menu selects. Reads and writes of server.state
 * are done under its lock.
 */
package com.chat.topicgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import server.ChatState;
import server.QuickReplyState;

public class QuickChatJobsTest extends ServerTest {
    /**
     * The fragment is picked by tab index from the pager adapter, and its RecyclerView is laid out
     * anew on every call. This lets rows loaded since the last poll be counted and clicked.
     */
    private static RecyclerView listOf(ChatTopicGroupActivityDialog sheet, int tab) {
        RecyclerView list = sheet.pagerAdapter.getFragments().get(tab).getView().findViewById(R.id.recyclerview);
        layOut(list, 1920);
        return list;
    }

    /**
     * The lambda answers null until the server holds more than index messages, then the message at
     * that index. For example, sentMessage(1) only yields once two messages exist.
     */
    private static JsonObject sentMessage(int index) {
        ChatState state = server.state.area(ChatState.class);
        return await(() -> {
            synchronized (server.state) {
                return state.messages.size() > index ? state.messages.get(index) : null;
            }
        });
    }

    private static ChatTopicGroupActivityDialog openSheet(JsonObject partner) {
        User user = new Gson().fromJson(partner, User.class);
        ServiceLocator.getRouter().openActivity(ChatTopicGroupActivityDialog.class, user);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatTopicGroupActivityDialog.class, next).setup().get();
    }

    @Test
    public void aCommonWordAndAVoiceReplyPickedInTheSheetAreSentToThePartner() {
        // The partner is created and flagged with show_quick_reply_tab under the state lock. The
        // test expects this flag to give the sheet its two fragments.
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
            bob.addProperty("show_quick_reply_tab", true);
        }
        int bobId = bob.get("id").getAsInt();
        int annId = logIn("Ann").get("id").getAsInt();
        synchronized (server.state) {
            // Seeds one voice reply owned by the logged-in user with id 701. That id is later
            // checked as quick_reply_id in the second sent message.
            server.state.area(QuickReplyState.class).addReply(annId, 701, "http://127.0.0.1/hi.amr", 4, "打招呼");
        }
        // The chat screen with the partner stays alive through chatScreen while the sheet is used,
        // and is destroyed at the end of the test.
        ServiceLocator.getRouter().showAddUser(new UserForm(bobId, "", ""));
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<KiwiChatActivity> chatScreen = Robolectric.buildActivity(KiwiChatActivity.class, chatIntent).setup();

        ChatTopicGroupActivityDialog sheet = openSheet(bob);
        assertEquals(2, sheet.pagerAdapter.getFragments().size());
        // The first tab is expected to show three rows. Tapping the row at index 1 sends its text
        // as the first message and closes the sheet.
        await(() -> listOf(sheet, 0).getChildCount() == 3);
        listOf(sheet, 0).getChildAt(1).performClick();
        // The stored content is itself a JSON string, so it is parsed a second time to reach the
        // inner content field.
        assertEquals("在干嘛呢？", JsonParser.parseString(sentMessage(0).get("content").getAsString()).getAsJsonObject().get("content").getAsString());
        assertTrue(sheet.isFinishing());

        ChatTopicGroupActivityDialog voice = openSheet(bob);
        // On the voice tab the single row's send button is clicked, not the row. The message it
        // produces is expected to have type 4 and carry the reply id.
        voice.viewPager.setCurrentItem(1);
        await(() -> listOf(voice, 1).getChildCount() == 1);
        listOf(voice, 1).getChildAt(0).findViewById(R.id.iv_send).performClick();
        JsonObject audio = JsonParser.parseString(sentMessage(1).get("content").getAsString()).getAsJsonObject();
        assertEquals(701, audio.get("quick_reply_id").getAsInt());
        assertEquals(4, sentMessage(1).get("type").getAsInt());
        chatScreen.pause().stop().destroy();
    }

    @Test
    public void theTopicsTabListsACategoryAndSendsThePickedTopic() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        int bobId = bob.get("id").getAsInt();
        logIn("Ann");
        ServiceLocator.getRouter().showAddUser(new UserForm(bobId, "", ""));
        org.robolectric.android.controller.ActivityController<KiwiChatActivity> chatScreen = Robolectric.buildActivity(KiwiChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // A deep copy leaves the server's user record untouched while the sheet's partner gets a
        // chat_assistant_menu listing only "topic".
        JsonObject partner = bob.deepCopy();
        partner.add("chat_assistant_menu", JsonParser.parseString("[\"topic\"]"));
        ChatTopicGroupActivityDialog sheet = openSheet(partner);
        // With only the topic menu, the sheet is expected to open on page 1, where the topic
        // fragment lives.
        assertEquals(1, sheet.viewPager.getCurrentItem());
        await(() -> listOf(sheet, 1).getChildCount() == 4);
        // Category 2 is selected directly through the listener, which shrinks the list from four
        // rows to two. The row at index 1 holds the topic that is then sent.
        sheet.topicFragment.tabSelectListener.onTabSelect(2);
        await(() -> listOf(sheet, 1).getChildCount() == 2);
        RecyclerView list = listOf(sheet, 1);
        assertEquals("#晒晒你的晚餐", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("#晒晒你的晚餐", JsonParser.parseString(sentMessage(0).get("content").getAsString()).getAsJsonObject().get("content").getAsString());
        assertTrue(sheet.isFinishing());
        chatScreen.pause().stop().destroy();
    }
}
