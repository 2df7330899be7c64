package com.bravatro.assemble.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.TopicTab;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import app.presenter.SignInPresenter;
import app.presenter.TopicTabPresenter;
import app.view.SignInView;
import app.view.TopicTabView;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiTestActivity;
import server.StubServer;

/** The app as Android starts it (KiwiApplication, then the launcher) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    public static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startForTests();
    }

    @Before
    public void resetServer() {
        server.state.reset();
    }

    /**
     * Idles the main looper (where HTTP answers arrive) until value gives non-null and not false. The
     * first screens of a class load and instrument many classes, slow on a busy machine.
     */
    public static <T> T await(Supplier<T> value) {
        for (long end = System.currentTimeMillis() + 30000; ; ) {
            shadowOf(getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A user created and logged in on the server, held by the app's runtime as a login stores it. */
    public static JsonObject logIn(String nickname) {
        endPreviousTest();
        JsonObject session;
        synchronized (server.state) {
            session = server.state.login(server.state.createUser(nickname, 1).get("id").getAsInt());
        }
        BaseRuntimeData.getInstance().setUser(new Gson().fromJson(session, User.class));
        return session;
    }

    /**
     * Robolectric keeps the app's statics across tests but never destroys a test's screens nor logs
     * out: a live room left open keeps the video engine in its channel, the event channel stays open
     * as the previous test's user (whose id the server gives again), the in-memory store keeps its
     * pages (the home tab's first page), and the last tap's time (of a clock that starts again each
     * test) makes the next test's first tap or call a double tap.
     */
    static void endPreviousTest() {
        rtc.RtcManager.getInstance().release();
        tracker.AppEventTracker.getInstance().reset();
        app.router2.AppManager.getInstance().dataStore = null;
        try {
            for (java.lang.reflect.Field last : new java.lang.reflect.Field[]{util.ClickUtil.class.getDeclaredField("lastClickTime"),
                    showReplyGuideIfNeeded.FastClickGuard.class.getDeclaredField("lastClickTime"),
                    showReplyGuideIfNeeded.CallGuard.class.getDeclaredField("lastCallTime")}) {
                last.setAccessible(true);
                last.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Intent launch() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    public static MainActivity openMain() {
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void loggedOutTheLauncherGoesToLogin() {
        assertEquals(KiwiLoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withASessionTheMainTabsAreTheServersMenus() {
        int id = logIn("小明").get("id").getAsInt();
        MainActivity main = openMain();
        await(() -> server.hasEventChannel(id));
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        JsonArray menus = server.state.mainMenus;
        assertEquals(menus.size(), tabs.getChildCount());
        for (int i = 0; i < menus.size(); i++) {
            assertEquals(menus.get(i).getAsJsonObject().get("title").getAsString(),
                    ((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_title)).getText().toString());
        }
    }

    @Test
    public void presentersShowTheServersDataAndTheTestScreenOpens() {
        logIn("小红");
        AtomicReference<SignInListP> signIns = new AtomicReference<>();
        new SignInPresenter(new SignInView() {
            @Override
            public void onSignInListLoaded(SignInListP list) {
                signIns.set(list);
            }

            @Override
            public void onSignInSuccess(com.app.model.protocol.bean.SignIn signIn) {
            }
        }).loadSignIns();
        AtomicReference<List<TopicTab>> tabs = new AtomicReference<>();
        TopicTabPresenter topics = new TopicTabPresenter(new TopicTabView() {
            @Override
            public void setCurrentTab(int index) {
            }

            @Override
            public void showTabs(List<TopicTab> list) {
                tabs.set(list);
            }

            @Override
            public void onListLoaded(boolean empty) {
            }
        });
        topics.loadTabs("");
        assertEquals(7, await(signIns::get).getDaily_bonus().size());
        assertEquals(server.state.topicTabs.size(), await(tabs::get).size());
        assertEquals(server.state.topicTabs.get(0).getAsJsonObject().get("name").getAsString(), tabs.get().get(0).getName());
        assertEquals(server.state.topics.size(), topics.getTopics().size());

        KiwiTestActivity test = Robolectric.buildActivity(KiwiTestActivity.class).setup().get();
        assertNotNull(test.findViewById(k.i.w.i.m.assemble.R.id.tv_text));
    }
}
