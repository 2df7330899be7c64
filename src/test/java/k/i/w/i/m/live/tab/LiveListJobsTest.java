/*
 * Tests the live tab on the main screen, its follow tab, and live-room search. The class also
 * supplies helpers that the other live tests import: anchor creation, screen(), closeScreens(),
 * nextStarted() and find(). Screens built with screen() stay in SCREENS until closeScreens()
 * destroys them, so each class using screen() calls closeScreens() after every test. Opening a
 * room from a list is checked the same way each time: the next started intent must target
 * KiwiSeeLiveActivity, and the cached live_rooms value must point at the expected room.
 */
package k.i.w.i.m.live.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.protocol.LiveRoomP;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiLocator;
import k.i.w.i.m.assemble.activity.KiwiLiveRoomSearchActivity;
import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import k.i.w.i.m.live.R;
import server.LiveEndpoints;

public class LiveListJobsTest extends ServerTest {
    /** An anchor on the server, live when asked. */
    static JsonObject anchor(String name, boolean live) {
        synchronized (server.state) {
            JsonObject user = server.state.createUser(name, 2);
            user.addProperty("avatar_url", "http://127.0.0.1/avatar.png");
            JsonObject room = LiveEndpoints.prepare(server.state, user.get("id").getAsInt());
            return live ? LiveEndpoints.start(server.state, room) : room;
        }
    }

    /**
     * Controllers of the screens opened through screen(), in opening order, so closeScreens can
     * tear them down.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> SCREENS = new java.util.ArrayList<>();

    /** A screen started from the intent, closed again after the test (its RTC channel and views go with it). */
    public static <T extends android.app.Activity> T screen(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible before it is
        // returned.
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        SCREENS.add(controller);
        return controller.setup().get();
    }

