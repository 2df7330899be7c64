/*
 * Tests the family chat room end to end against the server state, covering sending and receiving
 * messages, @mentions, the member menu's mute and kick, and joining and signing in. It also covers
 * calls, gifts, the voice room, the air drop and pinned messages. `family` rebuilds the same
 * three-member family for whichever user is logged in. `openRoom` then opens the chat through the
 * router and waits for the first load. The `say`, `menu`, `row` and `messages` helpers push
 * server-side messages, tap the member menu, find rows and read the stored chat. Some tests call
 * `family` twice to play a second role in a fresh state.
 */
package com.sylevik.family.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.protocol.bean.Family;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.module.hy.voiceroom.LantaRenWidgetHY;
import com.sylevik.family.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiCreateLantaRenActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenActivity;
import server.FamilyState;
import server.VoiceRoomState;

/** The family chat room against the backend stand-in: messages both ways, @mentions, the member menu. */
public class FamilyChatJobsTest extends ServerTest {
    /**
     * Set by each `family` call from the freshly reset state, so it must be read only after that
     * call.
     */
    private FamilyState families;
    /**
     * The id of the family built by the latest `family` call; `openRoom`, `say` and `messages` all
     * use it.
     */
    private int familyId;

    /** A family of patriarch Ann, elder Dan and member Bob; the app is logged in as me. */
    private JsonObject family(String me) {
        // Clearing the whole state first lets a test call this again as another user. For example,
        // it can set up as Ann and then as Bob without the first family still existing.
        server.state.reset();
        families = server.state.area(FamilyState.class);
        JsonObject session = logIn(me);
        synchronized (server.state) {
            int meId = session.get("id").getAsInt();
            // Whichever of Ann, Dan or Bob is `me` reuses the logged-in user instead of a new one.
            // Any other name, such as Eve, leaves the logged-in user outside the family.
            int ann = me.equals("Ann") ? meId : server.state.createUser("Ann", 1).get("id").getAsInt();
            familyId = families.addFamily(server.state, "星空", ann).get("id").getAsInt();
            families.join(familyId, me.equals("Dan") ? meId : server.state.createUser("Dan", 1).get("id").getAsInt(), FamilyState.ELDER);
            families.join(familyId, me.equals("Bob") ? meId : server.state.createUser("Bob", 0).get("id").getAsInt(), FamilyState.MEMBER);
        }
        // Marks the app as logged in and clears the static last-click time that `ClickLimiter`
        // keeps. Without this, the first tap after a second `family` call could fall within the
        // previous setup's guard window and be ignored.
        com.app.model.RuntimeData.getInstance().isLogin = true;
        try {
            java.lang.reflect.Field last = click.ClickLimiter.class.getDeclaredField("lastTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Starts both trackers after login; the tests that wait for `server.hasEventChannel`
        // depend on the app having opened its event channel.
        tracker.AppEventTracker.getInstance().onLogin();
        app.event.AppEventTracker.getInstance().start();
        return session;
    }

    /**
     * Finds a user by nickname with a linear scan under the lock. Since `family` resets state,
     * each nickname exists once, and an unknown name fails the test.
     */
    private int id(String nickname) {
        synchronized (server.state) {
            for (JsonObject user : server.state.users.values()) {
                if (user.get("nickname").getAsString().equals(nickname)) {
                    return user.get("id").getAsInt();
                }
            }
        }
        throw new AssertionError(nickname);
    }

    /** Opens the room as the app does, through the navigator. */
    private FamilyChatWidget openRoom() {
        Family family = new Family();
        family.setId(familyId);
        ServiceLocator.getRouter().showFamily(family);
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiFamilyChatActivity.class.getName(), next.getComponent().getClassName());
        KiwiFamilyChatActivity activity = Robolectric.buildActivity(KiwiFamilyChatActivity.class, next).setup().get();
        FamilyChatWidget room = activity.findViewById(k.i.w.i.m.assemble.R.id.widget);
        // The room counts as open once the presenter has the family, the family reports a nonzero
        // role, and history loading has ended.
        await(() -> room.presenter.getFamily() != null && room.presenter.getFamily().getRole() != 0 && !room.presenter.isLoadingHistory());
        return room;
    }

    /** The text of the first row showing text, after a lay-out of the list. */
    private static TextView row(FamilyChatWidget room, String text) {
        // Lays the list out first so rows have views, then returns the first visible row whose
        // content equals `text`. Null means not shown yet, which lets `await` retry.
        layOut(room.chatRecycler, 1920);
        for (int i = 0; i < room.chatRecycler.getChildCount(); i++) {
            TextView content = room.chatRecycler.getChildAt(i).findViewById(R.id.tv_content);
            if (text.equals(content.getText().toString())) {
                return content;
            }
        }
        return null;
    }

    private void say(String nickname, String text) {
        synchronized (server.state) {
            // The sender is passed as a deep copy of the stored user, so the message carries its
            // own copy of that user object.
            JsonObject sender = server.state.users.get(id(nickname)).deepCopy();
            families.say(server, familyId, sender, "text", text, 0, "");
        }
    }

    private List<JsonObject> messages() {
        synchronized (server.state) {
            return families.chats.get(familyId);
        }
    }

    /** Opens the member menu from the sender's avatar on a message and taps an item. */
    private static void menu(FamilyChatWidget room, String sender, String item) {
        // Finds the message sent as "来自" plus the sender's name, climbs two levels to its row and
        // taps the avatar there, because the member menu opens from the avatar. The tests send
        // their messages in exactly this form so the row can be found by text.
        View avatar = ((ViewGroup) row(room, "来自" + sender).getParent().getParent()).findViewById(R.id.iv_avatar);
        avatar.performClick();
        await(() -> room.userMenuDialog != null && room.userMenuDialog.isShowing());
        ArrayList<View> found = new ArrayList<>();
        room.userMenuDialog.getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        // The first match may be a label inside the menu row, so the loop climbs to the view that
        // holds the click listener.
        View row = found.get(0);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void aMessageReachesTheServerAndTheOtherMembersArriveOverTheEventChannel() {
        int annId = family("Ann").get("id").getAsInt();
        FamilyChatWidget room = openRoom();

        room.chatInput.getEtContent().setText("大家晚上好");
        room.chatInput.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        // The sent message must reach the server with Ann as sender and the typed text, and then
        // appear as a row in the room.
        JsonObject sent = await(() -> messages().isEmpty() ? null : messages().get(0));
        assertEquals(annId, sent.getAsJsonObject("sender").get("id").getAsInt());
        assertEquals("大家晚上好", sent.get("content").getAsString());
        await(() -> row(room, "大家晚上好"));

        // Bob's message can only be pushed once Ann's app has an event channel, so the test waits
        // for it before calling `say`.
        await(() -> server.hasEventChannel(annId));
        say("Bob", "晚上好族长");
        await(() -> row(room, "晚上好族长"));
        // Two chats: Ann's own message plus Bob's one that arrived over the channel.
        assertEquals(2, room.presenter.getChats().size());
    }

    @Test
    public void aMentionNeedsTheAbilityThatPatriarchAndEldersHave() {
        int annId = family("Ann").get("id").getAsInt();
        FamilyChatWidget room = openRoom();
        await(() -> server.hasEventChannel(annId));
        say("Bob", "来自Bob");
        await(() -> row(room, "来自Bob"));

        // As patriarch, Ann's @TA item puts "@Bob" into the input, and the sent message carries
        // Bob's id in `at_user_ids` as a string.
        menu(room, "Bob", "@TA");
        await(() -> room.chatInput.getEtContent().getText().toString().contains("@Bob"));
        room.chatInput.getEtContent().getText().append("来签到");
        room.chatInput.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        JsonObject sent = await(() -> messages().size() < 2 ? null : messages().get(1));
        assertEquals(String.valueOf(id("Bob")), sent.get("at_user_ids").getAsString());

        // Sets up afresh as Bob, a plain member. His @TA on Dan opens the recharge dialog and does
        // not put "@Dan" in the input.
        int bobId = family("Bob").get("id").getAsInt();
        FamilyChatWidget bobRoom = openRoom();
        await(() -> server.hasEventChannel(bobId));
        say("Dan", "来自Dan");
        await(() -> row(bobRoom, "来自Dan"));
        menu(bobRoom, "Dan", "@TA");
        await(() -> ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.RechargeDialog);
        assertFalse(bobRoom.chatInput.getEtContent().getText().toString().contains("@Dan"));
    }

    @Test
    public void theMemberMenuMutesAndKicksWithItsConfirmStepAndOnlyWithPermission() {
        int annId = family("Ann").get("id").getAsInt();
        FamilyChatWidget room = openRoom();
        await(() -> server.hasEventChannel(annId));
        say("Bob", "来自Bob");
        await(() -> row(room, "来自Bob"));
        // Muting needs no confirm step and adds Bob to the family's muted set.
        menu(room, "Bob", "禁言");
        await(() -> families.muted.get(familyId).contains(id("Bob")));

        // Kicking opens a confirm dialog; tapping its confirm button removes Bob, giving role 0.
        menu(room, "Bob", "踢出家族");
        ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> families.role(familyId, id("Bob")) == 0);

        // As elder Dan, a kick on patriarch Ann gets the no-permission toast, and Ann keeps her
        // role.
        int danId = family("Dan").get("id").getAsInt();
        FamilyChatWidget danRoom = openRoom();
        await(() -> server.hasEventChannel(danId));
        say("Ann", "来自Ann");
        await(() -> row(danRoom, "来自Ann"));
        menu(danRoom, "Ann", "踢出家族");
        ShadowDialog.getLatestDialog().findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(families.role(familyId, id("Ann")) == FamilyState.PATRIARCH);
    }

    @Test
    public void aTouristIsOfferedToJoinAndAMemberSignsInOnce() {
        // Eve is created outside the family, so the room shows the apply bar. Tapping it files a
        // request on the server and hides the bar.
        int eveId = family("Eve").get("id").getAsInt();
        FamilyChatWidget room = openRoom();
        assertEquals(View.VISIBLE, room.findViewById(R.id.rl_apply_join).getVisibility());
        room.findViewById(R.id.tv_apply_join).performClick();
        await(() -> families.applies.get(familyId).contains(eveId));
        await(() -> room.findViewById(R.id.rl_apply_join).getVisibility() == View.GONE);

        // As member Bob, the sign-in button is shown once. Tapping it records the sign-in and
        // hides the button, and reopening the room loads the signed-in flag, so the button stays
        // hidden.
        int bobId = family("Bob").get("id").getAsInt();
        FamilyChatWidget bobRoom = openRoom();
        assertEquals(View.VISIBLE, bobRoom.findViewById(R.id.tv_sign).getVisibility());
        bobRoom.findViewById(R.id.tv_sign).performClick();
        await(() -> bobRoom.findViewById(R.id.tv_sign).getVisibility() == View.GONE);
        assertTrue(families.signedIn.get(familyId).contains(bobId));
        FamilyChatWidget again = openRoom();
        await(() -> again.presenter.getFamily().isSign_in());
        assertEquals(View.GONE, again.findViewById(R.id.tv_sign).getVisibility());
    }

    @Test
    public void aCallWhileInTheFamilyVoiceRoomShowsTheTopTipAndAcceptingAnswersIt() {
        // The voice room and call screens need camera and microphone, so both are granted before
        // any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        int annId = family("Ann").get("id").getAsInt();
        synchronized (server.state) {
            VoiceRoomState rooms = server.state.area(VoiceRoomState.class);
            // A voice room for the family already has Ann online, so the chat shows its voice-room
            // view as soon as it opens.
            rooms.online.get(rooms.addRoom(server.state, familyId).get("id").getAsInt()).add(annId);
        }
        FamilyChatWidget chat = openRoom();
        await(() -> chat.lantaRenView.isShowing());
        await(() -> server.hasEventChannel(annId));

        JsonObject request = new JsonObject();
        request.addProperty("type", "audio");
        JsonObject receiver = new JsonObject();
        receiver.addProperty("id", annId);
        request.add("receiver", receiver);
        String bobSid;
        synchronized (server.state) {
            // Bob's session id comes from a server-side login, so the call can be placed as Bob
            // without his app running.
            bobSid = server.state.login(id("Bob")).get("sid").getAsString();
        }
        // Places an audio call from Bob to Ann through the server API. Ann's chat then shows a top
        // tip saying the voice room will close if she answers, and accepting sets the stored
        // call's action to "accept".
        String callId = k.i.w.i.m.live.live.LiveRoomJobsTest.call(bobSid, "ChatDialogApi/saveAgoraDialog", request).get("id").getAsString();
        await(() -> chat.videoTopTip != null && chat.videoTopTip.isShowing());
        assertEquals("接听后语音房会自动关闭", ((TextView) chat.videoTopTip.findViewById(R.id.tv_remind)).getText().toString());
        chat.videoTopTip.findViewById(R.id.tv_confirm).performClick();
        await(() -> {
            synchronized (server.state) {
                return "accept".equals(server.state.agoraDialogs.get(callId).get("action").getAsString());
            }
        });
    }

    private static void sendFirstGift(FamilyChatWidget room) {
        // Waits for the gift grid to fill, then gets the view of the first gift from the adapter
        // and clicks it to select that gift before tapping send.
        android.widget.GridView grid = room.giftView.findViewById(com.bravatro.giftview.R.id.gv_gifts);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(0, null, grid).performClick();
        room.giftView.findViewById(com.bravatro.giftview.R.id.tv_send).performClick();
    }

    @Test
    public void thePlusMenuGiftGoesToEveryOtherMemberAndAMembersGiftIsPaidOnce() {
        // `wallet` is the stored user object itself, so later reads of its diamond amount see the
        // server's charges.
        JsonObject ann = family("Ann");
        JsonObject wallet = server.state.users.get(ann.get("id").getAsInt());
        synchronized (server.state) {
            server.state.addDiamonds(wallet, 105);
        }
        FamilyChatWidget room = openRoom();
        room.plusMenuCallback.onItemSelected("gift");
        sendFirstGift(room);
        // A gift from the plus menu goes to each member other than the sender, here Dan and Bob,
        // one each. 105 - 85 = 20 diamonds for two receivers means 10 per gift.
        await(() -> wallet.getAsJsonObject("diamond_info").get("amount").getAsInt() == 85);
        assertEquals(1, server.state.area(server.GiftState.class).received(id("Dan")));
        assertEquals(1, server.state.area(server.GiftState.class).received(id("Bob")));

        // The looper clock moves forward a second so the next send is not caught by the repeat-tap
        // guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Opening the gift panel for Bob alone sends one gift to him only: Bob's count goes 1 to 2
        // and the wallet 85 to 75, one 10-diamond charge.
        room.showMessage(id("Bob"), "Bob", "");
        sendFirstGift(room);
        await(() -> server.state.area(server.GiftState.class).received(id("Bob")) == 2);
        assertEquals(75, wallet.getAsJsonObject("diamond_info").get("amount").getAsInt());
    }

    @Test
    public void aMemberEntersTheFamilyVoiceRoomFromTheChat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        family("Bob");
        synchronized (server.state) {
            server.state.area(VoiceRoomState.class).addRoom(server.state, familyId);
        }
        FamilyChatWidget chat = openRoom();
        // With a family voice room present and Bob in the family, the chat shows the voice-room
        // tip with its enter button.
        await(() -> chat.findViewById(R.id.cl_voice_room_tip_container).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.tv_enter_lantaren).performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        LantaRenWidgetHY room = Robolectric.buildActivity(KiwiLantaRenActivity.class, next).setup().get().widget;
        // The voice room opens under the family's name plus a fixed suffix, and the server lists
        // Bob as online in that room.
        await(() -> "星空的语音房".equals(((TextView) room.findViewById(com.module.hy.voiceroom.R.id.tv_room_name)).getText().toString()));
        assertTrue(server.state.area(VoiceRoomState.class).online.get(server.state.area(VoiceRoomState.class).roomOf(familyId).get("id").getAsInt()).contains(id("Bob")));
    }

