package dorrinor;

import static com.bravatro.assemble.activity.AppStartTest.await;
import static com.bravatro.assemble.activity.AppStartTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.AppStartTest;
import com.google.gson.JsonObject;
import com.sylevik.evaluate.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity;
import server.CallState;
import server.StubServer;

/** Rating a finished call: stars pick the remarks offered, and the rating is stored once. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppStartTest.server = StubServer.startForTests();
    }

    @Before
    public void resetServer() {
        server.state.reset();
    }

    private static Activity openRating(String callId) {
        ServiceLocator.getLiveApi().showLink(callId);
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(KiwiAnchorEvaluateActivity.class, next).setup().get();
    }

    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCallIsRatedOnceWithTheStarsRemarksAndText() {
        int me = logIn("小明").get("id").getAsInt();
        synchronized (server.state) {
            server.state.addAgoraDialog("c1", me, server.state.createUser("小红", 0).get("id").getAsInt(), "video");
        }
        Activity page = openRating("c1");
        RecyclerView options = page.findViewById(R.id.rv_options);
        await(() -> options.getAdapter().getItemCount() == 3);
        assertEquals("小红", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("close", server.state.agoraDialogs.get("c1").get("action").getAsString());

        page.findViewById(R.id.iv_star_4).performClick();
        assertEquals(2, options.getAdapter().getItemCount());
        item(options, 1).performClick();
        ((EditText) page.findViewById(R.id.et_remark)).setText("聊得很开心");
        page.findViewById(R.id.tv_submit).performClick();
        await(page::isFinishing);
        JsonObject rating = server.state.area(CallState.class).ratings.get("c1");
        assertEquals(4, rating.get("level").getAsInt());
        assertEquals("聊得很开心", rating.get("remark").getAsString());
        assertEquals(server.state.area(CallState.class).commentOptions.get(7).get("id").getAsString() + ",",
                rating.get("option_ids").getAsString());

        Activity again = openRating("c1");
        await(() -> ((RecyclerView) again.findViewById(R.id.rv_options)).getAdapter().getItemCount() == 3);
        again.findViewById(R.id.tv_submit).performClick();
        await(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.state.area(CallState.class).ratings.get("c1").get("level").getAsInt());
    }
}
