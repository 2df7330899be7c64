/*
 * Exercises the group chat screens end to end against the test server. Helpers seed GroupState
 * while holding the server state's lock. openChat opens a room through the router and waits until
 * the server sees the user in the room with an event channel open; the tests then read what the
 * room's RecyclerView shows, or tap its rows and menus. The tests cover sending and receiving
 * text, the gift news bar, picking members for a gift, owner-only mute and kick, paid mentions,
 * paid top messages, the group list reached by an app URL, and a room opened without a group.
 * Every activity controller a test builds goes into opened and is torn down after the test.
 */
package com.sylevik.groupchat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.ChatInput2;
import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.sylevik.groupchat.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatListActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;
import popup.UserMenuDialog;
import server.GroupState;

public class GroupChatJobsTest extends ServerTest {
    /**
     * Controllers of every screen a test builds; closeScreens takes them down after the test so no
     * screen from one test stays resumed into the next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            // pause, stop, destroy follows Android's lifecycle order from the resumed state that
            // setup left each screen in.
            screen.pause().stop().destroy();
        }
    }

    private GroupState groups() {
        return server.state.area(GroupState.class);
    }

    private JsonObject newUser(String nickname) {
        synchronized (server.state) {
            return server.state.createUser(nickname, 0);
        }
    }

    /** A group of owner's with the logged-in user me and the other users as members. */
    private GroupChat group(int ownerId, int... memberIds) {
        synchronized (server.state) {
            // addGroup creates the group owned by ownerId; the loop then writes each extra member
            // straight into the server's member set for the new id.
            JsonObject group = groups().addGroup(server.state, "闲聊群", ownerId);
            for (int id : memberIds) {
                groups().members.get(group.get("id").getAsInt()).add(id);
            }
            // The JSON the server stored becomes the client's GroupChat bean, so the id later
            // handed to the router is the server's id.
            return new Gson().fromJson(group, GroupChat.class);
        }
    }

