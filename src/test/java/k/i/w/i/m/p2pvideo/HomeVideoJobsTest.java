/*
 * Opens the one-to-one video home through the router's resetView and checks its two tabs. It also
 * checks the card screen that a recommended user opens, and the follow, profile, chat and call
 * buttons on a card. The users are created on the test server before the home opens, and both tabs
 * must list exactly three entries. Each started intent is taken off Robolectric's queue and built
 * into its activity by hand.
 */
package k.i.w.i.m.p2pvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.dialog.ConfirmDialog2;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiP2pVideoActivity;
import k.i.w.i.m.nearby.P2pNearbyFragmentKiwi;
import k.i.w.i.m.recommend.P2pRecommendFragmentKiwi;
import server.ProfileState;

/** The video home opened through the navigator, against the backend stand-in. */
public class HomeVideoJobsTest extends ServerTest {
    @Test
    public void videoHomeListsUsersInItsTabsAndNearbyAsksForLocation() {
        logIn("阿伟");
        // Three users are created, which sets the item count both tabs wait for.
        for (int i = 1; i <= 3; i++) {
            server.state.createUser("小雅" + i, 2);
        }
        // resetView starts the video home, and the intent it starts is taken from the queue and
        // set up below.
        ServiceLocator.getRouter().resetView();
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        KiwiP2pVideoActivity activity = Robolectric.buildActivity(KiwiP2pVideoActivity.class, intent).setup().get();
        P2pVideoWidgetKiwi widget = activity.findViewById(R.id.widget);

        await(() -> widget.tabPagerManager != null && widget.tabPagerManager.getCount() == 2);
        P2pRecommendFragmentKiwi recommend = (P2pRecommendFragmentKiwi) widget.tabPagerManager.getFragments().get(0);
        await(() -> recommend.adapter != null && recommend.adapter.getItemCount() == 3);
        assertEquals("小雅1", recommend.presenter.getUser(0).getNickname());

        widget.viewPager.setCurrentItem(1);
        P2pNearbyFragmentKiwi nearby = (P2pNearbyFragmentKiwi) widget.tabPagerManager.getFragments().get(1);
        await(() -> nearby.adapter != null && nearby.adapter.getItemCount() == 3);
        // Showing the nearby tab brings up a ConfirmDialog2, the location request the test name
        // refers to.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
    }

    @Test
    public void aUserOfTheVideoHomeOpensTheVideoCardsWhereTheUserIsFollowedOpenedMessagedAndCalled() {
        int me = logIn("阿飞").get("id").getAsInt();
        // Only indices 1 to 3 are filled, matching the loop's i, so ids[2] is the user created
        // with i = 2.
        int[] ids = new int[4];
        for (int i = 1; i <= 3; i++) {
            ids[i] = server.state.createUser("小云" + i, 2).get("id").getAsInt();
        }
        ServiceLocator.getRouter().resetView();
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        KiwiP2pVideoActivity activity = Robolectric.buildActivity(KiwiP2pVideoActivity.class, intent).setup().get();
        P2pVideoWidgetKiwi widget = activity.findViewById(R.id.widget);
        await(() -> widget.tabPagerManager != null && widget.tabPagerManager.getCount() == 2);
        P2pRecommendFragmentKiwi recommend = (P2pRecommendFragmentKiwi) widget.tabPagerManager.getFragments().get(0);
        await(() -> recommend.adapter != null && recommend.adapter.getItemCount() == 3);

        // Item position 1 is the second user, so the card screen must open on the card of the user
        // created with i = 2.
        android.view.View item = await(() -> recommend.recyclerView.getLayoutManager().findViewByPosition(1));
        item.performClick();
        Intent cards = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(k.i.w.i.m.assemble.activity.KiwiGarvaVexActivity.class.getName(), cards.getComponent().getClassName());
        k.i.w.i.m.assemble.activity.KiwiGarvaVexActivity cardsActivity =
                Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiGarvaVexActivity.class, cards).setup().get();
        androidx.recyclerview.widget.RecyclerView pages = cardsActivity.findViewById(com.sylevik.garvavex.R.id.lprv);
        await(() -> pages.getChildCount() == 1);
        // The nickname can still be empty while the card loads. Returning null for empty text
        // keeps await polling until the name is set.
        String shown = await(() -> {
            String text = ((android.widget.TextView) pages.getChildAt(0).findViewById(com.sylevik.garvavex.R.id.tv_nickname)).getText().toString();
            return text.isEmpty() ? null : text;
        });
        assertEquals("小云2", shown);

        android.view.View page = pages.getChildAt(0);
        // Following from the card must add that user's id to the viewer's follow set on the
        // server.
        page.findViewById(com.sylevik.garvavex.R.id.iv_follow).performClick();
        await(() -> server.state.setOf(server.state.area(ProfileState.class).follows, me).contains(ids[2]));
        assertTrue(opened(page, com.sylevik.garvavex.R.id.iv_avatar).getComponent().getClassName().contains("UserDetail"));
        assertTrue(opened(page, com.sylevik.garvavex.R.id.iv_private_message).getComponent().getClassName().contains("Chat"));

        // Camera and audio permissions and a balance of 100 are set so the instant video call can
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        server.state.users.get(me).getAsJsonObject("diamond_info").addProperty("amount", 100);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(com.sylevik.garvavex.R.id.rl_immediate_invitation).performClick();
        try {
            // The call window's current dialog must match a server-held video dialog whose
            // receiver is the card's user. The window is closed in finally so it does not outlive
            // the test, whether or not the assertions pass.
            com.app.model.protocol.bean.AgoraDialog call = await(() -> callholder.CallWindow.getInstance().getCurrent());
            JsonObject held = server.state.agoraDialogs.get(call.getId());
            assertEquals(ids[2], held.getAsJsonObject("receiver").get("id").getAsInt());
            assertEquals("video", held.get("type").getAsString());
        } finally {
            callholder.CallWindow.getInstance().close();
        }
    }

    /** The screen a card's button opens, a second after the previous tap. */
    static Intent opened(android.view.View page, int button) {
        // Returns the first intent started after the tap, taking it off the queue.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(button).performClick();
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
