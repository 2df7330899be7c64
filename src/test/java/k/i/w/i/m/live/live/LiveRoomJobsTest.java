/*
 * Robolectric tests of the anchor's side of a live broadcast: the prepare dialog with its notice,
 * preview and countdown, a broadcast left open from before, and the room screen with viewers,
 * chat, gifts, entrance banners, menus and closing. Rooms and users are seeded through
 * LiveEndpoints and LiveState while holding the server.state lock. Tests move the UI along by
 * clicks and by advancing the main looper. Other users act through call, which hits the server's
 * HTTP endpoints with their session ids. Before each test, camera and audio permissions and an RTC
 * app id are set, and after each test the open screens are closed.
 */
package k.i.w.i.m.live.live;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.activity.AppStartTest;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LivePrepareDialogKiwi;
import server.LiveEndpoints;
import server.LiveState;

public class LiveRoomJobsTest extends ServerTest {
    /**
     * Grants camera and record-audio permissions up front, so permission checks made by the
     * prepare flow pass.
     */
    @Before
    public void reset() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The RTC app id is a setting of the build (app.agora.id); the RTC stand-in wants one.
        com.app.model.RuntimeData.getInstance().getAppConfig().agoraId = "test-app";
    }

    @org.junit.After
    public void close() {
        k.i.w.i.m.live.tab.LiveListJobsTest.closeScreens();
    }

    /**
     * The live-room area of the shared server state. Callers compare values from it while holding
     * the server.state lock.
     */
    static LiveState live() {
        return server.state.area(LiveState.class);
    }

    /**
     * Polls until a dialog of the given type is currently showing and returns the first one found.
     * Dialogs that were shown and later dismissed are skipped by the isShowing check, so a fresh
     * dialog of a reused type is found.
     */
    public static <T extends Dialog> T shown(Class<T> type) {
        return await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    return type.cast(d);
                }
            }
            return null;
        });
    }

    /**
     * From the main screen it taps the view tagged live, waits for the start-live button to exist
     * and taps it, and then waits for the prepare dialog.
     */
    static LivePrepareDialogKiwi openPrepare() {
        MainActivity main = openMain();
        main.getWindow().getDecorView().findViewWithTag("live").performClick();
        await(() -> main.<View>findViewById(R.id.start_live)).performClick();
        return shown(LivePrepareDialogKiwi.class);
    }

    @Test
    public void preparingCountsDownAndEntersTheAnchorsRoomLive() {
        int me = logIn("主播").get("id").getAsInt();
        LivePrepareDialogKiwi prepare = openPrepare();
        // Opening the prepare flow first shows a confirm dialog whose text is the server's live
        // notice.
        com.app.dialog.ConfirmDialog2 notice = shown(com.app.dialog.ConfirmDialog2.class);
        assertEquals(live().liveNotice, ((TextView) notice.findViewById(com.app.base.R.id.tv_content)).getText().toString());
        View video = prepare.findViewById(R.id.video_view_container);
        // The camera preview is attached as exactly one child of the video container.
        await(() -> ((android.view.ViewGroup) video).getChildCount() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        prepare.findViewById(R.id.ll_prepare_live).performClick();
        // One second after the tap the countdown reads 2. Three more seconds let it run out and
        // start the room screen, and the server then reports the anchor's room as LIVE.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", ((TextView) prepare.findViewById(R.id.tv_count_down_timer)).getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent room = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiStartLiveActivity.class.getName(), room.getComponent().getClassName());
        synchronized (server.state) {
            assertEquals(LiveState.LIVE, live().roomOf(me).get("status").getAsInt());
        }
    }

    @Test
    public void faceAttributesStartOnePreviewAndTheStartNeedsNoLoadedRoom() {
        int me = logIn("主播").get("id").getAsInt();
        synchronized (server.state) {
            // Adds face attributes to the prepared room on the server, so the dialog receives them
            // when it loads the room.
            LiveEndpoints.prepare(server.state, me).addProperty("face_attributes", "beauty");
        }
        LivePrepareDialogKiwi prepare = openPrepare();
        android.view.ViewGroup video = prepare.findViewById(R.id.video_view_container);
        await(() -> video.getChildCount() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three more seconds the container still has one child, so only one preview was
        // started.
        assertEquals(1, video.getChildCount());
        ((app.live.room.LivePresenter) prepare.getPresenter()).room = null;
        prepare.findViewById(R.id.ll_prepare_live).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent room = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiStartLiveActivity.class.getName(), room.getComponent().getClassName());
    }

    @Test
    public void aBroadcastStillOpenIsClosedWhenTheAnchorCancels() {
        JsonObject me = logIn("主播");
        JsonObject room;
        synchronized (server.state) {
            // A room is prepared and started on the server before the app opens, so the prepare
            // flow finds a broadcast that is still open.
            room = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me.get("id").getAsInt()));
        }
        openPrepare();
        com.app.dialog.ConfirmDialog2 error = shown(com.app.dialog.ConfirmDialog2.class);
        assertEquals("你还有一场直播没有结束，要先关闭它吗？", ((TextView) error.findViewById(com.app.base.R.id.tv_content)).getText().toString());
        // Cancelling the question closes the old broadcast. The room object is the one held in
        // server state, so its status is read directly under the lock until it is ENDED.
        error.findViewById(com.app.base.R.id.tv_cancel).performClick();
        await(() -> {
            synchronized (server.state) {
                return room.get("status").getAsInt() == LiveState.ENDED;
            }
        });
    }

    /** Calls an endpoint of the server as the user of the session, as the app's HttpApi does. */
    public static JsonObject call(String sid, String endpoint, Object... args) {
        // Setting doOutput makes HttpURLConnection send a POST. The body is the arguments as a
        // JSON array and the session id goes in the query. The reply must be a JSON object. Any
        // IOException, including the one that getInputStream throws for an error status, fails the
        // test as an AssertionError.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppStartTest.server.url() + "/api/" + endpoint + "?sid=" + sid).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(new com.google.gson.Gson().toJson(args).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The anchor's room opened as going live opens it (the navigator's showRoom with the started room). */
    public static KiwiStartLiveActivity openRoom(JsonObject room) {
        // The server's room JSON is turned into the app's Room bean and passed to the router. The
        // started intent is then built into a running screen.
        app.api.ServiceLocator.getRouter().showRoom(new com.google.gson.Gson().fromJson(room, com.app.model.protocol.bean.Room.class));
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return k.i.w.i.m.live.tab.LiveListJobsTest.screen(KiwiStartLiveActivity.class, intent);
    }

    @Test
    public void theAnchorsRoomShowsViewersChatAndGiftsAndClosingEndsIt() {
        JsonObject me = logIn("主播");
        JsonObject room;
        JsonObject viewer;
        synchronized (server.state) {
            room = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me.get("id").getAsInt()));
            viewer = server.state.login(server.state.createUser("观众甲", 1).get("id").getAsInt());
        }
        openMain();
        tracker.AppEventTracker.getInstance().onLogin();
        KiwiStartLiveActivity screen = openRoom(room);
        // The test waits until the server holds an event channel for the anchor and RTC has
        // joined. Events sent before that point could not reach the screen.
        await(() -> server.hasEventChannel(me.get("id").getAsInt()));
        View root = screen.getWindow().getDecorView();
        await(() -> rtc.RtcManager.getInstance().isJoined());
        // Frames wait, so the viewer's entry stays on screen instead of sliding through at once.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The viewer enters over HTTP, and the room screen must show the viewer's name in the
        // entrance area.
        call(viewer.get("sid").getAsString(), "LiveRoomApi/enterRoom", room.get("id").getAsInt(), "");
        await(() -> k.i.w.i.m.live.tab.LiveListJobsTest.find(screen.findViewById(R.id.ll_vip_message), "观众甲"));
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        // Each poll advances the main looper by 200 ms until the online count reads 1.
        await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return "1".equals(((TextView) screen.findViewById(R.id.tv_onine_num)).getText().toString());
        });

        // An error of 0 means the server accepted the chat message, which must then appear on
        // screen.
        assertEquals(0, call(viewer.get("sid").getAsString(), "LiveRoomApi/sendRoomMessage", "chat", room.get("id").getAsString(), "主播好").get("error").getAsInt());
        await(() -> k.i.w.i.m.live.tab.LiveListJobsTest.find(root, "主播好"));

        synchronized (server.state) {
            // The gift costs 10 and the viewer gets exactly 10 diamonds, enough for one gift.
            server.state.area(server.GiftState.class).addGift("rose", "玫瑰", 10, "normal");
            server.state.addDiamonds(server.state.users.get(viewer.get("id").getAsInt()), 10);
        }
        assertEquals(0, call(viewer.get("sid").getAsString(), "GiftApi/sendGiftCombo", "room", room.get("id").getAsString(), me.get("id").getAsString(), "rose", 1).get("error").getAsInt());
        View station = screen.findViewById(R.id.station_giftView);
        await(() -> "观众甲".equals(((TextView) station.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("送出了玫瑰", ((TextView) station.findViewById(R.id.tv_desc)).getText().toString());
        View topGivers = screen.findViewById(R.id.recyclerView_online_list);
        // The top-givers list is laid out at height 200 on each poll until the viewer's total of
        // 10 appears.
        await(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return k.i.w.i.m.live.tab.LiveListJobsTest.find(layOut(topGivers, 200), "10");
        });

        screen.findViewById(R.id.iv_close).performClick();
        // Other ConfirmDialog2 instances may be showing, so the dialog is picked by its closing
        // question.
        Dialog confirm = await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof com.app.dialog.ConfirmDialog2 && d.isShowing()
                && "确定要关闭直播吗？".equals(((TextView) d.findViewById(com.app.base.R.id.tv_content)).getText().toString())).findFirst().orElse(null));
        confirm.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(screen::isFinishing);
        synchronized (server.state) {
            assertEquals(LiveState.ENDED, room.get("status").getAsInt());
            // After confirming, the room ends with 10 diamonds earned, the price of the single
            // gift.
            assertEquals("10", room.get("diamond_amount").getAsString());
        }
        Intent finish = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity.class.getName(), finish.getComponent().getClassName());
        android.app.Activity summary = k.i.w.i.m.live.tab.LiveListJobsTest.screen(k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity.class, finish);
        TextView earnings = summary.findViewById(R.id.tv_diamond_earnings);
        await(() -> "10".equals(earnings.getText().toString()));
        // The summary shows one viewer, the room's duration text as the server computed it, and
        // the viewer's name in its list.
        assertEquals("1", ((TextView) summary.findViewById(R.id.tv_live_look_num)).getText().toString());
        assertEquals(room.get("duration_text").getAsString(), ((TextView) summary.findViewById(R.id.tv_live_time)).getText().toString());
        await(() -> k.i.w.i.m.live.tab.LiveListJobsTest.find(summary.getWindow().getDecorView(), "观众甲"));
    }

    @Test
    public void aNobleEntranceWithoutItsBackgroundDoesNotHoldUpTheNextEntrance() {
        JsonObject me = logIn("主播");
        JsonObject room;
        JsonObject noble;
        JsonObject viewer;
        synchronized (server.state) {
            room = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me.get("id").getAsInt()));
            noble = server.state.login(server.state.createUser("贵族甲", 1).get("id").getAsInt());
            // Noble level 3 is set directly on the server's user record, so the entrance is
            // treated as a noble's.
            server.state.users.get(noble.get("id").getAsInt()).addProperty("noble_level", 3);
            viewer = server.state.login(server.state.createUser("观众乙", 1).get("id").getAsInt());
        }
        openMain();
        tracker.AppEventTracker.getInstance().onLogin();
        KiwiStartLiveActivity screen = openRoom(room);
        await(() -> server.hasEventChannel(me.get("id").getAsInt()));
        await(() -> rtc.RtcManager.getInstance().isJoined());
        android.view.ViewGroup entries = screen.findViewById(R.id.ll_vip_message);
        call(noble.get("sid").getAsString(), "LiveRoomApi/enterRoom", room.get("id").getAsInt(), "");
        // The first child of the entrance area is hidden (GONE) while the noble's name is present,
        // meaning the noble entrance is shown without its background.
        await(() -> k.i.w.i.m.live.tab.LiveListJobsTest.find(entries, "贵族甲") != null
                && entries.getChildAt(0).getVisibility() == View.GONE);
        // Frames wait, so the next entry stays on screen instead of sliding through at once.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            call(viewer.get("sid").getAsString(), "LiveRoomApi/enterRoom", room.get("id").getAsInt(), "");
            await(() -> k.i.w.i.m.live.tab.LiveListJobsTest.find(entries, "观众乙"));
        } finally {
            // Frames are resumed even if the wait fails, so later tests do not run with the
            // Choreographer paused.
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
    }

    /** A tap a moment after the last one (the app's click listeners drop double taps). */
    public static void click(View view) {
        // Advances the main looper one second before tapping, so the click is not dropped as a
        // double tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Climbs from a view to the row directly under a RecyclerView, so a click reaches the row's
     * own listener. The view must have a RecyclerView ancestor.
     */
    static View item(View text) {
        View v = text;
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Waits until the dialog's window holds a view with the text and returns that view.
     */
    static View shownText(Dialog dialog, String text) {
        return await(() -> k.i.w.i.m.live.tab.LiveListJobsTest.find(dialog.getWindow().getDecorView(), text));
    }

    @Test
    public void theAnchorsDialogsListViewersGiversManagersAndSwitchPkOff() {
        JsonObject me = logIn("主播");
        JsonObject room;
        int viewer;
        int giver;
        synchronized (server.state) {
            room = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me.get("id").getAsInt()));
            viewer = server.state.createUser("观众甲", 1).get("id").getAsInt();
            giver = server.state.createUser("土豪乙", 1).get("id").getAsInt();
            String id = room.get("id").getAsString();
            // The viewer is put in both the viewer set and the manager set of the room. The other
            // user is given a contribution of 99, so the ranking has an entry.
            live().set(live().viewers, id).add(viewer);
            live().set(live().managers, id).add(viewer);
            live().contributions.computeIfAbsent(id, k -> new java.util.HashMap<>()).put(giver, 99);
        }
        openMain();
        KiwiStartLiveActivity screen = openRoom(room);
        // The room screen is ready once the top info is visible and shows the anchor's nickname.
        await(() -> screen.findViewById(R.id.ll_top_info).getVisibility() == View.VISIBLE
                && "主播".equals(((TextView) screen.findViewById(R.id.tv_nick_name)).getText().toString()));

        click(screen.findViewById(R.id.tv_onine_num));
        shownText(shown(k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi.class), "观众甲");

        click(screen.findViewById(R.id.ll_top_info));
        shownText(shown(k.i.w.i.m.live.ranking.LiveRankingDialogKiwi.class), "土豪乙");

        click(screen.findViewById(R.id.iv_menu));
        k.i.w.i.m.live.dialog.MoreMenuDialogKiwi menu = shown(k.i.w.i.m.live.dialog.MoreMenuDialogKiwi.class);
        // The menu entry is found by its text and clicked through its row. The manager list that
        // opens must name the viewer.
        click(item(shownText(menu, "场控列表")));
        shownText(shown(k.i.w.i.m.live.managerandbannder.MABDialogKiwi.class), "观众甲");

        click(screen.findViewById(R.id.iv_menu));
        // Switching PK off asks for confirmation. Once it is confirmed, the room's fight_status on
        // the server becomes 0.
        click(item(shownText(shown(k.i.w.i.m.live.dialog.MoreMenuDialogKiwi.class), "关闭PK")));
        com.app.dialog.ConfirmDialog confirm = shown(com.app.dialog.ConfirmDialog.class);
        confirm.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> {
            synchronized (server.state) {
                return room.get("fight_status").getAsInt() == 0;
            }
        });
    }
}
