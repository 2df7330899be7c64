/*
 * Opens the say-hello list through the app's router and checks greeting by text against the
 * server's messages and free chat cards. The list shows the other users created with the value 2,
 * and the tip text carries the number of free cards left. A sent greeting drops that user from the
 * list and uses up a card; with no cards left the send is refused with a toast and nothing
 * changes.
 */
package com.sylevik.sayhello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.HYSayHelloActivity;
import server.HomeState;

/** The say-hello list opened through the navigator, against the backend stand-in. */
public class HomeSayHelloJobsTest extends ServerTest {
    /**
     * The router call starts the say-hello activity; the test waits for that intent and builds the
     * activity from it, then returns its widget.
     */
    static HYSayHelloWidget open() {
        ServiceLocator.getRouter().showPermissionDenied();
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        HYSayHelloActivity activity = Robolectric.buildActivity(HYSayHelloActivity.class, intent).setup().get();
        return activity.findViewById(k.i.w.i.m.assemble.R.id.widget);
    }

    /**
     * With three free cards, a text greeting to the first row stores one message from the user to
     * that row's user, closes the dialog, removes the row and leaves two cards, as the tip text
     * then shows.
     */
    @Test
    public void greetingByTextTakesAChatCardAndDropsTheUserFromTheList() {
        int me = logIn("阿东").get("id").getAsInt();
        int target = server.state.createUser("小芳", 2).get("id").getAsInt();
        server.state.createUser("小丽", 2);
        HYSayHelloWidget widget = open();
        await(() -> widget.adapter.getItemCount() == 2);
        HYSayHelloActivity activity = (HYSayHelloActivity) widget.getActivity();
        assertTrue(activity.tipText.getText().toString().contains("3"));

        View row = await(() -> widget.recyclerView.getLayoutManager().findViewByPosition(0));
        row.findViewById(R.id.tv_say_hello).performClick();
        com.bravatro.kiwi.dialog.SayVoiceHelloDialog dialog = widget.helloDialog;
        // The dialog first shows the record layout; only once it is visible is the switch to text
        // mode tapped.
        await(() -> dialog.findViewById(com.bravatro.kiwi.R.id.ll_goto_record).getVisibility() == View.VISIBLE);
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_change_text_voice).performClick();
        ((EditText) dialog.findViewById(com.bravatro.kiwi.R.id.et_content)).setText("你好呀");
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();

        await(() -> widget.adapter.getItemCount() == 1);
        assertFalse(dialog.isShowing());
        assertTrue(activity.tipText.getText().toString().contains("2"));
        // The greeting is the last message the server stored.
        JsonObject sent = server.state.messages.get(server.state.messages.size() - 1);
        assertEquals(me, sent.get("sender_id").getAsInt());
        assertEquals(target, sent.get("receiver_id").getAsInt());
        assertEquals("你好呀", sent.get("content").getAsString());
        assertEquals(2, server.state.area(HomeState.class).freeChatCards(me));
    }

    /**
     * A card count of zero for the user makes the send fail with a toast; the row stays and no
     * message is stored.
     */
    @Test
    public void withoutChatCardsTheGreetingFailsAndTheUserStays() {
        int me = logIn("阿南").get("id").getAsInt();
        server.state.createUser("小琳", 2);
        // Sets the user's free card count directly in the home area.
        server.state.area(HomeState.class).freeChatNum.put(me, 0);
        HYSayHelloWidget widget = open();
        await(() -> widget.adapter.getItemCount() == 1);
        View row = await(() -> widget.recyclerView.getLayoutManager().findViewByPosition(0));
        row.findViewById(R.id.tv_say_hello).performClick();
        com.bravatro.kiwi.dialog.SayVoiceHelloDialog dialog = widget.helloDialog;
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_change_text_voice).performClick();
        ((EditText) dialog.findViewById(com.bravatro.kiwi.R.id.et_content)).setText("在吗");
        dialog.findViewById(com.bravatro.kiwi.R.id.tv_send).performClick();
        await(() -> "免费聊天卡已用完".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, widget.adapter.getItemCount());
        assertTrue(server.state.messages.isEmpty());
    }
}
