/*
 * Exercises the family voice room against the test server and the RTC engine. roomWith logs in,
 * opens the app's event channel and seeds a family and its room with the user in a given role.
 * enter grants camera and microphone, routes to the room activity and answers its widget. Other
 * members act only from the server side through as, which posts argument arrays to the API under
 * their own session id, so the app learns of them from the server. The fields me, family and room
 * are set by roomWith, which each test calls first.
 */
package com.module.hy.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.braletia.chatinput.ChatInput2;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.VoiceRoom;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.hy.voiceroom.dialog.manage.VoiceRoomManageActivityDialogHY;
import com.module.hy.voiceroom.dialog.rank.VoiceRoomRankActivityDialog0HY;
import com.module.hy.voiceroom.dialog.setting.LantaRenDetailSettingDialogHY;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.api.ServiceLocator;
import io.agora.rtc.RtcEngine;
import k.i.w.i.m.assemble.activity.KiwiLantaRenActivity;
import k.i.w.i.m.assemble.activity.KiwiLantaRenFinishActivity;
import rtc.RtcManager;
import server.FamilyState;
import server.GiftState;
import server.VoiceRoomState;

/** The family voice room against the backend stand-in and the RTC stand-in. */
public class VoiceRoomJobsTest extends ServerTest {
    /**
     * Ids filled by roomWith; later helpers read them.
     */
    private int me;
    private int family;
    private int room;

    /** The app's user (role in the family, 0 for none) with the event channel open; the family's voice room. */
    private void roomWith(int role) {
        // Before any room exists, the login flag, RTC app id and RTC mode 0 are set, the trackers
        // are started, and the test waits until the server holds an event channel for the user.
        me = logIn("小明").get("id").getAsInt();
        RuntimeData.getInstance().isLogin = true;
        RuntimeData.getInstance().getAppConfig().agoraId = "rtc-stand-in";
        RtcManager.getInstance().setMode(0, null);
        tracker.AppEventTracker.getInstance().onLogin();
        app.event.AppEventTracker.getInstance().start();
        await(() -> server.hasEventChannel(me));
        synchronized (server.state) {
            // The family's head is a separately created user, so a role of 0 leaves the app's user
            // outside the family. The room is added only after membership is settled.
            family = families().addFamily(server.state, "星光家族", server.state.createUser("族长", 1).get("id").getAsInt()).get("id").getAsInt();
            if (role != 0) {
                families().join(family, me, role);
            }
            room = rooms().addRoom(server.state, family).get("id").getAsInt();
        }
    }

    private static FamilyState families() {
        return server.state.area(FamilyState.class);
    }

    private static VoiceRoomState rooms() {
        return server.state.area(VoiceRoomState.class);
    }

