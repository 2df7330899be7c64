/*
 * Robolectric tests that drive the main screen's home tab against a server object that each test
 * seeds before opening the screen. Each test logs a user in and puts users, tabs, banners, ticker
 * items or speed-dating entries into server.state, mostly its HomeState area. It then opens the
 * tab and uses await to poll until views or server records loaded in the background reach the
 * expected values. Clicks go to real views, and results are checked on fragments, presenters,
 * dialogs, toasts, started intents and the server's state. The two speed-dating tests tear down
 * the screen, event trackers and session in finally blocks.
 */
package com.sylevik.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import k.i.w.i.m.assemble.activity.KiwiSpeedDatingActivity;
import server.HomeState;

/** The home tab as the main screen shows it, against the backend stand-in. */
public class HomeJobsTest extends ServerTest {
    /**
     * Opens MainActivity and polls until the fragment tagged "home" is attached; until then the
     * lookup yields null and await keeps polling.
     */
    static YuanFenTabFragmentHY openHomeTab() {
        MainActivity main = openMain();
        return await(() -> (YuanFenTabFragmentHY) main.getSupportFragmentManager().findFragmentByTag("home"));
    }

    @Test
    public void homeTabShowsTheServersTabsMenusAndTickerAndAFastMenuStartsMatching() {
        // logIn returns the user's JSON, and its id is the key into server.state.users.
        int me = logIn("阿明").get("id").getAsInt();
        // Today's date moved to the year 2000 makes today the user's birthday, which the birthday
        // cake check below depends on.
        server.state.users.get(me).addProperty("birthday", java.time.LocalDate.now().withYear(2000).toString());
        HomeState home = server.state.area(HomeState.class);
        JsonObject news = new JsonObject();
        news.addProperty("content", "有人送出了跑车");
        // A ticker item with a display time in seconds; the ticker check below expects exactly
        // this one entry.
        news.addProperty("seconds", 3);
        home.televisions.add(news);
        // The server starts with two home tabs (the fallback test removes indexes 1 and 0), so
        // this added tab makes three pages: 2 + 1 = 3.
        home.tabs.add(HomeState.menu("night", "夜聊", "night_chat", "/api/user_search/night"));
        YuanFenTabFragmentHY tab = openHomeTab();

        await(() -> tab.chatAdapter != null && tab.chatAdapter.getCount() == 3);
        assertEquals("附近", tab.chatAdapter.getPageTitle(1).toString());
        assertEquals(View.VISIBLE, tab.birthdayCakeView.getVisibility());
        await(() -> tab.rankDiamondView.getVisibility() == View.VISIBLE);
        // The added "night" tab is the third page, so it sits at index 2 and maps to the night
        // fragment.
        assertTrue(tab.chatAdapter.getFragments().get(2) instanceof com.sylevik.night.HYNightFragment);
        // Three top menus: index 0 is video speed dating, index 1 switches to audio, and index 2
        // is the ball used by the throwing tests.
        await(() -> tab.topMenuList.getChildCount() == 3);
        View videoMenu = tab.topMenuList.getChildAt(0);
        assertEquals("视频速配", ((TextView) videoMenu.findViewById(R.id.tv_title)).getText().toString());
        await(() -> tab.newsScrollView.getVisibility() == View.VISIBLE && tab.newsScrollView.getChildCount() == 1);
        assertEquals("有人送出了跑车", ((TextView) tab.newsScrollView.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // Camera and audio are granted before the click, because the video menu goes on to start
        // the dating screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Drains intents started earlier, so the next one read is the one this click starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        videoMenu.performClick();
        Intent started = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(KiwiSpeedDatingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("video", tab.chatPresenter.getSpeedMode());

        // The clock moves on one second between two clicks on the top menus; the same step comes
        // before every second click in these tests.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // With video matching on, the audio menu first asks for confirmation; confirming switches
        // the mode to audio and starts the dating screen again.
        tab.topMenuList.getChildAt(1).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定停止视频速配并进入语音速配吗？", ((TextView) ask.findViewById(com.app.base.R.id.tv_content)).getText().toString());
        ask.findViewById(com.app.base.R.id.tv_confirm).performClick();
        assertEquals("audio", tab.chatPresenter.getSpeedMode());
        // No drain is needed here, because the await above already took the intent started by the
        // video click.
        assertEquals(KiwiSpeedDatingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void throwingTheBallExplainsItsRulesOnceThenShowsWhoOfTheOtherSexCaughtIt() {
        int me = logIn("阿宝").get("id").getAsInt();
        // The second user is the only one who can catch the ball, so the result dialog must name
        // exactly this user.
        int other = server.state.createUser("小玉", 0).get("id").getAsInt();
        // The rules text comes from the server and is shown on the first click only.
        server.state.area(HomeState.class).throwBallRules = "抛出绣球，异性用户都能接到";
        YuanFenTabFragmentHY tab = openHomeTab();
        View ball = await(() -> tab.topMenuList.getChildCount() == 3 ? tab.topMenuList.getChildAt(2) : null);
        ball.performClick();
        android.app.Dialog rules = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("抛出绣球，异性用户都能接到", ((TextView) rules.findViewById(com.app.base.R.id.tv_content)).getText().toString());
        // Confirming the rules closes the dialog without throwing; the second click below does the
        // throw.
        rules.findViewById(com.app.base.R.id.tv_confirm).performClick();

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ball.performClick();
        // The rules dialog stays the latest dialog until the result dialog opens, so the wait
        // checks the dialog's type.
        android.app.Dialog caught = await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.app.dialog.ThrowBallDialog
                ? org.robolectric.shadows.ShadowDialog.getLatestDialog() : null);
        // One catcher gives the count 1, and the button row lists that catcher's nickname.
        assertEquals("1位用户接到了你的绣球", ((TextView) caught.findViewById(com.app.base.R.id.tv_content)).getText().toString());
        assertEquals("小玉", ((TextView) ((android.view.ViewGroup) caught.findViewById(com.app.base.R.id.ll_buttons)).getChildAt(0)).getText().toString());
        assertEquals("throw_ball", tab.chatPresenter.getSpeedMode());
        // The throw leaves a message on the server from the thrower to the catcher.
        assertTrue(server.state.messages.stream().anyMatch(m -> m.get("sender_id").getAsInt() == me && m.get("receiver_id").getAsInt() == other));
    }

    @Test
    public void aThrowNoOneCanCatchEndsTheMatchingState() {
        // No other user exists, so nobody can catch the throw.
        logIn("阿宝");
        YuanFenTabFragmentHY tab = openHomeTab();
        View ball = await(() -> tab.topMenuList.getChildCount() == 3 ? tab.topMenuList.getChildAt(2) : null);
        ball.performClick();
        await(() -> "暂时没有人接绣球".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // After the empty throw the presenter's mode is cleared, and the menu shows its default
        // title again.
        assertNull(tab.chatPresenter.getSpeedMode());
        assertEquals("抛绣球", ((TextView) ball.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void withoutTheServersTabsTheHomeTabFallsBackToRecommendAndNearby() {
        logIn("阿强");
        // Index 1 is removed before index 0 so the first removal does not shift the second; with
        // both server tabs gone the tab builds its own two pages.
        server.state.area(HomeState.class).tabs.remove(1);
        server.state.area(HomeState.class).tabs.remove(0);
        YuanFenTabFragmentHY tab = openHomeTab();
        await(() -> tab.chatAdapter != null && tab.chatAdapter.getCount() == 2);
        assertNull(tab.tabMenus);
        assertTrue(tab.recommendFragment != null && tab.nearbyFragment != null);
    }

    @Test
    public void recommendTabPagesTheOtherUsersWithTheBannerRowAndGreetsOne() {
        int me = logIn("阿杰").get("id").getAsInt();
        // The counts below, 11 and then 13 for twelve users, fit ten users per page plus one
        // banner row, which sits at position 4.
        for (int i = 1; i <= 12; i++) {
            server.state.createUser("小美" + i, 2);
        }
        JsonObject banner = new JsonObject();
        banner.addProperty("image_url", "");
        com.google.gson.JsonArray banners = new com.google.gson.JsonArray();
        banners.add(banner);
        // Banners under the "home" key feed the banner row inside the recommend list.
        server.state.area(HomeState.class).banners.put("home", banners);
        YuanFenTabFragmentHY tab = openHomeTab();
        com.sylevik.recommend.HYRecommendFragment list = await(() -> tab.recommendFragment);
        await(() -> list.adapter != null && list.adapter.getItemCount() == 11);
        assertTrue(list.presenter.getUser(4).getBanners() != null);
        assertEquals("小美1", list.presenter.getUser(0).getNickname());

        list.onLoadMore(list.smartRefreshLayout);
        await(() -> list.adapter.getItemCount() == 13);
        // The second page holds the last two users, so the paging data reports the last page.
        assertTrue(list.presenter.getPageData().isLastPaged());
        // A refresh from the tab resets the list to page 1 and its first 11 items.
        tab.onRefresh(tab.refreshLayout);
        await(() -> list.presenter.getPageData().getCurrent_page() == 1 && list.adapter.getItemCount() == 11);

        int target = list.presenter.getUser(0).getId();
        View row = await(() -> list.recyclerView.getLayoutManager().findViewByPosition(0));
        // Greeting the first row records that user in the server's accost set for this user, and
        // the list item is then flagged as rung.
        row.findViewById(com.sylevik.recommend_hy.R.id.rl_accost).performClick();
        await(() -> server.state.setOf(server.state.accostTargets, me).contains(target));
        await(() -> list.presenter.getUser(0).isIs_ringed());
    }

    @Test
    public void inTheAuthDistrictTheHomeTabShowsTheAuthRecommendSkinWithTheServersUsers() {
        logIn("阿凯");
        server.state.createUser("小雪", 2);
        // launch gives the intent for the main screen, and the config is changed before the screen
        // is built, so the flag is in place when the tab reads it.
        Intent next = launch();
        com.app.controller.AppController app = com.app.controller.AppController.getInstance();
        // The cached config goes through Gson to a JsonObject so one field can be set, and is then
        // turned back into ClientConfigP.
        JsonObject config = new com.google.gson.Gson().toJsonTree(app.getTempData("auth_version", false)).getAsJsonObject();
        config.addProperty("is_auth_block_district", true);
        app.setTempData("auth_version", new com.google.gson.Gson().fromJson(config, com.app.model.protocol.ClientConfigP.class));
        MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, next).setup().get();
        YuanFenTabFragmentHY tab = await(() -> (YuanFenTabFragmentHY) main.getSupportFragmentManager().findFragmentByTag("home"));
        await(() -> tab.chatAdapter != null && tab.chatAdapter.getCount() > 0);
        // In this district the first page is the auth recommend fragment, and the normal recommend
        // fragment is never created.
        com.sylevik.recommend_auth.HYRecommendFragmentSyleVikAuth list =
                (com.sylevik.recommend_auth.HYRecommendFragmentSyleVikAuth) tab.chatAdapter.getFragments().get(0);
        await(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        assertEquals("小雪", list.presenter.getUsers().get(0).getNickname());
        assertNull(tab.recommendFragment);
        // Drains earlier intents so the row click's intent is the one read next.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        await(() -> list.recyclerView.getLayoutManager().findViewByPosition(0)).performClick();
        Intent card = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(card.getComponent().getClassName().contains("UserDetail"));
    }

    @Test
    public void positiveEnergyTabListsTheUsersOfItsAddress() {
        logIn("阿亮");
        server.state.createUser("小青", 2);
        server.state.createUser("小蓝", 2);
        HomeState home = server.state.area(HomeState.class);
        // The two default tabs are replaced by a single positive-energy tab, whose address is the
        // list's source.
        home.tabs.remove(1);
        home.tabs.remove(0);
        home.tabs.add(HomeState.menu("arthury", "正能量", "arthury", "/api/user_search/positive"));
        YuanFenTabFragmentHY tab = openHomeTab();
        k.i.w.i.m.positiveenergy.PositiveEnergyFragmentKiwi energy = await(() -> tab.positiveEnergyFragment);
        // Both created users are listed, in creation order.
        await(() -> energy.adapter != null && energy.adapter.getItemCount() == 2);
        assertEquals("小青", energy.presenter.getUser(0).getNickname());
    }

    @Test
    public void theAgeFilterKeepsTheRecommendListToThatRange() {
        logIn("阿林");
        server.state.createUser("小芳", 0);
        // Only this user gets an age of 30, which falls inside the 26-35 range picked below.
        server.state.createUser("小莉", 0).addProperty("age", "30");
        YuanFenTabFragmentHY tab = openHomeTab();
        com.sylevik.recommend.HYRecommendFragment list = await(() -> tab.recommendFragment);
        await(() -> list.adapter != null && list.adapter.getItemCount() == 2);
        tab.findViewById(R.id.iv_filtrate).performClick();
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Finds the option by its text inside the filter dialog's view tree and clicks it; the
        // list then reloads with only the user in that range.
        com.sylevik.userdetail.ProfileJobsTest.findText(filter.getWindow().getDecorView(), "26-35").performClick();
        await(() -> list.adapter.getItemCount() == 1);
        assertEquals("小莉", list.presenter.getUser(0).getNickname());
    }

    /** The video speed-dating screen as the navigator opens it, with the user's event channel open. */
    private static org.robolectric.android.controller.ActivityController<KiwiSpeedDatingActivity> openVideoSpeedDating(int me) {
        // This per-user flag is set before the dating screen is opened.
        com.app.util.SPManager.getInstance().putUserIdBoolean("start_speed_video", true);
        // Both event trackers are started, and the wait makes sure the server has this user's
        // channel before any match is pushed.
        websocket.AppEventTracker.getInstance().connect();
        app.event.AppEventTracker.getInstance().start();
        await(() -> server.hasEventChannel(me));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        // The router opens the dating screen; the intent it starts is used to build and set up the
        // activity.
        app.api.ServiceLocator.getRouter().showTitle("video");
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return org.robolectric.Robolectric.buildActivity(KiwiSpeedDatingActivity.class, intent).setup();
    }

    @Test
    public void speedDatingMatchesAWaitingUserIntoACallAndCloseEndsItOnTheServer() {
        int me = logIn("阿伟").get("id").getAsInt();
        int other = server.state.createUser("小雪", 2).get("id").getAsInt();
        // The other user is registered for video dating and already waiting, so opening the screen
        // matches at once.
        server.state.addSpeedDating("video", other);
        server.state.area(HomeState.class).waiting.put("video", other);
        org.robolectric.android.controller.ActivityController<KiwiSpeedDatingActivity> screen = null;
        try {
            screen = openVideoSpeedDating(me);
            KiwiSpeedDatingActivity activity = screen.get();

            // The match puts a call into the session; the server's record has this user as sender,
            // the other as receiver, and "fast" as its origin.
            com.app.model.protocol.bean.AgoraDialog call = await(() -> session.UserSession.getInstance().getAgoraDialog());
            JsonObject held = server.state.agoraDialogs.get(call.getId());
            assertEquals(me, held.getAsJsonObject("sender").get("id").getAsInt());
            assertEquals(other, held.getAsJsonObject("receiver").get("id").getAsInt());
            assertEquals("fast", call.getFr());
            assertEquals("matched", server.state.speedDatings.get("video").get("status").getAsString());
            assertEquals(call.getId(), callholder.CallWindow.getInstance().getCurrent().getId());

            // Hanging up sets the call's action to close on the server, and the screen then offers
            // to go on matching.
            callholder.CallWindow.getInstance().hangUp();
            await(() -> "close".equals(held.get("action").getAsString()));
            View next = activity.findViewById(R.id.ll_go_on_view);
            assertEquals(View.VISIBLE, next.getVisibility());
            next.performClick();
            // Going on puts this user back in the video waiting slot, and the title shows matching
            // again.
            await(() -> Integer.valueOf(me).equals(server.state.area(HomeState.class).waiting.get("video")));
            assertTrue(((TextView) activity.findViewById(R.id.tv_title_tip)).getText().toString().startsWith("视频匹配中"));

            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            // Closing from the top left ends the dating entry on the server and finishes the
            // activity.
            activity.findViewById(R.id.view_top_left).performClick();
            await(() -> "closed".equals(server.state.speedDatings.get("video").get("status").getAsString()) ? true : null);
            await(activity::isFinishing);
        } finally {
            // Teardown runs even when an assertion fails, so the call window, trackers and session
            // do not carry over into other tests.
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            callholder.CallWindow.getInstance().close();
            websocket.AppEventTracker.getInstance().disconnect();
            app.event.AppEventTracker.getInstance().stop();
            session.UserSession.getInstance().clearCache();
        }
    }

    @Test
    public void speedDatingWithNoOneWaitingWaitsInTheBackgroundWhereALaterMatchRings() {
        int me = logIn("阿东").get("id").getAsInt();
        JsonObject other;
        synchronized (server.state) {
            // The login result keeps the second user's sid and id, which later sign the server
            // call made as that user.
            other = server.state.login(server.state.createUser("小雨", 2).get("id").getAsInt());
        }
        // The other user is registered but not waiting, so this user becomes the waiting one and
        // the background button appears.
        server.state.addSpeedDating("video", other.get("id").getAsInt());
        org.robolectric.android.controller.ActivityController<KiwiSpeedDatingActivity> screen = null;
        try {
            screen = openVideoSpeedDating(me);
            KiwiSpeedDatingActivity activity = screen.get();
            View backend = activity.findViewById(R.id.tv_backend);
            await(() -> backend.getVisibility() == View.VISIBLE);
            assertEquals(Integer.valueOf(me), server.state.area(HomeState.class).waiting.get("video"));

            // Going to the background finishes the screen while this user stays in the waiting
            // slot.
            backend.performClick();
            assertTrue(activity.isFinishing());
            // The second user triggers the match on the server; error 0 means the call succeeded,
            // and the call then reaches this user as receiver.
            JsonObject match = k.i.w.i.m.live.live.LiveRoomJobsTest.call(other.get("sid").getAsString(), "ChatDialogApi/matchSpeedDating", "video", other.get("id").getAsString());
            assertEquals(0, match.get("error").getAsInt());
            com.app.model.protocol.bean.AgoraDialog call = await(() -> session.UserSession.getInstance().getAgoraDialog());
            assertEquals(me, call.getReceiver().getId());
            assertEquals("fast", call.getFr());
            assertEquals("matched", server.state.speedDatings.get("video").get("status").getAsString());
        } finally {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
            websocket.AppEventTracker.getInstance().disconnect();
            app.event.AppEventTracker.getInstance().stop();
            session.UserSession.getInstance().clearCache();
        }
    }
}
