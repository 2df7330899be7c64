package com.bravatro.assemble.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.model.BaseRuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Supplier;

import server.StubServer;

/**
 * What every job test shares: the backend stand-in started once per class and emptied before each test,
 * and the app's own start and login.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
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
     * An answer still on its way when a test ends would be posted into the next test's start, before its
     * app exists: wait until no request is in flight, so that what they post ends with this test.
     */
    @After
    public void awaitRequestsInFlight() throws Exception {
        java.lang.reflect.Field client = HTTPCaller.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(HTTPCaller.Instance())).dispatcher();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && dispatcher.runningCalls().stream().anyMatch(call -> call.request().url().encodedPath().startsWith("/api/")); ) {
            Thread.sleep(10);
        }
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
                    showReplyGuideIfNeeded.CallGuard.class.getDeclaredField("lastCallTime"),
                    com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime")}) {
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

    /** Lays a list out on a phone-sized screen so that its adapter binds the rows that fit. */
    public static <V extends android.view.View> V layOut(V view, int height) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }
}