    private void enterThroughNavigator() {
        // Clearing earlier started activities makes the next getNextStartedActivity answer only
        // what this routing starts. The Family is built from a JSON literal with just the family
        // id and the room id.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ServiceLocator.getRouter().enterFamilyLantaRen(new Gson().fromJson(
                "{'id':" + family + ",'voice_room':{'voice_room_id':" + room + "}}", Family.class));
    }

    private LantaRenWidgetHY enter() {
        // Permissions are granted before routing; one test shows that without them no activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        enterThroughNavigator();
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiLantaRenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KiwiLantaRenActivity.class, intent).setup().get().widget;
    }

    /** A member on their own phone, inside the room: answers its session id. */
    private String memberInside(String nickname) throws Exception {
        // Creates the member and joins them as MEMBER under the lock, takes a server session for
        // them, then enters the room through the API as that member.
        String sid;
        synchronized (server.state) {
            int id = server.state.createUser(nickname, 0).get("id").getAsInt();
            families().join(family, id, FamilyState.MEMBER);
            sid = server.state.login(id).get("sid").getAsString();
        }
        as(sid, "LantaRenApi/enterRoom", room);
        return sid;
    }

    private static JsonObject as(String sid, String endpoint, Object... args) throws Exception {
        // The varargs become the JSON array body. For example, as(sid,
        // "LantaRenApi/changeRoomSeat", room, 2, "") posts [room,2,""] to
        // /api/LantaRenApi/changeRoomSeat?sid=sid with a ten-second timeout, and the reply is
        // parsed as a JSON object.
        JsonArray body = new Gson().toJsonTree(args).getAsJsonArray();
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + "/api/" + endpoint + "?sid=" + sid))
                .timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    private static View seat(LantaRenWidgetHY widget, int position) {
        // The seat list is laid out on every call so holders reflect the latest data. position is
        // an adapter position, and null comes back when no holder is bound there.
        RecyclerView seats = layOut(widget.findViewById(R.id.rv_seats), 1200);
        RecyclerView.ViewHolder holder = seats.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String seatName(LantaRenWidgetHY widget, int position) {
        View seat = seat(widget, position);
        // A missing seat gives null instead of throwing, so await can keep polling.
        return seat == null ? null : ((TextView) seat.findViewById(R.id.tv_seat_name)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The server's seat record for the app's user, or null when the user holds no seat.
     */
    private JsonObject mySeat() {
        synchronized (server.state) {
            return rooms().seatOf(rooms().rooms.get(room), me);
        }
    }

    /**
     * Reads RtcEngine's private static instance and its localAudioMuted flag by reflection. It
     * throws if either field is absent.
     */
    private static boolean micMutedInEngine() throws Exception {
        Field instance = RtcEngine.class.getDeclaredField("instance");
        Field muted = RtcEngine.class.getDeclaredField("localAudioMuted");
        instance.setAccessible(true);
        muted.setAccessible(true);
        return muted.getBoolean(instance.get(null));
    }

    @Test
    public void aUserOnASeatIsSeenByAnotherMyMicMuteReachesTheEngineAndLeavingShowsTheEnd() throws Exception {
        roomWith(FamilyState.MEMBER);
        LantaRenWidgetHY widget = enter();
        // An empty first seat reads 1号麦. The member's changeRoomSeat with 2 shows them at adapter
        // position 1, so the API's seat number is one above the position; likewise seat 1 maps to
        // position 0 in a later test.
        await(() -> "1号麦".equals(seatName(widget, 0)));
        String ann = memberInside("安安");
        as(ann, "LantaRenApi/changeRoomSeat", room, 2, "");
        await(() -> "安安".equals(seatName(widget, 1)));

        synchronized (server.state) {
            // The user gets 100 diamonds, picks the first user in the gift bar (the only seated
            // member) and the first gift, and sends it. The poll then waits for a gift whose
            // receiver is that member.
            server.state.addDiamonds(server.state.users.get(me), 100);
        }
        widget.findViewById(R.id.iv_gift).performClick();
        ViewGroup seated = widget.findViewById(R.id.ll_gift_users);
        seated.getChildAt(0).findViewById(k.i.w.i.lantaren.giftview.R.id.rl_root).performClick();
        GridView gifts = widget.findViewById(com.bravatro.giftview.R.id.gv_gifts);
        await(() -> gifts.getAdapter().getCount() > 0);
        // The gift cell is obtained from the adapter's getView and clicked directly, not through
        // the GridView's children.
        gifts.getAdapter().getView(0, null, gifts).performClick();
        widget.findViewById(R.id.giftview).findViewById(com.bravatro.giftview.R.id.tv_send).performClick();
        await(() -> {
            synchronized (server.state) {
                return server.state.area(GiftState.class).sent.stream().anyMatch(g -> g.get("receiver_id").getAsInt() == server.state.userBySid(ann).get("id").getAsInt());
            }
        });

        // The first hot word sends one room chat. The typed text sent with the barrage switch on
        // becomes the second chat, with type "barrage".
        layOut((RecyclerView) widget.findViewById(R.id.rv_hot_words), 200).findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> {
            synchronized (server.state) {
                return rooms().chats.get(room).size() == 1;
            }
        });
        ChatInput2 input = widget.findViewById(R.id.chat_input);
        input.barrageSwitch.setChecked(true);
        input.etContent.setText("大家好");
        input.sendTextView.performClick();
        RecyclerView chat = widget.findViewById(R.id.room_chat_view);
        await(() -> chat.getAdapter().getItemCount() == 2);
        assertEquals("barrage", rooms().chats.get(room).get(1).get("type").getAsString());

        // Tapping the empty first seat seats the user, and the mic button appears with the engine
        // unmuted. One tap must then clear the server's mic_open and set the engine's mute flag.
        seat(widget, 0).performClick();
        await(() -> mySeat() != null);
        View mic = widget.findViewById(R.id.iv_mic);
        await(() -> mic.getVisibility() == View.VISIBLE);
        assertFalse(micMutedInEngine());
        mic.performClick();
        await(() -> !mySeat().get("mic_open").getAsBoolean());
        // Reflection's checked exceptions are rethrown as AssertionError because the await lambda
        // cannot throw them.
        await(() -> {
            try {
                return micMutedInEngine();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Exit starts the finish activity and removes the user from the room's online list and
        // seats; the finish screen repeats the room name.
        widget.findViewById(R.id.tv_exit).performClick();
        Intent end = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiLantaRenFinishActivity.class.getName(), end.getComponent().getClassName());
        assertFalse(rooms().online.get(room).contains(me));
        assertNull(mySeat());
        KiwiLantaRenFinishActivity finish = Robolectric.buildActivity(KiwiLantaRenFinishActivity.class, end).setup().get();
        assertEquals("星光家族的语音房", text(finish.widget, R.id.tv_room_name));
    }

    /** Taps the entry of the room's settings sheet: answers the dialog it opens. */
    private static Dialog setting(LantaRenWidgetHY widget, String key) {
        // key must be one of the sheet's items. Its index in settings.items is used as the adapter
        // position of the row that is clicked.
        widget.findViewById(R.id.tv_setting).performClick();
        LantaRenDetailSettingDialogHY settings = (LantaRenDetailSettingDialogHY) ShadowDialog.getLatestDialog();
        int at = 0;
        while (!key.equals(settings.items.get(at).getKey())) {
            at++;
        }
        layOut(settings.recyclerView, 1200).findViewHolderForAdapterPosition(at).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRoomNameAndModeSavedInTheSettingsShowAfterReentry() {
        // The name is changed in the separate manage activity and the mode in a dialog, whose
        // second item sets 交友.
        roomWith(FamilyState.PATRIARCH);
        LantaRenWidgetHY widget = enter();
        await(() -> "星光家族的语音房".equals(text(widget, R.id.tv_room_name)));
        setting(widget, "room_manage");
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity manage = Robolectric.buildActivity(VoiceRoomManageActivityDialogHY.class, next).setup().get();
        EditText name = manage.findViewById(R.id.et_room_name);
        await(() -> "星光家族的语音房".equals(name.getText().toString()));
        name.setText("午夜电台");
        manage.findViewById(R.id.tv_save).performClick();
        await(() -> "午夜电台".equals(text(widget, R.id.tv_room_name)));
        assertTrue(manage.isFinishing());
        ViewGroup modes = setting(widget, "room_model").findViewById(com.app.base.R.id.ll_items);
        modes.getChildAt(1).performClick();
        await(() -> "交友".equals(text(widget, R.id.tv_room_mode)));

        // After exit and reentry, both values shown come from the server, so they must have been
        // saved there.
        widget.findViewById(R.id.tv_exit).performClick();
        await(() -> widget.getActivity().isFinishing());
        LantaRenWidgetHY again = enter();
        await(() -> "午夜电台".equals(text(again, R.id.tv_room_name)));
        assertEquals("交友", text(again, R.id.tv_room_mode));
    }

    @Test
    public void theNavigatorOpensTheFamilyRoomOnlyWithMicAndCameraJoinsItsChannelAndItsOnlineListShowsWhoIsInside() {
        roomWith(FamilyState.MEMBER);
        // Without granted permissions, routing starts nothing even after the main looper is idled.
        enterThroughNavigator();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        LantaRenWidgetHY widget = enter();
        await(() -> "星光家族的语音房".equals(text(widget, R.id.tv_room_name)));
        assertTrue(rooms().online.get(room).contains(me));
        await(() -> RtcManager.getInstance().isJoined());
        // After entry the RTC manager is expected to be joined and in mode 3, where roomWith had
        // set mode 0.
        assertEquals(3, RtcManager.getInstance().getMode());

        // Tapping the first online avatar opens the rank dialog, whose ll_rank lists one row with
        // the user's nickname.
        layOut((RecyclerView) widget.findViewById(R.id.rv_top_online), 200).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ViewGroup online = Robolectric.buildActivity(VoiceRoomRankActivityDialog0HY.class, next).setup().get().findViewById(R.id.ll_rank);
        await(() -> online.getChildCount() == 1);
        assertEquals("小明", ((TextView) online.getChildAt(0)).getText().toString());
    }

    @Test
    public void anOutsiderIsNotLetInAndATakenSeatIsNotTakenAgain() throws Exception {
        // With role 0 the entry is refused with the 没有权限 toast, the activity finishes, and the
        // server does not list the user online.
        roomWith(0);
        LantaRenWidgetHY outsider = enter();
        await(() -> "没有权限".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(outsider.getActivity().isFinishing());
        assertFalse(rooms().online.get(room).contains(me));

        // Once joined, the user taps the seat the other member took with seat number 1. After a
        // second of idling the user still holds no seat and the member's name remains.
        families().join(family, me, FamilyState.MEMBER);
        String ann = memberInside("安安");
        as(ann, "LantaRenApi/changeRoomSeat", room, 1, "");
        LantaRenWidgetHY widget = enter();
        await(() -> "安安".equals(seatName(widget, 0)));
        seat(widget, 0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(mySeat());
        assertEquals("安安", seatName(widget, 0));
    }

    @Test
    public void leavingBeforeTheEntryIsAnsweredTakesTheUserOutOfTheRoom() {
        // The presenter is driven directly with a view that only records onRoomLeft. exitRoom
        // follows enterRoom without waiting for its answer, yet the server must end with the user
        // not online.
        roomWith(FamilyState.MEMBER);
        AtomicBoolean left = new AtomicBoolean();
        LantaRenPresenter presenter = new LantaRenPresenter(new LantaRenPresenter.LantaRenView() {
            @Override
            public void onRoomLoaded(VoiceRoom loaded) {
            }

            @Override
            public void onMessagesAdded(List<RoomChat> messages) {
            }

            @Override
            public void enterRoom(int roomId) {
            }

            @Override
            public void onRoomLeft(VoiceRoom room) {
                left.set(true);
            }
        });
        presenter.enterRoom(room);
        presenter.exitRoom();
        await(left::get);
        assertFalse(rooms().online.get(room).contains(me));
    }
}