    public static void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : SCREENS) {
            // Each screen is paused, stopped and destroyed. A failure on one is swallowed, so the
            // remaining screens are still closed and the list is still cleared.
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        SCREENS.clear();
        // The RTC manager and the tracker are singletons, so they are reset after the screens are
        // gone.
        rtc.RtcManager.getInstance().release();
        tracker.AppEventTracker.getInstance().reset();
    }

    @org.junit.After
    public void close() {
        closeScreens();
    }

    public static Intent nextStarted() {
        // Waits until the application has a started intent and returns it. Each call takes one
        // intent off Robolectric's queue, so two calls expect two starts.
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLiveRoomIsListedInTheLiveTabAndATapOpensIt() {
        JsonObject room = anchor("小美主播", true);
        anchor("还没开播", false);
        logIn("观众");
        MainActivity main = openMain();
        // The live tab is found by the view tag "live". Its fragment attaches later, so the test
        // waits for LiveTabsFragmentKiwi's view.
        main.getWindow().getDecorView().findViewWithTag("live").performClick();
        View liveTab = await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveTabsFragmentKiwi).map(f -> f.getView()).findFirst().orElse(null));
        View item = await(() -> find(liveTab, "小美主播"));
        assertEquals(null, find(liveTab, "还没开播"));
        // Climbs from the name to the item root with id view_holder_item_view_id, which is the
        // view that takes the click.
        while (item.getId() != com.app.base.R.id.view_holder_item_view_id) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals(KiwiSeeLiveActivity.class.getName(), nextStarted().getComponent().getClassName());
        LiveRoomP opened = ApiLocator.getAppFacade().<LiveRoomP>readCachedValue("live_rooms", false);
        assertEquals(room.get("id").getAsString(), opened.getRooms().get(opened.getSelectIndex()).getId());
    }

    @Test
    public void theFollowTabGridsFollowedRoomsAndRecommendsOthersUnderATitleAcrossBothColumns() {
        JsonObject followed = anchor("关注主播", true);
        anchor("推荐主播", true);
        int me = logIn("观众").get("id").getAsInt();
        synchronized (server.state) {
            // Puts the followed anchor's user id straight into the viewer's follow set in server
            // state.
            server.state.setOf(server.state.area(server.ProfileState.class).follows, me).add(followed.get("user_id").getAsInt());
        }
        MainActivity main = openMain();
        main.getWindow().getDecorView().findViewWithTag("live").performClick();
        LiveTabsFragmentKiwi tabs = await(() -> main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveTabsFragmentKiwi).map(f -> (LiveTabsFragmentKiwi) f).findFirst().orElse(null));
        // Two pages are expected. The follow page is item 1, and its fragment is picked out by a
        // tabMenu URL containing "follow".
        await(() -> tabs.viewPager.getAdapter() != null && tabs.viewPager.getAdapter().getCount() == 2);
        tabs.viewPager.setCurrentItem(1);
        View page = await(() -> tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof k.i.w.i.m.live.livelist.LiveListFragmentKiwi && ((k.i.w.i.m.live.livelist.LiveListFragmentKiwi) f).tabMenu.getUrl().contains("follow"))
                .map(f -> f.getView()).findFirst().orElse(null));
        // The page is laid out at 1920 before the first search, and both the followed and the
        // recommended anchor must appear.
        await(() -> find(layOut(page, 1920), "关注主播") != null && find(page, "推荐主播") != null);
        // The recommend title row spans both grid columns, while each room card takes one.
        assertEquals(2, spanOf(find(page, "推荐")));
        assertEquals(1, spanOf(find(page, "推荐主播")));
        assertEquals(1, spanOf(find(page, "关注主播")));
    }

    /** The columns that the grid row holding the view spans. */
    static int spanOf(View view) {
        // Climbs parents until it reaches the view whose layout params are GridLayoutManager's,
        // which is the direct child of the grid, and returns that view's span size. The loop needs
        // such an ancestor to exist.
        while (!(view.getLayoutParams() instanceof androidx.recyclerview.widget.GridLayoutManager.LayoutParams)) {
            view = (View) view.getParent();
        }
        return ((androidx.recyclerview.widget.GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize();
    }

    @Test
    public void searchFindsALiveRoomByIdOrNameAndTellsWhenTheUserIsNotLive() {
        JsonObject room = anchor("小美主播", true);
        JsonObject idle = anchor("还没开播", false);
        logIn("观众");
        MainActivity main = openMain();
        main.getWindow().getDecorView().findViewWithTag("live").performClick();
        await(() -> main.<View>findViewById(R.id.iv_search_live)).performClick();
        Intent search = nextStarted();
        KiwiLiveRoomSearchActivity screen = screen(KiwiLiveRoomSearchActivity.class, search);
        EditText edit = screen.findViewById(R.id.edit_live_room);
        TextView empty = screen.findViewById(R.id.tv_empty);

        // Searching for the not-live anchor's id shows tv_empty with the not-live message.
        edit.setText(idle.get("user_id").getAsString());
        screen.findViewById(R.id.tv_search).performClick();
        await(() -> empty.getVisibility() == View.VISIBLE && "你搜索的用户暂未开播".equals(empty.getText().toString()));

        edit.setText("小美");
        // A name fragment submitted with the Enter key shows the user card with the full name and
        // an "ID:" prefix before the user id.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        View card = screen.findViewById(R.id.cl_live_user);
        await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("小美主播", ((TextView) screen.findViewById(R.id.tv_live_user_name)).getText().toString());
        assertEquals("ID:" + room.get("user_id").getAsString(), ((TextView) screen.findViewById(R.id.tv_live_id)).getText().toString());
        card.performClick();
        assertEquals(KiwiSeeLiveActivity.class.getName(), nextStarted().getComponent().getClassName());
        LiveRoomP opened = ApiLocator.getAppFacade().<LiveRoomP>readCachedValue("live_rooms", false);
        // The search opens a list whose first entry is the found room, so index 0 is checked
        // rather than the select index.
        assertEquals(room.get("id").getAsString(), opened.getRooms().get(0).getId());
    }

    /**
     * Searches depth first, in child order, for the first TextView whose text equals the given
     * text exactly, and returns null when none matches.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
