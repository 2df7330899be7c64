/*
 * Drives the viewer side of a live room in Robolectric. Each test has the test server create an
 * anchor and start a room, logs a viewer in, and opens KiwiSeeLiveActivity the way a tap in the
 * list does. It then checks the screen against the server state: chat, gifts, the PK overlay,
 * kicks and blocks, the room ending, and a room that has already ended. Reads and writes of server
 * state are made while holding the server.state monitor. The @Before sets an RTC app id. The
 * @After closes every screen opened through LiveListJobsTest.screen, which also releases the RTC
 * manager and resets the event tracker.
 */
package k.i.w.i.m.live.seelive;

import static k.i.w.i.m.live.live.LiveRoomJobsTest.call;
import static k.i.w.i.m.live.live.LiveRoomJobsTest.click;
import static k.i.w.i.m.live.live.LiveRoomJobsTest.shown;
import static k.i.w.i.m.live.tab.LiveListJobsTest.find;
import static k.i.w.i.m.live.tab.LiveListJobsTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import k.i.w.i.m.live.R;
import server.LiveEndpoints;
import server.LiveState;

public class SeeLiveJobsTest extends ServerTest {
    @Before
    public void reset() {
        // Sets the app config's RTC app id before each test, because opening a room here joins an
        // RTC channel, which the tests check with RtcManager.isJoined.
        com.app.model.RuntimeData.getInstance().getAppConfig().agoraId = "test-app";
    }

    @org.junit.After
    public void close() {
        // Destroys the screens opened through LiveListJobsTest.screen and resets the RTC and
        // tracker singletons, so no channel or activity carries over into the next test.
        k.i.w.i.m.live.tab.LiveListJobsTest.closeScreens();
    }

    /**
     * Gives the live-room area of the server state; every caller in this class holds the
     * server.state lock while using it.
     */
    static LiveState live() {
        return server.state.area(LiveState.class);
    }

