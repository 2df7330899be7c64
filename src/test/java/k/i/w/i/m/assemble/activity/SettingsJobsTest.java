package k.i.w.i.m.assemble.activity;

import static android.os.Looper.getMainLooper;
import static com.bravatro.assemble.activity.AppStartTest.await;
import static com.bravatro.assemble.activity.AppStartTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.util.FileUtil;
import com.bravatro.assemble.activity.AppStartTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import k.i.w.i.m.assemble.R;
import server.StubServer;

/** Settings and safety, logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = AppStartTest.server = StubServer.startForTests();
    }

    @Before
    public void resetServer() {
        server.state.reset();
    }

    private static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static void click(Activity activity, int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void settingsClearTheCacheOpenTheCancelPageAndLogOut() throws IOException {
        String sid = logIn("设置").get("sid").getAsString();
        File cache = new File(FileUtil.getImageCachePath(), "picture");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        Activity settings = Robolectric.buildActivity(HYMySettingActivityAuth.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertEquals("2.0KB", size.getText().toString());

        click(settings, R.id.rl_clear_cache);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> "0".equals(size.getText().toString()));
        assertFalse(cache.exists());

        click(settings, R.id.rl_write_off);
        Intent page = nextStarted();
        assertEquals(com.app.activity.WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("url://m/users/cancel", page.getStringExtra("str"));

        click(settings, R.id.tv_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
        assertEquals(KiwiLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(BaseRuntimeData.getInstance().getUser());
        await(() -> !server.state.sessions.containsKey(sid));
    }
}
