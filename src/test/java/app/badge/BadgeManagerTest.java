/*
 * Checks that when RomUtil.isMiuiBadgerSupported() is false, setting and then clearing the badge
 * each send one badge-count broadcast to the launcher able to receive it.
 */
package app.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BadgeManagerTest {

  @Test
  public void nonMiuiDeviceBroadcastsCountThroughShortcutBadger() {
    Application app = RuntimeEnvironment.getApplication();
    // Runtime data is set up with a default AppConfig before BadgeManager is first used.
    RuntimeData.getInstance().init(app, new AppConfig());
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    // A launcher activity with a MAIN/LAUNCHER filter gives the badge code a class name to report,
    // asserted below as app.Main.
    ComponentName launcher = new ComponentName(app.getPackageName(), "app.Main");
    packages.addActivityIfNotPresent(launcher);
    IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
    launch.addCategory(Intent.CATEGORY_LAUNCHER);
    packages.addIntentFilterForActivity(launcher, launch);
    // A receiver registered for the badge intent gives the broadcast a package to target, asserted
    // below as launcher.pkg.
    ResolveInfo receiver = new ResolveInfo();
    receiver.activityInfo = new ActivityInfo();
    receiver.activityInfo.packageName = "launcher.pkg";
    receiver.activityInfo.name = "launcher.BadgeReceiver";
    receiver.resolvePackageName = "launcher.pkg";
    packages.addResolveInfoForIntent(new Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"), receiver);

    assertFalse(RomUtil.isMiuiBadgerSupported());
    BadgeManager.getInstance().setBadgeCount(5, new Notification());
    BadgeManager.getInstance().clearBadge();

    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    // Two broadcasts arrive in order. The first carries count 5 and the class name, the second
    // carries count 0 from clearBadge. The -1 default would show a missing extra.
    assertEquals(2, sent.size());
    assertEquals("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE", sent.get(0).getAction());
    assertEquals("launcher.pkg", sent.get(0).getPackage());
    assertEquals(5, sent.get(0).getIntExtra("badge_count", -1));
    assertEquals("app.Main", sent.get(0).getStringExtra("badge_count_class_name"));
    assertEquals(0, sent.get(1).getIntExtra("badge_count", -1));
  }
}
