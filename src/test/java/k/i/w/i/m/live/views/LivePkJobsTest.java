/*
 * Runs a PK between two anchors, once from the inviting side and once from the invited side, on
 * KiwiStartLiveActivity opened with openRoom. The logged-in user is anchor A, whose room is
 * started on the test server. Anchor B exists only on the server and acts through API calls with
 * its session sid. fight() reads a fight from server state, and the tests poll its state field to
 * see what the client sent.
 */
package k.i.w.i.m.live.views;

import static android.os.Looper.getMainLooper;
import static k.i.w.i.m.live.live.LiveRoomJobsTest.call;
import static k.i.w.i.m.live.live.LiveRoomJobsTest.click;
import static k.i.w.i.m.live.live.LiveRoomJobsTest.openRoom;
import static k.i.w.i.m.live.live.LiveRoomJobsTest.shown;
import static k.i.w.i.m.live.tab.LiveListJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.InviteAgainDialog;
import k.i.w.i.m.live.dialog.pk_invite.LiveInviteConfirmDialog;
import k.i.w.i.m.live.dialog.pk_invite.LivePKInviteDialog;
import server.LiveEndpoints;
import server.LiveState;

public class LivePkJobsTest extends ServerTest {
    @Before
    public void reset() {
        com.app.model.RuntimeData.getInstance().getAppConfig().agoraId = "test-app";
    }

    @org.junit.After
    public void close() {
        k.i.w.i.m.live.tab.LiveListJobsTest.closeScreens();
    }

    static LiveState live() {
        return server.state.area(LiveState.class);
    }

    /** A live anchor with a session: {room, session}. */
    static JsonObject[] anchor(String name) {
        synchronized (server.state) {
            JsonObject session = server.state.login(server.state.createUser(name, 2).get("id").getAsInt());
            return new JsonObject[]{LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, session.get("id").getAsInt())), session};
        }
    }

    static JsonObject fight() {
        synchronized (server.state) {
            // Reduces to the last fight in the map's iteration order, or null when there are none;
            // the tests treat it as the latest fight.
            return live().fights.values().stream().reduce((a, b) -> b).orElse(null);
        }
    }

    @Test
    public void aPkRunsFromInviteToResultAndOneMoreRoundIsAsked() {
        JsonObject me = logIn("主播甲");
        JsonObject[] other = anchor("主播乙");
        JsonObject myRoom;
        int giver;
        synchronized (server.state) {
            // Short round and punishment lengths keep the whole PK, including the extra round,
            // within the test's waits.
            live().roundSeconds = 10;
            live().punishSeconds = 3;
            myRoom = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me.get("id").getAsInt()));
            // A separate user who will give a gift in B's room.
            giver = server.state.createUser("土豪", 1).get("id").getAsInt();
        }
        openMain();
        tracker.AppEventTracker.getInstance().onLogin();
        KiwiStartLiveActivity screen = openRoom(myRoom);
        // A's event channel must be open before B's accept can be pushed to this screen.
        await(() -> server.hasEventChannel(me.get("id").getAsInt()));

        click(screen.findViewById(R.id.iv_pk));
        LivePKInviteDialog invite = shown(LivePKInviteDialog.class);
        View name = await(() -> find(invite.getWindow().getDecorView(), "主播乙"));
        View row = name;
        // Climbs from B's name to the row that holds an invite button.
        while (row.findViewById(R.id.tv_invite) == null) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.tv_invite));
        await(() -> fight() != null && "invited".equals(fight().get("state").getAsString()));

        String fightId = fight().get("fight_id").getAsString();
        // B accepts the invite the client created, using that fight's id and B's room id.
        assertEquals(0, call(other[1].get("sid").getAsString(), "LiveRoomApi/getLiveFight", "accept", fightId, other[0].get("id").getAsString()).get("error").getAsInt());
        View pk = screen.findViewById(R.id.live_pk_view);
        await(() -> pk.getVisibility() == View.VISIBLE);
        await(() -> "主播乙".equals(((TextView) pk.findViewById(R.id.tv_pk_other_nickname)).getText().toString()));
        await(() -> pk.findViewById(R.id.ll_pk_contribution).getVisibility() == View.VISIBLE);
        JsonObject gift = new JsonObject();
        gift.addProperty("content", "送出了火箭");
        synchronized (server.state) {
            // A gift worth 30 lands in B's room, so the other side's total reads 30 and the giver
            // appears in B's contribution list.
            LiveEndpoints.giftArrived(server, other[0].get("id").getAsString(), giver, 30, gift);
        }
        await(() -> "30 对方".equals(((TextView) pk.findViewById(R.id.tv_others_contribution)).getText().toString()));
        androidx.recyclerview.widget.RecyclerView givers = pk.findViewById(R.id.recyclerview_other_contribution);
        await(() -> givers.getChildCount() > 0);
        // Tapping a giver opens the ranking dialog, which must list the giver by name.
        click(givers.getChildAt(0));
        k.i.w.i.m.live.dialog.pk_rank.LivePKRankingDialog ranking = shown(k.i.w.i.m.live.dialog.pk_rank.LivePKRankingDialog.class);
        await(() -> find(ranking.getWindow().getDecorView(), "土豪"));
        ranking.dismiss();

        // When the round ends, InviteAgainDialog shows next to the result image. Accepting it
        // creates a new fight, with a different fight_id, in state invited.
        InviteAgainDialog again = shown(InviteAgainDialog.class);
        assertEquals(View.VISIBLE, pk.findViewById(R.id.iv_pk_my_result).getVisibility());
        again.findViewById(R.id.tv_accept).performClick();
        await(() -> !fightId.equals(fight().get("fight_id").getAsString()) && "invited".equals(fight().get("state").getAsString()));

        await(() -> {
            // Advances the main looper 100 ms on each poll, so the punishment countdown can run
            // out and the PK view is hidden.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return pk.getVisibility() != View.VISIBLE;
        });
    }

    @Test
    public void anInvitedAnchorSeesTheCountdownAndRefuses() {
        JsonObject me = logIn("主播甲");
        JsonObject[] other = anchor("主播乙");
        JsonObject myRoom;
        synchronized (server.state) {
            myRoom = LiveEndpoints.start(server.state, LiveEndpoints.prepare(server.state, me.get("id").getAsInt()));
        }
        openMain();
        tracker.AppEventTracker.getInstance().onLogin();
        openRoom(myRoom);
        await(() -> server.hasEventChannel(me.get("id").getAsInt()));
        // B invites A into B's room, and A's screen then shows LiveInviteConfirmDialog with B's
        // name.
        assertEquals(0, call(other[1].get("sid").getAsString(), "LiveRoomApi/getLiveFight", "invite", me.get("id").getAsString(), other[0].get("id").getAsString()).get("error").getAsInt());
        LiveInviteConfirmDialog confirm = shown(LiveInviteConfirmDialog.class);
        assertEquals("主播乙", ((TextView) confirm.findViewById(R.id.tv_name)).getText().toString());
        // After two seconds of looper time, the refuse label begins with a bracketed countdown.
        // Tapping it sets the fight to refuse on the server.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView refuse = confirm.findViewById(R.id.tv_refuse);
        assertEquals(true, refuse.getText().toString().startsWith("拒绝("));
        refuse.performClick();
        await(() -> "refuse".equals(fight().get("state").getAsString()));
    }
}
