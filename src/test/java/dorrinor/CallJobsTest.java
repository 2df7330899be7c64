/*
 * Drives the call rating screen against the test server. A call between two users is recorded,
 * then the screen is opened through the router and a star level and remark are submitted. A second
 * submission is refused and the first rating is kept. Server state is read directly to check what
 * each request stored.
 */
package dorrinor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.sylevik.evaluate.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity;
import server.CallState;

/** Rating a finished call: stars pick the remarks offered, and the rating is stored once. */
public class CallJobsTest extends ServerTest {
    /**
     * The router starts the screen by intent, which is taken from the application shadow and used
     * to build the activity, so the call id arrives as it would on a real launch.
     */
    private static Activity openRating(String callId) {
        ServiceLocator.getRouter().showLink(callId);
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return Robolectric.buildActivity(KiwiAnchorEvaluateActivity.class, next).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so the list is
     * laid out before the lookup.
     */
    private static View item(RecyclerView list, int position) {
        layOut(list, 2000);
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
        // Opening the rating screen has already marked the call's action as close on the server.
        assertEquals("close", server.state.agoraDialogs.get("c1").get("action").getAsString());

        ((ViewGroup) page.findViewById(R.id.rating_bar)).getChildAt(3).performClick();
        // Clicking child 3 of the rating bar picks the fourth star, stored below as level 4. That
        // level offers two remarks instead of three.
        assertEquals(2, options.getAdapter().getItemCount());
        item(options, 1).performClick();
        ((EditText) page.findViewById(R.id.et_remark)).setText("聊得很开心");
        page.findViewById(R.id.tv_submit).performClick();
        await(page::isFinishing);
        JsonObject rating = server.state.area(CallState.class).ratings.get("c1");
        assertEquals(4, rating.get("level").getAsInt());
        assertEquals("聊得很开心", rating.get("remark").getAsString());
        // Chosen option ids are joined, each followed by a comma. Row 1 at four stars is entry 7
        // of the server's option list.
        assertEquals(server.state.area(CallState.class).commentOptions.get(7).get("id").getAsString() + ",",
                rating.get("option_ids").getAsString());

        Activity again = openRating("c1");
        await(() -> ((RecyclerView) again.findViewById(R.id.rv_options)).getAdapter().getItemCount() == 3);
        again.findViewById(R.id.tv_submit).performClick();
        // Reopening still loads the options, but submitting again only raises the already-rated
        // toast, and the stored level stays 4.
        await(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.state.area(CallState.class).ratings.get("c1").get("level").getAsInt());
    }
}