    @Test
    public void thePatriarchCreatesTheFamilyVoiceRoomFromTheChatAndASecondTapClosesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        int annId = family("Ann").get("id").getAsInt();
        FamilyChatWidget chat = openRoom();
        await(() -> server.hasEventChannel(annId));
        chat.createVoiceButton.performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        KiwiCreateLantaRenActivity create = Robolectric.buildActivity(KiwiCreateLantaRenActivity.class, next).setup().get();
        // The create screen fills in the room name from the family name "星空"; confirming creates
        // the room and enters it.
        assertEquals("星空的语音房", ((TextView) create.findViewById(R.id.tv_room_name)).getText().toString());
        create.findViewById(R.id.tv_confirm).performClick();

        Intent entered = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiLantaRenActivity.class.getName(), entered.getComponent().getClassName());
        LantaRenWidgetHY room = Robolectric.buildActivity(KiwiLantaRenActivity.class, entered).setup().get().widget;
        await(() -> "星空的语音房".equals(((TextView) room.findViewById(com.module.hy.voiceroom.R.id.tv_room_name)).getText().toString()));
        VoiceRoomState rooms = server.state.area(VoiceRoomState.class);
        assertTrue(rooms.online.get(rooms.roomOf(familyId).get("id").getAsInt()).contains(annId));
        // The create screen finishes once the room is entered. Back in the chat, the voice button
        // is selected and the voice-room view is shown.
        assertTrue(create.isFinishing());
        await(() -> chat.createVoiceButton.isSelected() && chat.lantaRenView.isShowing());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A second tap on the now-selected button asks for confirmation; confirming removes the
        // family's room, so `roomOf` returns null.
        chat.createVoiceButton.performClick();
        await(() -> chat.confirmDialog != null && chat.confirmDialog.isShowing());
        chat.confirmDialog.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> rooms.roomOf(familyId) == null);
    }

    @Test
    public void theAirDropViewOpensTheFamilysAirDrop() {
        family("Bob");
        FamilyChatWidget room = openRoom();
        // The air-drop view shows once the room has loaded. Tapping it opens the air-drop dialog,
        // and the send-gift button in that dialog closes it.
        await(() -> room.airDropView.getVisibility() == View.VISIBLE);
        room.airDropView.performClick();
        android.app.Dialog drop = await(() -> ShadowDialog.getLatestDialog() instanceof k.i.w.i.m.airdrop.AirDropDialog ? ShadowDialog.getLatestDialog() : null);
        await(() -> drop.findViewById(R.id.rl_pb_schedule).getVisibility() == View.VISIBLE);
        drop.findViewById(R.id.tv_send_gift).performClick();
        assertFalse(drop.isShowing());
    }

    @Test
    public void aPinnedMessageCostsDiamondsAndWithoutThemTheRechargeOpens() {
        JsonObject ann = family("Ann");
        FamilyChatWidget room = openRoom();
        // Sending with the pin switch on and no diamonds opens the recharge dialog, and nothing
        // reaches the server.
        room.chatInput.setSwitchChecked(true);
        room.chatInput.getEtContent().setText("置顶公告");
        room.chatInput.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.RechargeDialog);
        assertTrue(messages().isEmpty());

        synchronized (server.state) {
            server.state.addDiamonds(server.state.users.get(ann.get("id").getAsInt()), 10);
        }
        try {
            // Waits in real time, not on the looper clock, before sending again after the diamonds
            // are added.
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        room.chatInput.setSwitchChecked(true);
        room.chatInput.getEtContent().setText("置顶公告");
        room.chatInput.findViewById(com.braletia.chatinput.R.id.tv_send).performClick();
        JsonObject sent = await(() -> messages().isEmpty() ? null : messages().get(0));
        assertEquals(1, sent.get("top").getAsInt());
        // The pinned message is stored with `top` set to 1. The balance ends at 0, so the pin used
        // every diamond Ann held, the 10 just added included.
        assertEquals(0, server.state.users.get(ann.get("id").getAsInt()).getAsJsonObject("diamond_info").get("amount").getAsInt());
    }

    @Test
    public void theTitleBarsFamilyButtonOpensTheFamilysCard() {
        family("Bob");
        FamilyChatWidget room = openRoom();
        TextView button = room.findViewById(R.id.tv_top_right);
        // The title bar's right button opens the family detail card, which loads the name, the
        // member count of three and the detail title.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiFamilyDetailActivity.class.getName(), next.getComponent().getClassName());
        KiwiFamilyDetailActivity detail = Robolectric.buildActivity(KiwiFamilyDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tv_family_name);
        await(() -> "星空".equals(name.getText().toString()));
        assertEquals("3人", ((TextView) detail.findViewById(R.id.tv_family_user_num)).getText().toString());
        assertEquals("家族详情", ((TextView) detail.findViewById(R.id.txt_top_center)).getText().toString());
    }
}
