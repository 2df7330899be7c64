/*
 * Exercises the settings, safety and verification screens of a logged-in user against the test
 * server. Each test logs in and reaches a screen, either by building it directly or through a
 * router call whose started intent is captured. It then clicks real views and checks server.state,
 * local preferences or the next started intent. Server updates land asynchronously, so most of
 * those checks poll with await, while local effects are asserted at once.
 */
package k.i.w.i.m.assemble.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.net.Ping;
import com.app.util.FileUtil;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.api.ServiceLocator;
import app.zalrafen.ZalrafenManager;
import k.i.w.i.m.assemble.R;
import server.FeedState;
import server.ProfileState;

/** Settings and safety, logged in, against the backend stand-in. */
public class SettingsJobsTest extends ServerTest {
    /**
     * Pops the next intent started by the application, waiting until one exists.
     */
    private static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Moves the main looper clock on by a second before each click, so delayed main-thread work
     * from the previous step runs first.
     */
    private static void click(Activity activity, int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void settingsClearTheCacheOpenTheCancelPageAndLogOut() throws IOException {
        String sid = logIn("设置").get("sid").getAsString();
        // A 2048-byte file in the image cache should be shown as 2.0KB.
        File cache = new File(FileUtil.getImageCachePath(), "picture");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[2048]);
        }
        Activity settings = Robolectric.buildActivity(HYMySettingActivityAuth.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertEquals("2.0KB", size.getText().toString());

        click(settings, R.id.rl_clear_cache);
        // Confirming in the dialog empties the cache: the size label drops to 0 and the file is
        // deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> "0".equals(size.getText().toString()));
        assertFalse(cache.exists());

        click(settings, R.id.rl_write_off);
        Intent page = nextStarted();
        assertEquals(com.app.activity.WebActivity.class.getName(), page.getComponent().getClassName());
        // Account cancellation is a web page whose str extra points at the server's cancel path.
        assertTrue(page.getStringExtra("str").startsWith(server.url() + "/m/users/cancel"));

        click(settings, R.id.rl_about_me);
        Activity about = Robolectric.buildActivity(HYAboutMeActivity.class, nextStarted()).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        click(settings, R.id.tv_logout);
        // Logout asks for confirmation, then opens login and clears the local user. The server
        // session ends later, so its removal is awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
        assertEquals(KiwiLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(BaseRuntimeData.getInstance().getUser());
        await(() -> !server.state.sessions.containsKey(sid));
    }

    @Test
    public void signingOutOfTeenModeEndsTheLocalSessionAndOpensTheLogin() {
        String sid = logIn("青少年").get("sid").getAsString();
        // This router call opens the teen mode screen, whose intent is captured below.
        ServiceLocator.getRouter().showSeats();
        Activity teen = Robolectric.buildActivity(KiwiTeenagersActivity.class, nextStarted()).setup().get();
        teen.findViewById(R.id.tv_logout_teenagers).performClick();
        assertEquals(KiwiLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(BaseRuntimeData.getInstance().getUser());
        // Unlike the settings logout, the session is already gone on the server when the login
        // screen starts, so no wait is used.
        assertFalse(server.state.sessions.containsKey(sid));
    }

    @Test
    public void theMeTabsMenusAndTheSettingsRowsOpenTheirScreens() {
        logIn("我的");
        com.bravatro.assemble.activity.MainActivity main = openMain();
        // The Me tab is found by its view tag rather than by an id.
        main.getWindow().getDecorView().findViewWithTag("me").performClick();
        RecyclerView menus = await(() -> main.<RecyclerView>findViewById(R.id.rv_common_menus));
        // The menu list has to be laid out before its nine rows exist as children.
        await(() -> layOut(menus, 2000).getChildCount() == 9);
        // Menu rows in display order, each paired with the screen it opens. The last intent, for
        // the settings screen, is kept for the row checks below.
        Class<?>[] screens = {KiwiGuardActivity.class, KiwiFamilyListPageActivity.class, KiwiP2pVideoActivity.class, HYSayHelloActivity.class,
                com.faceunity.app.activity.BeautyOptionsSettingActivity.class, com.sylevik.permissionmannager.FoxPermissionManagerActivity.class,
                KiwiGroupChatListActivity.class, KiwiWatcherTabActivity.class, HYMySettingActivity.class};
        Intent settings = null;
        for (int i = 0; i < screens.length; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            menus.getChildAt(i).performClick();
            settings = nextStarted();
            assertEquals(screens[i].getName(), settings.getComponent().getClassName());
        }

        Activity screen = Robolectric.buildActivity(HYMySettingActivity.class, settings).setup().get();
        // Each settings row id is paired by index with the activity it should start.
        int[] rows = {R.id.tv_blacklist, R.id.tv_general, R.id.tv_privacy, R.id.tv_friend_permission, R.id.tv_my_auth, R.id.tv_network};
        Class<?>[] rowScreens = {HYBlackListActivity.class, HYGeneralSettingActivity.class, HYPrivacySettingActivity.class,
                KiwiPermissionSettingActivity.class, KiwiMyAuthActivity.class, KiwiNetworkReportActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(screen, rows[i]);
            assertEquals(rowScreens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    /**
     * Unlike the login tests' version, this does not move the clock on before the action.
     */
    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return await(ShadowToast::getTextOfLatestToast);
    }

    /**
     * Clicks a button on the teen mode status screen and builds the password screen it starts.
     */
    private static HYTeenagersPasswordActivity passwordScreen(Activity status, int button) {
        click(status, button);
        return Robolectric.buildActivity(HYTeenagersPasswordActivity.class, nextStarted()).setup().get();
    }

    /**
     * Fills the current and new password fields. The new one is left blank when a password is only
     * being set or checked.
     */
    private static void enter(Activity screen, String password, String newPassword) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
    }

    @Test
    public void teenModeIsOpenedEditedAndClosedWithItsPassword() {
        int id = logIn("青少年").get("id").getAsInt();
        // Teen mode's password lives in local preferences under the user id followed by this
        // suffix, so each user has a separate entry.
        String key = id + "teenages_pwd_key";
        // The teen mode row first asks for confirmation in an AlertDialog. Idling lets the
        // positive button's work start the status screen.
        click(Robolectric.buildActivity(HYMySettingActivity.class).setup().get(), R.id.tv_teenagers);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent statusIntent = nextStarted();
        Activity status = Robolectric.buildActivity(KiwiTeenagersStatusActivity.class, statusIntent).setup().get();
        TextView state = status.findViewById(R.id.tv_teenagers_status);
        // The status shows off until a password has been set.
        assertEquals(status.getString(R.string.teenagers_status_no), state.getText().toString());

        HYTeenagersPasswordActivity open = passwordScreen(status, R.id.tv_teenagers_status_switch);
        enter(open, "12", "");
        // A two-digit password is refused. Four digits are saved under the key and close the
        // screen.
        assertEquals("请输入4位数字密码", toastAfter(open.findViewById(R.id.tv_confirm)::performClick));
        enter(open, "1234", "");
        open.findViewById(R.id.tv_confirm).performClick();
        assertTrue(open.isFinishing());
        assertEquals("1234", SPManager.getInstance().getString(key));

        // The status screen is rebuilt from the same intent, so it reads the saved password and
        // shows on.
        status = Robolectric.buildActivity(KiwiTeenagersStatusActivity.class, statusIntent).setup().get();
        assertEquals(status.getString(R.string.teenagers_status_yes), ((TextView) status.findViewById(R.id.tv_teenagers_status)).getText().toString());
        HYTeenagersPasswordActivity edit = passwordScreen(status, R.id.tv_edit_pwd);
        // Editing needs the current password, 1234, and replaces it with 5678.
        enter(edit, "1234", "5678");
        edit.findViewById(R.id.tv_confirm).performClick();
        assertEquals("5678", SPManager.getInstance().getString(key));

        HYTeenagersPasswordActivity close = passwordScreen(status, R.id.tv_teenagers_status_switch);
        enter(close, "1234", "");
        // Closing checks against the current password. The old 1234 is refused, while 5678 turns
        // teen mode off and leaves an empty value under the key.
        assertEquals("密码错误", toastAfter(close.findViewById(R.id.tv_confirm)::performClick));
        enter(close, "5678", "");
        close.findViewById(R.id.tv_confirm).performClick();
        assertEquals("", SPManager.getInstance().getString(key));
    }

    @Test
    public void myAuthShowsTheServersStatusesAndRealNameIsCertifiedOrRefused() {
        int id = logIn("认证").get("id").getAsInt();
        // Only the real-person status is set on the server, so that row alone reads passed while
        // real name and phone read not certified.
        server.state.users.get(id).addProperty("real_person_status", 1);
        Activity auth = Robolectric.buildActivity(KiwiMyAuthActivity.class).setup().get();
        TextView realName = auth.findViewById(R.id.tv_goto_real_name_auth);
        await(() -> "已通过".equals(((TextView) auth.findViewById(R.id.tv_goto_real_person_auth)).getText().toString()));
        assertEquals("未认证", realName.getText().toString());
        assertEquals("未认证", ((TextView) auth.findViewById(R.id.tv_goto_phone_auth)).getText().toString());

        // A stub of the payment app's package makes it appear installed for the real-name flow.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        click(auth, R.id.ll_goto_real_name_auth);
        ActivityController<KiwiRealNameAuthenticationActivity> controller =
                Robolectric.buildActivity(KiwiRealNameAuthenticationActivity.class, nextStarted()).setup();
        Activity form = controller.get();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_id_card)).setText("110105194912310021");
        // The first id number is refused with the identity check toast. Changing only its last
        // character to X lets the form go on.
        assertEquals("身份信息校验失败，请核对姓名和身份证号", toastAfter(form.findViewById(R.id.tv_confirm)::performClick));
        ((EditText) form.findViewById(R.id.et_id_card)).setText("11010519491231002X");
        // The result field is cleared so the await below waits for a result from this submission
        // only.
        ZalrafenManager.getInstance().zalrafenResult = null;
        click(form, R.id.tv_confirm);
        await(() -> ZalrafenManager.getInstance().zalrafenResult);
        // The form hands off by starting an external intent, checked here only by its data uri
        // scheme.
        assertTrue(nextStarted().getDataString().startsWith("alipays://"));
        // Pausing and resuming the form stands for the return from the external app. On resume the
        // form finishes and the server marks id_card_status 1.
        controller.pause().resume();
        await(form::isFinishing);
        assertEquals(1, server.state.users.get(id).get("id_card_status").getAsInt());

        Activity again = Robolectric.buildActivity(KiwiMyAuthActivity.class).setup().get();
        // A fresh auth screen now reads passed for real name too.
        await(() -> "已通过".equals(((TextView) again.findViewById(R.id.tv_goto_real_name_auth)).getText().toString()));
    }

    @Test
    public void aReportNeedsAReasonAndReachesTheServer() {
        int reporter = logIn("举报人").get("id").getAsInt();
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        // This router call with 4321 opens the report screen for that target id, as the sent
        // report shows.
        ServiceLocator.getRouter().setPageIndex(4321);
        Activity report = Robolectric.buildActivity(KiwiReportActivity.class, nextStarted()).setup().get();
        // Submitting with no reason picked is refused with a toast.
        assertEquals("请选择举报原因", toastAfter(report.findViewById(R.id.tv_submit)::performClick));
        RadioGroup reasons = report.findViewById(R.id.rg_reason);
        reasons.getChildAt(1).performClick();
        ((EditText) report.findViewById(R.id.et_content)).setText("半夜骚扰");
        click(report, R.id.tv_submit);
        await(report::isFinishing);
        JsonObject sent = server.state.reports.get(0);
        assertEquals("4321", sent.get("target_id").getAsString());
        // The stored reason is the label of the second radio button, a space, then the typed text.
        assertEquals("骚扰谩骂 半夜骚扰", sent.get("reason").getAsString());
        assertEquals(reporter, sent.get("reporter_id").getAsInt());
    }

    @Test
    public void theBlacklistShowsTheBlockedUserAndUnblocksIt() {
        int id = logIn("拉黑者").get("id").getAsInt();
        int blocked = server.state.createUser("被拉黑", 0).get("id").getAsInt();
        // The blocked user is added straight into the server's block set for the logged-in user.
        server.state.setOf(server.state.area(ProfileState.class).blocks, id).add(blocked);
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        // This router call opens the blacklist screen.
        ServiceLocator.getRouter().showRecordStatus();
        Activity blacklist = Robolectric.buildActivity(HYBlackListActivity.class, nextStarted()).setup().get();
        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 1);
        assertEquals("被拉黑", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_relieve).performClick();
        // Unblocking the only row shows the empty view and leaves the server set empty.
        await(() -> blacklist.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertTrue(server.state.area(ProfileState.class).blocks.get(id).isEmpty());
    }

    @Test
    public void friendPermissionsShowWhichAreOnAskForOneThatIsOffAndOpenTheSystemPage() {
        logIn("权限");
        // Camera is granted and audio is not, so the two rows start in opposite states.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        ServiceLocator.getRouter().showRefresh();
        ActivityController<KiwiPermissionSettingActivity> controller =
                Robolectric.buildActivity(KiwiPermissionSettingActivity.class, nextStarted()).setup();
        Activity screen = controller.get();
        TextView record = screen.findViewById(R.id.tv_record_state);
        assertEquals("已开启", ((TextView) screen.findViewById(R.id.tv_camera_state)).getText().toString());
        assertEquals("去开启", record.getText().toString());

        click(screen, R.id.rl_record);
        // Clicking a row whose permission is off requests that permission from the system.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The labels are refreshed on resume, so pausing and resuming after granting turns the
        // record row on.
        controller.pause().resume();
        assertEquals("已开启", record.getText().toString());

        click(screen, R.id.rl_camera);
        // Clicking a row whose permission is already on opens the app's system details page
        // instead.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void networkDiagnosticsPingThisMachineAndUploadTheReport() {
        logIn("诊断");
        // Points the ping at the test server through a system property. The finally block clears
        // it so later tests do not inherit it.
        System.setProperty(Ping.URL_PROPERTY, server.url());
        try {
            Activity diagnostics = Robolectric.buildActivity(KiwiNetworkReportActivity.class).setup().get();
            click(diagnostics, R.id.btn_test);
            await(() -> !server.state.reports.isEmpty());
            assertEquals("network", server.state.reports.get(0).get("type").getAsString());
            // The uploaded report names the loopback address, and the on-screen result shows no
            // loss.
            assertTrue(server.state.reports.get(0).get("data").getAsString().contains("127.0.0.1"));
            assertTrue(((TextView) diagnostics.findViewById(R.id.txt_ping_result)).getText().toString().contains(" 0% loss"));
        } finally {
            System.clearProperty(Ping.URL_PROPERTY);
        }
    }

    @Test
    public void generalSettingsShowAndSaveTheServersSwitchesAndEffectsQuality() {
        int id = logIn("通用").get("id").getAsInt();
        // The server's switch values are set before the screen loads. The rows then show row 1 on,
        // row 2 off and HD mode selected in row 4.
        server.state.users.get(id).addProperty("mount_svga_status", 1);
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        ServiceLocator.getRouter().showToast2("");
        Activity settings = Robolectric.buildActivity(HYGeneralSettingActivity.class, nextStarted()).setup().get();
        RecyclerView list = settings.findViewById(R.id.recyclerview);
        await(() -> list.getChildCount() == 5);
        assertTrue(((SwitchButton) list.getChildAt(1).findViewById(R.id.sb_status)).isChecked());
        assertFalse(((SwitchButton) list.getChildAt(2).findViewById(R.id.sb_status)).isChecked());
        assertTrue(list.getChildAt(4).findViewById(R.id.tv_hd_mode).isSelected());

        ((SwitchButton) list.getChildAt(1).findViewById(R.id.sb_status)).setChecked(false);
        // Turning row 1 off stores gift_svga_status as 1, so for that row off corresponds to 1.
        await(() -> server.state.users.get(id).get("gift_svga_status").getAsInt() == 1);
        list.getChildAt(4).findViewById(R.id.tv_smooth_mode).performClick();
        // Picking smooth mode saves dim, and smooth is then shown as selected.
        await(() -> "dim".equals(server.state.users.get(id).get("special_effects_type").getAsString()));
        await(() -> list.getChildAt(4).findViewById(R.id.tv_smooth_mode).isSelected());
    }

    @Test
    public void privacySwitchesAreSavedOnTheServerAndARefusedOneSwitchesBack() {
        int id = logIn("隐私").get("id").getAsInt();
        // hidden_gift true on the server shows as the gift switch on once loaded.
        server.state.users.get(id).addProperty("hidden_gift", true);
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        ServiceLocator.getRouter().showPrivacy();
        Activity privacy = Robolectric.buildActivity(HYPrivacySettingActivity.class, nextStarted()).setup().get();
        SwitchButton guard = privacy.findViewById(R.id.sb_hide_guard);
        SwitchButton fraction = privacy.findViewById(R.id.sb_hide_fraction);
        await(() -> ((SwitchButton) privacy.findViewById(R.id.sb_hide_gift)).isChecked());

        guard.setChecked(true);
        await(() -> server.state.users.get(id).get("hidden_my_guard").getAsBoolean());
        // With every session removed, the server refuses the next save. The fraction switch flips
        // back off and the stored value stays false.
        server.state.sessions.clear();
        fraction.setChecked(true);
        await(() -> !fraction.isChecked());
        assertFalse(server.state.users.get(id).get("hidden_fraction").getAsBoolean());
    }

    @Test
    public void theLivingCameraTakesThePhotosAndTheResultScreenChecksThem() {
        int id = logIn("真人").get("id").getAsInt();
        // With an avatar URL on the server the check passes; the next test covers an empty one.
        server.state.users.get(id).addProperty("avatar_url", server.url() + "/avatar.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(Robolectric.buildActivity(KiwiLivingCertifActivity.class).setup().get(), R.id.tv_start_certif);
        Activity camera = Robolectric.buildActivity(KiwiLivingCameraActivity.class, nextStarted()).setup().get();
        // Taking the photo finishes the camera screen once the main looper has run, and starts the
        // result screen.
        click(camera, R.id.tv_take_camera);
        shadowOf(getMainLooper()).idle();
        assertTrue(camera.isFinishing());
        Intent result = nextStarted();
        Activity screen = Robolectric.buildActivity(KiwiLivingCertifResultActivity.class, result).setup().get();
        // The result screen's parameter carries the path of the photo, which must exist on disk.
        assertTrue(new File(((RealPersonAuth) ((BaseActivity) screen).getParam()).getReal_person_url()).exists());
        await(() -> screen.findViewById(R.id.ll_status).getVisibility() == View.VISIBLE);
        assertFalse(((TextView) screen.findViewById(R.id.tv_result_tip)).getText().toString().isEmpty());
        assertEquals(1, server.state.users.get(id).get("real_person_status").getAsInt());
        // Reads the first recorded upload, expected to be this user's real_person photo.
        JsonObject living = server.state.area(FeedState.class).uploads.values().iterator().next();
        assertEquals("real_person", living.get("type").getAsString());
        assertEquals(id, living.get("user_id").getAsInt());
    }

    @Test
    public void aRealPersonCheckRefusedForNoAvatarRetakesOrPassesWithANewAvatar() throws Exception {
        int id = logIn("无头像").get("id").getAsInt();
        // An empty avatar URL makes the check fail with status -1 and a tip asking for an avatar.
        server.state.users.get(id).addProperty("avatar_url", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(KiwiTestActivity.class).setup();
        // This router call opens the living camera screen directly.
        ServiceLocator.getRouter().showTopBar();
        Activity camera = Robolectric.buildActivity(KiwiLivingCameraActivity.class, nextStarted()).setup().get();
        click(camera, R.id.tv_take_camera);
        Activity screen = Robolectric.buildActivity(KiwiLivingCertifResultActivity.class, nextStarted()).setup().get();
        TextView tip = screen.findViewById(R.id.tv_result_tip);
        await(() -> "请先上传本人真实头像".equals(tip.getText().toString()));
        assertEquals("上传头像", ((TextView) screen.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals(-1, server.state.users.get(id).get("real_person_status").getAsInt());

        // Retake goes back to the certification start screen; confirm, after a dialog, opens the
        // picture selector.
        click(screen, R.id.tv_re_camera);
        assertEquals(KiwiLivingCertifActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(screen, R.id.tv_confirm);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", nextStarted().getComponent().getClassName());
        // A small temp file serves as the chosen picture. It is handed to the widget's
        // onActivityResult inside the selector's result intent, as a finished pick would be.
        File avatar = File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(avatar.toPath(), "face".getBytes());
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setRealPath(avatar.getPath());
        ((com.app.activity.BaseWidget) screen.findViewById(R.id.widget)).onActivityResult(15, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.List.of(media))));
        // The new picture is uploaded as an avatar and becomes avatar_url, and the check then
        // passes with status 1.
        await(() -> "真人认证已通过".equals(tip.getText().toString()));
        assertEquals(1, server.state.users.get(id).get("real_person_status").getAsInt());
        String url = server.state.users.get(id).get("avatar_url").getAsString();
        assertEquals("avatar", server.state.area(FeedState.class).uploads.get(url).get("type").getAsString());
    }
}
