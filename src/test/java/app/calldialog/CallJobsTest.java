/*
 * Runs call flows against the ServerTest server. The other side of each call is a second server
 * user driven by direct HTTP posts, while the app reacts through its screens and singletons. setUp
 * logs the app's user in and waits for its event channel. The tests cover answering and hanging up
 * an incoming call, the checks and endings of an outgoing call, and saved beauty settings reaching
 * a video call.
 */
package app.calldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import app.api.ServiceLocator;
import callholder.CallDialogHolder;
import callholder.CallWindow;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import rtc.RtcManager;
import server.CallState;

/** 1:1 calls between the app's user and another user whose phone is played by plain requests. */
public class CallJobsTest extends ServerTest {
    private int me;
    private Activity screen;

    @Before
    public void setUp() {
        // A call left open by an earlier test would otherwise still be current here.
        CallWindow.getInstance().close();
        me = logIn("小明").get("id").getAsInt();
        RuntimeData.getInstance().isLogin = true;
        RuntimeData.getInstance().getAppConfig().agoraId = "rtc-stand-in";
        tracker.AppEventTracker.getInstance().onLogin();
        app.event.AppEventTracker.getInstance().start();
        // Waits until the server holds an event channel for this user, so events the tests cause
        // have somewhere to go.
        await(() -> server.hasEventChannel(me));
        screen = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
    }

    /** Another user, logged in on their own phone: answers its session id. */
    private static String phone(String nickname) {
        // Holds the server.state lock, so creating and logging in the user happen as one step for
        // other holders of that lock.
        synchronized (server.state) {
            return server.state.login(server.state.createUser(nickname, 0).get("id").getAsInt()).get("sid").getAsString();
        }
    }

    private static int id(String sid) {
        return server.state.userBySid(sid).get("id").getAsInt();
    }

    private static JsonObject as(String sid, String endpoint, Object... args) throws Exception {
        JsonArray body = new JsonArray();
        for (Object arg : args) {
            // The arguments become a JSON array body. A JsonObject goes in as it is and anything
            // else goes through Gson, so a String becomes a JSON string.
            body.add(arg instanceof JsonObject ? (JsonObject) arg : new Gson().toJsonTree(arg));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.url() + "/api/" + endpoint + "?sid=" + sid))
                .timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    private static User user(int id) {
        return new Gson().fromJson(server.state.users.get(id), User.class);
    }

    private static String status(String callId) {
        return server.state.agoraDialogs.get(callId).get("action").getAsString();
    }

    @Test
    public void anIncomingCallRingsIsAcceptedTicksAndIsHungUp() throws Exception {
        String her = phone("小红");
        JsonObject receiver = new JsonObject();
        receiver.addProperty("id", me);
        JsonObject request = new JsonObject();
        request.addProperty("type", "audio");
        request.add("receiver", receiver);
        // The other user starts an audio call to the app's user directly on the server; the reply
        // holds the new call's id.
        String callId = as(her, "ChatDialogApi/saveAgoraDialog", request).get("id").getAsString();

        // The ring reaches the app asynchronously, so the test waits for the confirm button before
        // tapping it.
        await(() -> screen.findViewById(R.id.tv_confirm));
        screen.findViewById(R.id.tv_confirm).performClick();
        await(() -> CallWindow.getInstance().isConnected());
        assertEquals("accept", status(callId));
        // The caller reports joining, as its phone would. The wait then needs both sides' reports
        // and at least one heartbeat.
        as(her, "ChatDialogApi/submitReport", callId, String.valueOf(id(her)), "in", "channel-" + callId, "", "");
        CallState calls = server.state.area(CallState.class);
        await(() -> calls.reportsOf(callId).size() == 2 && calls.heartbeats.getOrDefault(callId, 0) > 0);
        assertTrue(calls.reportsOf(callId).stream().anyMatch(r -> r.get("agora_id").getAsString().equals(String.valueOf(me))
                && "in".equals(r.get("status").getAsString())));
        // The asserted state is 2 while connected and 0 after hang-up. Test two sees 1 while an
        // outgoing call waits for an answer.
        assertEquals(2, RtcManager.getCallState().getState());

        screen.findViewById(R.id.tv_hang_up).performClick();
        await(() -> "close".equals(status(callId)));
        assertEquals(0, RtcManager.getCallState().getState());
        assertNull(screen.findViewById(R.id.tv_hang_up));
        // Once the call is closed, the caller's heartbeat request gets the ended-call message as
        // its error reason.
        assertEquals("通话已结束", as(her, "ChatDialogApi/getReportHeart", callId).get("error_reason").getAsString());
        // Ending the call starts the rating screen with the call id in the str extra.
        Intent rating = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(callId, rating.getStringExtra("str"));
    }

