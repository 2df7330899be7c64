package k.i.w.i.m.assemble.activity;

import static com.bravatro.assemble.activity.AppStartTest.await;
import static com.bravatro.assemble.activity.AppStartTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import k.i.w.i.m.assemble.R;
import server.StubServer;

/** Login and account, from the launcher, logged out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.startForTests();
    }

    @Before
    public void resetServer() {
        server.state.reset();
    }

    private static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void oneKeyLoginSignsInTheSimsNumberAndOpensMain() {
        JsonObject user;
        synchronized (server.state) {
            user = server.state.createUser("老用户", 1);
            user.addProperty("mobile", "13800138000");
        }
        KiwiLoginActivity login = open(KiwiLoginActivity.class, launch());
        login.findViewById(R.id.iv_agreement_check).performClick();
        login.findViewById(R.id.ll_phone_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(user.get("id").getAsInt(), (int) server.state.sessions.get(BaseRuntimeData.getInstance().getSid()));
    }
}
