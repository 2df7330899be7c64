/*
 * Robolectric test that seeds call records into the shared in-memory server state, hosts the
 * call-record fragment in a test activity, and checks two things: that it pages from 20 rows to
 * 25, and that an avatar tap opens the other party's profile. Seeding happens while holding the
 * server.state lock.
 */
package k.i.w.i.m.callrecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import server.QuickReplyState;

public class CallRecordJobsTest extends ServerTest {
    /**
     * Fetches the fragment's list and lays it out 20000 pixels tall, so that its child count can
     * stand for the number of loaded rows, as the awaits below rely on.
     */
    private static RecyclerView laidOut(KiwiCallRecordFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        layOut(list, 20000);
        return list;
    }

    @Test
    public void theHistoryPagesAndTheAvatarOpensTheOtherPartysProfile() {
        JsonObject bob;
        synchronized (server.state) {
            bob = server.state.createUser("Bob", 0);
        }
        JsonObject ann = logIn("Ann");
        QuickReplyState q = server.state.area(QuickReplyState.class);
        synchronized (server.state) {
            JsonObject carl = server.state.createUser("Carl", 0);
            // Carl calling Bob involves neither side as Ann, so it must not appear; Ann's own
            // history is the 24 calls to Bob plus Bob's one call to her, 25 in all.
            q.addCallRecord(server.state.newId(), carl, bob, "video", "通话时长 00:10");
            for (int i = 0; i < 24; i++) {
                q.addCallRecord(server.state.newId(), ann, bob, "audio", "通话时长 00:0" + (i % 10));
            }
            q.addCallRecord(server.state.newId(), bob, ann, "video", "未接通");
        }
        KiwiTestActivity host = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        KiwiCallRecordFragment fragment = new KiwiCallRecordFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The first page stops at 20 of Ann's 25 records; the load-more call below must bring the
        // remaining 5, giving 25 rows.
        await(() -> laidOut(fragment).getChildCount() == 20);
        fragment.onLoadMore((SmartRefreshLayout) fragment.getView().findViewById(R.id.refreshLayout));
        await(() -> laidOut(fragment).getChildCount() == 25);

        // Bob is the other party in every one of Ann's 25 records, so the expected profile is
        // Bob's whichever record sorts first.
        laidOut(fragment).getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Strips the package prefix so only the simple class name is compared.
        assertEquals("HYUserDetailActivity",
                profile.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The profile screen's form is read back from the facade cache under "intent_form", not
        // from the Intent extras.
        com.app.model.form.UserForm form = app.api.ApiLocator.getAppFacade().readCachedValue("intent_form", false);
        assertEquals(bob.get("id").getAsInt(), form.userid);
    }
}