    @Test
    public void aPlacedCallNeedsABalanceAFreeCalleeAndEndsOnRejectOrAfterSixtySeconds() throws Exception {
        String her = phone("小红");
        CallWindow.getInstance().placeCall(user(id(her)), "video");
        // The app's user has no balance, so the video call stops at the recharge dialog and no
        // call record is written.
        await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertEquals(0, server.state.agoraDialogs.size());

        String busy = phone("小刚");
        synchronized (server.state) {
            // A running call between two other users makes the callee busy, so the next call
            // brings the busy toast and leaves no current call.
            server.state.addAgoraDialog("other", id(busy), id(phone("小丽")), "audio");
        }
        CallWindow.getInstance().placeCall(user(id(busy)), "audio");
        await(() -> "对方正在通话中，请稍后再拨".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> CallWindow.getInstance().getCurrent() == null);

        CallWindow.getInstance().placeCall(user(id(her)), "audio");
        String callId = await(() -> CallWindow.getInstance().getCurrent() == null ? null : CallWindow.getInstance().getCurrent().getId());
        assertEquals(1, RtcManager.getCallState().getState());
        // The callee rejects through the invite endpoint, which ends the call in the app with the
        // rejection toast.
        as(her, "ChatDialogApi/getAgoraInvite", callId, "reject");
        await(() -> CallWindow.getInstance().getCurrent() == null);
        assertEquals("对方已拒绝", ShadowToast.getTextOfLatestToast());

        CallWindow.getInstance().placeCall(user(id(her)), "audio");
        String second = await(() -> CallWindow.getInstance().getCurrent() == null ? null : CallWindow.getInstance().getCurrent().getId());
        // Advancing the main looper by RING_MILLIS lets the unanswered ring run out, and the
        // server closes the call with reason timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallWindow.RING_MILLIS));
        await(() -> "close".equals(status(second)));
        assertEquals("timeout", server.state.agoraDialogs.get(second).get("reason").getAsString());
        assertNull(CallWindow.getInstance().getCurrent());
    }

    @Test
    public void aVideoCallJoinsOnTheVideoEngineWithTheBeautySettingsAndItsJoinStatusReachesTheCallWindow() throws Exception {
        // The activity that hideAll starts is rebuilt from its intent as
        // BeautyOptionsSettingActivity.
        ServiceLocator.getRouter().hideAll();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity settings = Robolectric.buildActivity(BeautyOptionsSettingActivity.class, next).setup().get();
        SeekBar level = settings.findViewById(com.app.calldialog.R.id.sb_value);
        // One seek bar serves every option: it shows 100 at first, 50 for redness and 100 again
        // for smoothness.
        assertEquals(100, level.getProgress());
        settings.findViewById(com.app.calldialog.R.id.tv_redness).performClick();
        assertEquals(50, level.getProgress());
        level.setProgress(20);
        // Calls the listener with fromUser true, as a drag would, and the saved redness becomes
        // 20.
        shadowOf(level).getOnSeekBarChangeListener().onProgressChanged(level, 20, true);
        assertEquals(20, SPManager.getInstance().getInt("redness", 50));
        settings.findViewById(com.app.calldialog.R.id.tv_smoothness).performClick();
        assertEquals(100, level.getProgress());

        String her = phone("小红");
        synchronized (server.state) {
            server.state.addDiamonds(server.state.userBySid(her), 1000);
        }
        JsonObject receiver = new JsonObject();
        receiver.addProperty("id", me);
        JsonObject request = new JsonObject();
        request.addProperty("type", "video");
        request.add("receiver", receiver);
        String callId = as(her, "ChatDialogApi/saveAgoraDialog", request).get("id").getAsString();
        // The dialog is looked up on the current activity instead of screen, because another
        // activity was started above.
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        await(() -> current.findViewById(R.id.tv_confirm));
        current.findViewById(R.id.tv_confirm).performClick();
        CallState calls = server.state.area(CallState.class);
        await(() -> calls.reportsOf(callId).stream().anyMatch(r -> r.get("agora_id").getAsString().equals(String.valueOf(me))
                && "in".equals(r.get("status").getAsString())));
        assertTrue(RtcManager.getInstance().isOnVideoCall());
        // The presenter reads redness 20, the value saved through the settings screen.
        assertEquals(20, CallDialogHolder.callDialogPresenter.getRedness());
        CallWindow.getInstance().hangUp();
        await(() -> "close".equals(status(callId)));
    }
}