    /** A live room of a new anchor: {room, anchor session}. */
    static JsonObject[] liveRoom() {
        // Creates a user with the same second argument every anchor helper passes, logs that user
        // in, and prepares and then starts a room for them. It returns the started room as [0] and
        // the anchor's session as [1], whose sid lets a test call the API as the anchor.
        synchronized (server.state) {
            JsonObject anchor = server.state.login(server.state.createUser("小美主播", 2).get("id").getAsInt());
            return new JsonObject[]{LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, anchor.get("id").getAsInt())), anchor};
        }
    }

    /** The viewer's room opened as a tap in the list opens it. */
    static KiwiSeeLiveActivity watch(JsonObject room) {
        // Opens the main screen and marks the tracker as logged in, then hands the router a
        // LiveRoomP holding only this room. The intent the router starts is built into a screen
        // that is registered to be closed after the test.
        openMain();
        tracker.AppEventTracker.getInstance().onLogin();
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(Collections.singletonList(new Gson().fromJson(room, Room.class)));
        ServiceLocator.getRouter().showLiveRoom(rooms);
        return k.i.w.i.m.live.tab.LiveListJobsTest.screen(KiwiSeeLiveActivity.class, nextStarted());
    }

    static boolean watching(JsonObject room, int userId) {
        synchronized (server.state) {
            // True while the server's viewer set for this room's id, keyed by the id as a string,
            // contains the user.
            return live().set(live().viewers, room.get("id").getAsString()).contains(userId);
        }
    }

    @Test
    public void aViewerSeesTheAnchorChatsOpensTheGiftPanelAndLeaves() {
        JsonObject[] live = liveRoom();
        JsonObject room = live[0];
        int me = logIn("观众").get("id").getAsInt();
        KiwiSeeLiveActivity screen = watch(room);
        View root = screen.getWindow().getDecorView();
        // Entering the room happens asynchronously, so the test waits for the server to list the
        // viewer before it looks at the video.
        await(() -> watching(room, me));
        ViewGroup video = screen.findViewById(R.id.see_live_video);
        // The remote video is expected as exactly one SurfaceView child of the video container.
        await(() -> video.getChildCount() == 1 && video.getChildAt(0) instanceof SurfaceView);
        assertTrue(rtc.RtcManager.getInstance().isJoined());
        // With one viewer in the room, the online counter must read 1.
        await(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_onine_num)).getText().toString()));

        // Tapping the fake input box brings up the real editor, with et_content and tv_send.
        click(screen.findViewById(R.id.item_inputbox_fake));
        ((EditText) screen.findViewById(R.id.et_content)).setText("主播好美");
        click(screen.findViewById(R.id.tv_send));
        await(() -> find(root, "主播好美"));
        synchronized (server.state) {
            // The sent text must also be the first chat entry the server holds for the room.
            assertEquals("主播好美", live().chat(room.get("id").getAsString()).get(0).get("content").getAsString());
        }
        // The anchor replies through the API using its own sid; error 0 means the server accepted
        // the reply, and it must then reach the viewer's screen.
        assertEquals(0, call(live[1].get("sid").getAsString(), "LiveRoomApi/sendRoomMessage", "chat", room.get("id").getAsString(), "谢谢").get("error").getAsInt());
        await(() -> find(root, "谢谢"));

        click(screen.findViewById(R.id.iv_send_gift));
        View panel = screen.findViewById(R.id.giftview);
        assertEquals(View.VISIBLE, panel.getVisibility());
        android.widget.GridView grid = panel.findViewById(com.bravatro.giftview.R.id.gv_gifts);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        synchronized (server.state) {
            // The viewer is given 100 diamonds only after the gift list has loaded, so that the
            // send below can be paid for.
            server.state.addDiamonds(server.state.users.get(me), 100);
        }
        // Builds the first grid cell's view and clicks it to select the first gift, then sends
        // that gift from the panel.
        grid.getAdapter().getView(0, null, grid).performClick();
        panel.findViewById(com.bravatro.giftview.R.id.tv_send).performClick();
        // Polls the room's diamond_amount under the lock until it reads 10.
        await(() -> {
            synchronized (server.state) {
                return "10".equals(room.get("diamond_amount").getAsString());
            }
        });
        View banner = screen.findViewById(R.id.station_giftView);
        // The gift banner must name the viewer as the sender.
        await(() -> "观众".equals(((TextView) banner.findViewById(R.id.tv_nickname)).getText().toString()));

        // Back asks for confirmation through ExitDialog. Tapping exit finishes the screen, removes
        // the viewer from the server's set and leaves the RTC channel.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shown(app.live.room.ExitDialog.class).findViewById(R.id.tv_exit).performClick();
        await(screen::isFinishing);
        await(() -> !watching(room, me));
        assertFalse(rtc.RtcManager.getInstance().isJoined());
    }

    @Test
    public void aKickedOrBlockedViewerIsPutOutWithTheExitOverlayAndNotLetIn() {
        JsonObject[] live = liveRoom();
        JsonObject room = live[0];
        int me = logIn("观众").get("id").getAsInt();
        KiwiSeeLiveActivity screen = watch(room);
        // The viewer must be both listed on the server and joined to RTC before the kick. The
        // viewer's event channel must also be open so the kick can be pushed to the screen.
        await(() -> watching(room, me) && rtc.RtcManager.getInstance().isJoined());
        await(() -> server.hasEventChannel(me));
        // The anchor sends a kick room message carrying the viewer's id as a string.
        assertEquals(0, call(live[1].get("sid").getAsString(), "LiveRoomApi/sendRoomMessage", "kick", room.get("id").getAsString(), String.valueOf(me)).get("error").getAsInt());
        View exit = screen.findViewById(R.id.exit_room_view);
        // The kick shows exit_room_view with the kick text and drops the RTC channel.
        await(() -> exit.getVisibility() == View.VISIBLE);
        assertEquals("您已被踢出直播间", ((TextView) exit.findViewById(R.id.textView)).getText().toString());
        assertFalse(rtc.RtcManager.getInstance().isJoined());

        synchronized (server.state) {
            // Giving the room a nameplate URL lets the second attempt also check that the overlay
            // shows the nameplate tag.
            room.addProperty("nameplate_url", server.url() + "/nameplate.png");
        }
        // Opening the room again after the kick lands straight on the exit overlay, without
        // joining the room or the channel.
        KiwiSeeLiveActivity again = watch(room);
        View exitAgain = again.findViewById(R.id.exit_room_view);
        await(() -> exitAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, exitAgain.findViewById(R.id.svga_nameplate_tag).getVisibility());
        assertFalse(watching(room, me));
        assertFalse(rtc.RtcManager.getInstance().isJoined());

        int blocked = logIn("被拉黑的观众").get("id").getAsInt();
        // A second viewer logs in, and the anchor calls MainApi/fetchGeneralByIndex with that
        // viewer's id. Watching then shows the block text instead of entering the room.
        assertEquals(0, call(live[1].get("sid").getAsString(), "MainApi/fetchGeneralByIndex", String.valueOf(blocked)).get("error").getAsInt());
        View exitBlocked = watch(room).findViewById(R.id.exit_room_view);
        await(() -> exitBlocked.getVisibility() == View.VISIBLE);
        assertEquals("您已被对方拉黑", ((TextView) exitBlocked.findViewById(R.id.textView)).getText().toString());
        assertFalse(watching(room, blocked));
        assertFalse(rtc.RtcManager.getInstance().isJoined());
    }

    @Test
    public void aViewerSeesThePkOverlayThroughItsPhases() {
        JsonObject[] a = liveRoom();
        JsonObject[] b;
        synchronized (server.state) {
            // Short round and punishment lengths let the PK pass through all its phases within the
            // test's waits.
            live().roundSeconds = 3;
            live().punishSeconds = 2;
            JsonObject anchor = server.state.login(server.state.createUser("主播乙", 2).get("id").getAsInt());
            b = new JsonObject[]{LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, anchor.get("id").getAsInt())), anchor};
        }
        int me = logIn("观众").get("id").getAsInt();
        KiwiSeeLiveActivity screen = watch(a[0]);
        await(() -> watching(a[0], me));
        await(() -> server.hasEventChannel(me));
        // Anchor A invites anchor B into room A, and B accepts using the fight_id from the invite
        // reply.
        JsonObject invite = call(a[1].get("sid").getAsString(), "LiveRoomApi/getLiveFight", "invite", b[1].get("id").getAsString(), a[0].get("id").getAsString());
        call(b[1].get("sid").getAsString(), "LiveRoomApi/getLiveFight", "accept", invite.get("fight_id").getAsString(), b[0].get("id").getAsString());
        JsonObject gift = new JsonObject();
        gift.addProperty("content", "送出了火箭");
        synchronized (server.state) {
            // A gift worth 20 from the viewer arrives in room A, so A's side scores 20.
            LiveEndpoints.giftArrived(server, a[0].get("id").getAsString(), me, 20, gift);
        }
        View pk = screen.findViewById(R.id.see_live_pk_view);
        // The phases are checked in order: the timer row appears, our side's score reads 20, the
        // result image shows, and finally the whole PK view is gone.
        await(() -> pk.getVisibility() == View.VISIBLE && pk.findViewById(R.id.rl_pk_time).getVisibility() == View.VISIBLE);
        await(() -> "我方 20".equals(((TextView) pk.findViewById(R.id.tv_our_contribution)).getText().toString()));
        await(() -> pk.findViewById(R.id.iv_pk_my_result).getVisibility() == View.VISIBLE);
        await(() -> pk.getVisibility() == View.GONE);
    }

    @Test
    public void whenTheAnchorEndsTheViewersEndScreenShowsTheAnchorAndOtherRooms() {
        JsonObject[] a = liveRoom();
        JsonObject[] b;
        synchronized (server.state) {
            JsonObject anchor = server.state.login(server.state.createUser("主播乙", 2).get("id").getAsInt());
            b = new JsonObject[]{LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, anchor.get("id").getAsInt())), anchor};
        }
        int me = logIn("观众").get("id").getAsInt();
        KiwiSeeLiveActivity screen = watch(a[0]);
        await(() -> watching(a[0], me));
        // The anchor closes room A. The viewer's screen finishes, and the next started intent must
        // be the end screen.
        assertEquals(0, call(a[1].get("sid").getAsString(), "LiveRoomApi/closeRoom", a[0].get("id").getAsString()).get("error").getAsInt());
        await(screen::isFinishing);
        android.content.Intent end = nextStarted();
        assertEquals(k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity.class.getName(), end.getComponent().getClassName());
        android.app.Activity finish = k.i.w.i.m.live.tab.LiveListJobsTest.screen(k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity.class, end);
        // The end screen names the anchor of the closed room and lists other live rooms, here
        // anchor B's.
        await(() -> "小美主播".equals(((TextView) finish.findViewById(R.id.tv_nickname)).getText().toString()));
        View other = await(() -> find(finish.getWindow().getDecorView(), "主播乙"));
        // Climbs from the name's TextView to the item directly under the RecyclerView, which is
        // the view that takes the click.
        while (!(other.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            other = (View) other.getParent();
        }
        click(other);
        assertEquals(KiwiSeeLiveActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The tap caches the opened list under live_rooms, and its selected entry must be room B.
        LiveRoomP opened = app.api.ApiLocator.getAppFacade().readCachedValue("live_rooms", false);
        assertEquals(b[0].get("id").getAsString(), opened.getRooms().get(opened.getSelectIndex()).getId());
    }

    @Test
    public void aRoomAlreadyEndedShowsTheCloseOverlay() {
        JsonObject room = liveRoom()[0];
        synchronized (server.state) {
            // Marks the room ended on the server before the viewer opens it, so the screen shows
            // live_close_view and names the anchor.
            room.addProperty("status", LiveState.ENDED);
        }
        logIn("观众");
        KiwiSeeLiveActivity screen = watch(room);
        View closed = screen.findViewById(R.id.live_close_view);
        await(() -> closed.getVisibility() == View.VISIBLE);
        assertEquals("小美主播", ((TextView) closed.findViewById(R.id.tv_nickname)).getText().toString());
        // Tapping back-home finishes the screen at once, so the test asserts without waiting.
        closed.findViewById(R.id.tv_backhome).performClick();
        assertTrue(screen.isFinishing());
    }
}