    private KiwiGroupChatActivity openChat(GroupChat group, int me) {
        // The event tracker is started before the room opens so pushed room messages can reach the
        // client; the wait on server.hasEventChannel below confirms the channel is up.
        tracker.AppEventTracker.getInstance().onLogin();
        app.event.AppEventTracker.getInstance().start();
        ServiceLocator.getRouter().showGroupDetail(group);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The router must start the chat activity itself; its intent carries the group, so the
        // activity is built from that intent rather than a bare one, which the last test shows
        // finishes at once.
        assertEquals(KiwiGroupChatActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<KiwiGroupChatActivity> screen = Robolectric.buildActivity(KiwiGroupChatActivity.class, next).setup();
        opened.add(screen);
        // Entering the room and opening the event channel happen asynchronously; without both
        // waits, a post made right after could reach the server before this user is listening.
        await(() -> groups().inRoom.get(group.getId()).contains(me));
        await(() -> server.hasEventChannel(me));
        return screen.get();
    }

    private static RecyclerView messages(KiwiGroupChatActivity chat) {
        // A RecyclerView has child views only after a layout pass, so the list is laid out each
        // time before it is read.
        return layOut((RecyclerView) chat.findViewById(R.id.recyclerview), 1920);
    }

    private static String lastShownText(KiwiGroupChatActivity chat) {
        RecyclerView list = messages(chat);
        // Walks from the bottom child upward and returns the first visible tv_content text, so
        // rows whose text view is hidden are skipped; an empty string means no visible text row is
        // on screen.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content.getVisibility() == View.VISIBLE) {
                return content.getText().toString();
            }
        }
        return "";
    }

    private static void send(KiwiGroupChatActivity chat, String text) {
        ChatInput2 input = chat.findViewById(R.id.chat_input);
        // append adds to whatever is already typed; the send button belongs to ChatInput2's own
        // library, so its id comes from that library's R class.
        input.getEtContent().append(text);
        input.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
    }

    private JsonObject post(JsonObject sender, GroupChat group, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "text");
        message.addProperty("content", text);
        synchronized (server.state) {
            // The sender is added to inRoom under the same lock as the post, so nothing else that
            // locks the state sees the post without its sender in the room.
            groups().inRoom.get(group.getId()).add(sender.get("id").getAsInt());
            return groups().post(server, sender, group.getId(), message);
        }
    }

    /**
     * Finds a menu entry by its tv_title text and returns null when no child matches, which the
     * tests use to assert that an action is not offered.
     */
    private static View row(ViewGroup rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title.equals(name.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The menu that tapping the avatar of the shown message from sender opens. */
    private static Dialog openMenuOf(KiwiGroupChatActivity chat, String sender) {
        RecyclerView list = messages(chat);
        // Every shown row from the sender gets its avatar tapped, so when several such rows are
        // shown, the last tap decides which menu ends up latest.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nickname = list.getChildAt(i).findViewById(R.id.tv_nickname);
            if (sender.equals(nickname.getText().toString())) {
                list.getChildAt(i).findViewById(R.id.iv_avatar).performClick();
            }
        }
        // The wait ends only when the newest dialog is a showing UserMenuDialog, since a menu
        // dismissed earlier would still be the latest dialog until a new one opens.
        return await(() -> ShadowDialog.getLatestDialog() instanceof UserMenuDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void aSentMessageReachesTheServerAndAnotherMembersMessageArrivesOverTheEventChannel() {
        JsonObject bob = newUser("Bob");
        int me = logIn("Ann").get("id").getAsInt();
        // Bob owns this group and Ann is added as a member.
        GroupChat group = group(bob.get("id").getAsInt(), me);
        KiwiGroupChatActivity chat = openChat(group, me);

        send(chat, "大家好");
        // The first stored message is Ann's, since nothing else posts to this group before it.
        JsonObject sent = await(() -> {
            synchronized (server.state) {
                List<JsonObject> list = groups().messages.get(group.getId());
                return list.isEmpty() ? null : list.get(0);
            }
        });
        assertEquals(me, sent.getAsJsonObject("sender").get("id").getAsInt());
        assertEquals("大家好", sent.get("content").getAsString());
        // The server check comes first; the wait then confirms the room also shows the sent text
        // as its last visible row.
        await(() -> "大家好".equals(lastShownText(chat)));

        // Bob's post goes straight into the server, so it can reach the screen only over the event
        // channel that openChat waited for.
        post(bob, group, "欢迎 Ann");
        await(() -> "欢迎 Ann".equals(lastShownText(chat)));
    }

    @Test
    public void theNewsBarShowsTheGiftsSentInGroupRooms() {
        JsonObject bob = newUser("Bob");
        int me = logIn("Ann").get("id").getAsInt();
        // The gift record, with scene group, is placed before the room opens, so the news bar can
        // find it when the room loads.
        synchronized (server.state) {
            JsonObject gift = new JsonObject();
            gift.addProperty("sender_id", bob.get("id").getAsInt());
            gift.addProperty("receiver_id", me);
            gift.addProperty("gift_id", "1");
            gift.addProperty("num", 1);
            gift.addProperty("scene", "group");
            server.state.area(server.GiftState.class).sent.add(gift);
        }
        KiwiGroupChatActivity chat = openChat(group(bob.get("id").getAsInt(), me), me);
        View news = chat.findViewById(R.id.tvNewsView);
        // The expected text is built from the sender's and receiver's nicknames, the name the
        // client shows for gift_id 1, and num after the ×.
        await(() -> "Bob 送给 Ann 玫瑰×1".equals(((TextView) news.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals(View.VISIBLE, news.getVisibility());
    }

    @Test
    public void theMembersListPicksAMemberInEditModeAndHandsHimToTheGiftPanel() {
        JsonObject bob = newUser("Bob");
        int me = logIn("Ann").get("id").getAsInt();
        // Ann owns this group and Bob is the extra member, so the members list shows two rows.
        GroupChat group = group(me, bob.get("id").getAsInt());
        ServiceLocator.getRouter().showGroupMembers(group);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<KiwiGroupMembersActivity> screen = Robolectric.buildActivity(KiwiGroupMembersActivity.class, next).setup();
        opened.add(screen);
        KiwiGroupMembersActivity members = screen.get();
        RecyclerView list = members.findViewById(R.id.rv_members);
        await(() -> layOut(list, 1920).getChildCount() == 2);
        View send = members.findViewById(R.id.tv_send_gift);
        // Outside edit mode the send-gift button is hidden.
        assertEquals(View.GONE, send.getVisibility());

        // The top-right view switches into edit mode, which shows the send button and the
        // selection mark on Bob's row.
        members.findViewById(R.id.view_top_right).performClick();
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.VISIBLE, layOut(list, 1920).getChildAt(1).findViewById(R.id.iv_select).getVisibility());
        // With nobody selected, send leaves the gift panel hidden.
        send.performClick();
        assertEquals(View.GONE, members.findViewById(R.id.giftview).getVisibility());
        list.getChildAt(1).performClick();
        // Tapping a row toggles its selection; the list is laid out again so the check reads the
        // current child view.
        assertTrue(layOut(list, 1920).getChildAt(1).findViewById(R.id.iv_select).isSelected());
        send.performClick();
        // Once a member is selected, the same send tap opens the gift panel.
        assertEquals(View.VISIBLE, members.findViewById(R.id.giftview).getVisibility());

        // Idling the main looper for a second runs the tasks it has scheduled within that time
        // before edit mode is left.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // In edit mode the top-left view leaves edit mode instead of closing the screen, as the
        // last two asserts show.
        members.findViewById(R.id.view_top_left).performClick();
        assertEquals(View.GONE, send.getVisibility());
        assertFalse(members.isFinishing());
    }

    @Test
    public void onlyTheOwnerMayMuteOrKickAndAMutedMemberCannotSend() {
        JsonObject bob = newUser("Bob");
        int bobId = bob.get("id").getAsInt();
        int me = logIn("Ann").get("id").getAsInt();
        // In Bob's group Ann is only a member, so the menu she opens on Bob must lack the mute and
        // kick rows.
        GroupChat bobs = group(bobId, me);
        KiwiGroupChatActivity chat = openChat(bobs, me);
        post(bob, bobs, "我是群主");
        await(() -> "我是群主".equals(lastShownText(chat)));
        Dialog menu = openMenuOf(chat, "Bob");
        assertNull(row(menu.findViewById(R.id.ll_extra), "禁言"));
        assertNull(row(menu.findViewById(R.id.ll_extra), "踢出家族"));
        menu.dismiss();

        // Muting is set directly on the server; the client learns of it only when it tries to
        // send.
        synchronized (server.state) {
            groups().muted.get(bobs.getId()).add(me);
        }
        send(chat, "我能说话吗");
        await(() -> "你已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Only Bob's earlier post is stored, so the muted send added nothing.
        assertTrue(groups().messages.get(bobs.getId()).size() == 1);

        JsonObject cat = newUser("Cat");
        int catId = cat.get("id").getAsInt();
        // Ann now owns a second group with Cat, where the owner-only rows must appear.
        GroupChat mine = group(me, catId);
        KiwiGroupChatActivity myChat = openChat(mine, me);
        post(cat, mine, "大家好");
        await(() -> "大家好".equals(lastShownText(myChat)));
        // Each action gets its own openMenuOf call, which waits for a showing UserMenuDialog
        // before the row is tapped.
        menu = openMenuOf(myChat, "Cat");
        row(menu.findViewById(R.id.ll_extra), "禁言").performClick();
        await(() -> groups().muted.get(mine.getId()).contains(catId));
        menu = openMenuOf(myChat, "Cat");
        row(menu.findViewById(R.id.ll_extra), "踢出家族").performClick();
        // Kicking asks for confirmation through a ConfirmDialog2; the server's kicked set is
        // checked only after tv_confirm is tapped.
        Dialog confirm = await(() -> ShadowDialog.getLatestDialog() instanceof com.app.dialog.ConfirmDialog2 ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(confirm);
        confirm.findViewById(R.id.tv_confirm).performClick();
        await(() -> groups().kicked.get(mine.getId()).contains(catId));
        // A kick both records Cat in kicked and removes him from members.
        assertFalse(groups().members.get(mine.getId()).contains(catId));
    }

    @Test
    public void aMentionNeedsThePaidAbilityAndReachesTheServerWithTheMentionedUser() {
        JsonObject bob = newUser("Bob");
        int bobId = bob.get("id").getAsInt();
        int me = logIn("Ann").get("id").getAsInt();
        GroupChat group = group(bobId, me);
        KiwiGroupChatActivity chat = openChat(group, me);
        post(bob, group, "来聊天");
        await(() -> "来聊天".equals(lastShownText(chat)));
        GroupChatWidget widget = chat.findViewById(R.id.widget);
        // Waits until the room has fetched the mention ability, so the tap below is judged against
        // it.
        await(() -> widget.chatPresenter.getAbility("mention"));

        // Without the paid ability, @TA opens a RechargeDialog and leaves the input empty.
        row(openMenuOf(chat, "Bob").findViewById(R.id.ll_main), "@TA").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        ChatInput2 input = chat.findViewById(R.id.chat_input);
        assertEquals("", input.getEtContent().getText().toString());

        // Payment is recorded only on the server; a second group is opened so a new room reads the
        // ability again and finds it available.
        synchronized (server.state) {
            groups().mentionPaid.add(me);
        }
        GroupChat second = group(bobId, me);
        KiwiGroupChatActivity again = openChat(second, me);
        GroupChatWidget paid = again.findViewById(R.id.widget);
        await(() -> paid.chatPresenter.getAbility("mention") != null && paid.chatPresenter.getAbility("mention").isIs_available());
        // createMentionHelper runs before mentionUser, which writes the @nickname and a trailing
        // space into the input.
        paid.createMentionHelper();
        User bobUser = new Gson().fromJson(bob, User.class);
        paid.chatPresenter.mentionUser(bobUser);
        ChatInput2 paidInput = again.findViewById(R.id.chat_input);
        assertEquals("@Bob ", paidInput.getEtContent().getText().toString());
        // The typed text is appended after the mention, so content arrives as "@Bob 你好", and
        // at_user_ids carries Bob's id as a string.
        send(again, "你好");
        JsonObject sent = await(() -> {
            synchronized (server.state) {
                List<JsonObject> list = groups().messages.get(second.getId());
                return list.isEmpty() ? null : list.get(0);
            }
        });
        assertEquals("@Bob 你好", sent.get("content").getAsString());
        assertEquals(String.valueOf(bobId), sent.get("at_user_ids").getAsString());
    }

    @Test
    public void aTopMessageIsPaidWithDiamondsThatTheStandInNeverGives() {
        JsonObject bob = newUser("Bob");
        JsonObject me = logIn("Ann");
        int meId = me.get("id").getAsInt();
        GroupChat group = group(bob.get("id").getAsInt(), meId);
        KiwiGroupChatActivity chat = openChat(group, meId);
        ChatInput2 input = chat.findViewById(R.id.chat_input);
        // With the barrage switch on, the send asks for a top message, which costs diamonds Ann
        // does not have yet, so the server stores nothing.
        input.barrageSwitch.setChecked(true);
        send(chat, "置顶一下");
        await(() -> "钻石不足".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(groups().messages.get(group.getId()).isEmpty());

        synchronized (server.state) {
            // Adds exactly GroupState.TOP_PRICE, so a paid top message must bring the balance back
            // to 0.
            server.state.addDiamonds(server.state.users.get(meId), GroupState.TOP_PRICE);
        }
        ((GroupChatWidget) chat.findViewById(R.id.widget)).chatPresenter.sendText("置顶一下", 1);
        // The retry calls sendText with 1 directly; the stored message carries top 1, and the zero
        // balance checked next shows the charge equalled TOP_PRICE.
        JsonObject sent = await(() -> groups().messages.get(group.getId()).isEmpty() ? null : groups().messages.get(group.getId()).get(0));
        assertEquals(1, sent.get("top").getAsInt());
        assertEquals(0, server.state.users.get(meId).getAsJsonObject("diamond_info").get("amount").getAsInt());
        // A top message also shows in the htv_content view of the room.
        TextView top = chat.findViewById(R.id.htv_content);
        await(() -> top.getText().toString().contains("置顶一下"));
    }

    @Test
    public void theGroupListOfTheMeTabsLinkShowsTheRoomsAndATapOpensOne() {
        JsonObject bob = newUser("Bob");
        logIn("Ann");
        // Bob's group is made with no extra members; Ann reaches it only from the list.
        GroupChat room = group(bob.get("id").getAsInt());
        // The app URL is routed like a link and starts the group list activity.
        ServiceLocator.getRouter().openUrl("app://groups/list");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<KiwiGroupChatListActivity> screen = Robolectric.buildActivity(KiwiGroupChatListActivity.class, next).setup();
        opened.add(screen);
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        // Two rows are expected: the first is a group this test does not create, the second is the
        // one just made.
        await(() -> layOut(list, 1920).getChildCount() == 2);
        assertEquals("交友群", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("闲聊群", ((TextView) list.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());

        list.getChildAt(1).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KiwiGroupChatActivity.class.getName(), next.getComponent().getClassName());
        // Opening a room from the list stores the tapped group in the app facade's cache under
        // groupChat, and its id must match the tapped room.
        assertEquals(room.getId(), app.api.ApiLocator.getAppFacade().<GroupChat>readCachedValue("groupChat", false).getId());
    }

    @Test
    public void theRoomClosesWhenNoGroupWasHandedToIt() {
        logIn("Ann");
        // Built with no intent, so no group reaches the room and it finishes during setup.
        ActivityController<KiwiGroupChatActivity> screen = Robolectric.buildActivity(KiwiGroupChatActivity.class).setup();
        opened.add(screen);
        assertTrue(screen.get().isFinishing());
    }
}
