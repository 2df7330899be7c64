/*
 * Robolectric tests of the common-words screen, run against the shared server state that
 * ServerTest provides. Each test seeds users and own words into QuickReplyState while holding the
 * server.state lock, opens the screen, and reads its RecyclerView after laying it out again. A row
 * that carries a swipe menu is an own word. Deleting one is checked both on screen and in the
 * server's word store, and tapping a row is checked to send that text as a chat message.
 */
package k.i.w.i.m.commonwords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.UserForm;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import server.ChatState;
import server.QuickReplyState;

public class CommonWordsJobsTest extends ServerTest {
    /**
     * Lays the list out again at a height of 1920 before returning it, so that getChildCount and
     * getChildAt reflect the rows the adapter holds now. Callers use it on every read, inside
     * await polls too, rather than keeping a stale view.
     */
    private static RecyclerView laidOut(KiwiCommondWordsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layOut(list, 1920);
        return list;
    }

    /**
     * Depth-first search for the first SwipeMenuView that has children, which is the row's delete
     * action. It returns null when none is found. That is how a system word is told apart, because
     * it offers no menu.
     */
    private static SwipeMenuView swipeMenu(View view) {
        if (view instanceof SwipeMenuView && ((ViewGroup) view).getChildCount() > 0) {
            return (SwipeMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeMenuView found = swipeMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fromTheChatTheOwnWordIsDeletedAndAPickedWordIsSent() {
        int bobId;
        // The server runs on another thread, so any read or write of its state holds the
        // server.state lock.
        synchronized (server.state) {
            bobId = server.state.createUser("Bob", 0).get("id").getAsInt();
        }
        int annId = logIn("Ann").get("id").getAsInt();
        QuickReplyState q = server.state.area(QuickReplyState.class);
        synchronized (server.state) {
            q.addFastWord(annId, "我自己的话", 9001);
        }
        // Opening the add-user route for this user starts the chat screen. Its intent is taken
        // from the application and built here so the chat input can be used.
        ServiceLocator.getRouter().showAddUser(new UserForm(bobId, "", ""));
        Intent chatIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<KiwiChatActivity> chatScreen = Robolectric.buildActivity(KiwiChatActivity.class, chatIntent).setup();
        KiwiChatActivity chat = chatScreen.get();

        // The common-words button in the chat input must start KiwiCommondWordsActivity. That
        // activity is then built from the captured intent.
        chat.findViewById(com.braletia.chatinput.R.id.atv_common_words).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KiwiCommondWordsActivity.class.getName(), next.getComponent().getClassName());
        KiwiCommondWordsActivity words = Robolectric.buildActivity(KiwiCommondWordsActivity.class, next).setup().get();
        // Four rows: the one own word seeded above plus system words. The first row has no swipe
        // menu because it is a system word.
        await(() -> laidOut(words).getChildCount() == 4);
        assertEquals("system words offer no delete", null, swipeMenu(laidOut(words).getChildAt(0)));

        // The own word is the last row, index 3. The first child of its swipe menu is the delete
        // action, and after the delete both the list and the server's store hold three entries.
        swipeMenu(laidOut(words).getChildAt(3)).getChildAt(0).performClick();
        await(() -> laidOut(words).getChildCount() == 3);
        assertEquals(3, q.fastWords.size());

        // Tapping a system row sends it to the chat partner. The message content is itself a JSON
        // string, so it is parsed a second time to reach the inner content text.
        laidOut(words).getChildAt(0).performClick();
        ChatState state = server.state.area(ChatState.class);
        JsonObject sent = await(() -> {
            synchronized (server.state) {
                return state.messages.isEmpty() ? null : state.messages.get(0);
            }
        });
        assertEquals(bobId, sent.get("receiver_id").getAsInt());
        assertEquals("你好呀，很高兴认识你", com.google.gson.JsonParser.parseString(sent.get("content").getAsString()).getAsJsonObject().get("content").getAsString());
        // Runs the chat activity through pause, stop and destroy once the test is done with it.
        chatScreen.pause().stop().destroy();
    }

    @Test
    public void twoOwnWordsDeletedOneAfterTheOtherBothLeaveTheList() {
        int annId = logIn("Ann").get("id").getAsInt();
        QuickReplyState q = server.state.area(QuickReplyState.class);
        synchronized (server.state) {
            q.addFastWord(annId, "第一句", 9001);
            q.addFastWord(annId, "第二句", 9002);
        }
        KiwiCommondWordsActivity words = Robolectric.buildActivity(KiwiCommondWordsActivity.class).setup().get();
        await(() -> laidOut(words).getChildCount() == 5);

        // The second delete is tapped before the first one is awaited. The test requires both to
        // finish, leaving three rows, three words in the widget's presenter and three entries on
        // the server.
        swipeMenu(laidOut(words).getChildAt(3)).getChildAt(0).performClick();
        swipeMenu(laidOut(words).getChildAt(4)).getChildAt(0).performClick();
        await(() -> laidOut(words).getChildCount() == 3);
        assertEquals(3, ((KiwiCommonWordsWidget) words.findViewById(R.id.widget)).presenter.getWords().size());
        synchronized (server.state) {
            assertEquals(3, q.fastWords.size());
        }
    }
}
