/*
 * Runs the sign-in and account flows against the test server, starting logged out. It covers
 * one-key login, code login with a new number, a third-party login that must complete a profile,
 * accounts awaiting cancellation, logout and phone binding. Each step clicks real views and
 * follows the next started intent into a freshly built activity. It then checks server.state and
 * BaseRuntimeData directly.
 */
package k.i.w.i.m.assemble.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.R;
import popup.AccountStatusDialog;
import server.LoginState;

/** Login and account, from the launcher, logged out, against the backend stand-in. */
public class LoginJobsTest extends ServerTest {
    /**
     * Waits until the application has started an activity and pops that intent from the shadow's
     * queue, so each call sees the next launch.
     */
    private static Intent nextStarted() {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Checks that the intent targets the expected activity before building it, so a wrong route
     * fails here rather than at a cast.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void oneKeyLoginSignsInTheSimsNumberAndOpensMain() {
        JsonObject user;
        synchronized (server.state) {
            user = server.state.createUser("老用户", 1);
            // The stored user has the mobile that the one-key flow is expected to resolve to; the
            // session check below depends on that match.
            user.addProperty("mobile", "13800138000");
        }
        KiwiLoginActivity login = open(KiwiLoginActivity.class, launch());
        login.findViewById(R.id.iv_agreement_check).performClick();
        login.findViewById(R.id.ll_phone_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The sid the app now holds must map on the server to the existing user, so no new account
        // was made.
        assertEquals(user.get("id").getAsInt(), (int) server.state.sessions.get(BaseRuntimeData.getInstance().getSid()));
    }

    private static KiwiPhoneLoginActivity openPhoneLogin() {
        KiwiLoginActivity login = open(KiwiLoginActivity.class, launch());
        login.findViewById(R.id.iv_agreement_check).performClick();
        login.findViewById(R.id.tv_phone_login).performClick();
        return open(KiwiPhoneLoginActivity.class, nextStarted());
    }

    /**
     * Clears earlier toasts, moves the main looper clock on by a second, then runs the action and
     * waits for a toast. A toast shown before this call is never returned.
     */
    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        action.run();
        return await(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void smsLoginChecksTheNumberAndTheCodeThenRegistersTheNewNumber() {
        KiwiPhoneLoginActivity phone = openPhoneLogin();
        EditText number = phone.findViewById(R.id.et_phone);
        EditText code = phone.findViewById(R.id.et_verifiycode);
        TextView send = phone.findViewById(R.id.tv_send_verifycode);
        TextView login = phone.findViewById(R.id.tv_phone_login);

        // A seven-digit number is refused with the length toast. The eleven-digit one gets a code
        // and starts the countdown, whose label ends in s while the button is disabled.
        number.setText("1391234");
        assertEquals("请输入11位手机号", toastAfter(send::performClick));
        number.setText("13912345678");
        assertEquals("验证码已发送", toastAfter(send::performClick));
        assertTrue(send.getText().toString().endsWith("s"));
        assertFalse(send.isEnabled());
        // The server records the sent code by number, which is how the test learns the right one.
        String sent = server.state.smsCodes.get("13912345678");

        // Picks a code that cannot equal the sent one: 111111 if the server sent 000000, otherwise
        // 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        assertFalse(send.isEnabled());
        assertEquals("验证码错误", toastAfter(login::performClick));
        // A wrong code registers nobody.
        assertNull(server.state.userByMobile("13912345678"));

        code.setText(sent);
        login.performClick();
        // The right code registers the new number, opens profile completion and binds the session
        // to the new user.
        assertEquals(KiwiPerfectInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject user = server.state.userByMobile("13912345678");
        assertEquals(user.get("id").getAsInt(), (int) server.state.sessions.get(BaseRuntimeData.getInstance().getSid()));
    }

    @Test
    public void aNewWechatUserCompletesTheProfileBeforeMain() {
        // Installing a stub package under this name makes the app see the client that the
        // third-party login needs.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        KiwiLoginActivity login = open(KiwiLoginActivity.class, launch());
        login.findViewById(R.id.iv_agreement_check).performClick();
        login.findViewById(R.id.iv_weixin_login).performClick();
        KiwiPerfectInformationActivity profile = open(KiwiPerfectInformationActivity.class, nextStarted());
        // The server maps the fixed id wxid_local to the user it created for this login.
        int id = server.state.area(LoginState.class).wechatUsers.get("wxid_local");

        assertEquals("请填写昵称、性别和生日", toastAfter(profile.findViewById(R.id.tv_confirm)::performClick));
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("小雨");
        profile.findViewById(R.id.tv_sex_woman).performClick();
        profile.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2000, 4, 20 is stored as 2000-05-20.
        picker.updateDate(2000, 4, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback before confirming.
        shadowOf(getMainLooper()).idle();
        profile.findViewById(R.id.tv_confirm).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject user = server.state.users.get(id);
        assertEquals("小雨", user.get("nickname").getAsString());
        // Picking woman stores sex 0, and the new nickname reaches both the server and the locally
        // cached user.
        assertEquals(0, user.get("sex").getAsInt());
        assertEquals("2000-05-20", user.get("birthday").getAsString());
        assertEquals("小雨", BaseRuntimeData.getInstance().getUser().getNickname());
    }

    /**
     * Creates a user with the given mobile and puts its id in the server's set of accounts being
     * cancelled, holding the state lock.
     */
    private static int cancellingUser(String mobile) {
        synchronized (server.state) {
            JsonObject user = server.state.createUser("注销中", 1);
            user.addProperty("mobile", mobile);
            server.state.area(LoginState.class).cancelling.add(user.get("id").getAsInt());
            return user.get("id").getAsInt();
        }
    }

    @Test
    public void anAccountBeingCancelledIsKeptByConfirmOrCancelledByCancel() {
        int kept = cancellingUser("13700000001");
        KiwiPhoneLoginActivity phone = openPhoneLogin();
        ((EditText) phone.findViewById(R.id.et_phone)).setText("13700000001");
        assertEquals("验证码已发送", toastAfter(phone.findViewById(R.id.tv_send_verifycode)::performClick));
        ((EditText) phone.findViewById(R.id.et_verifiycode)).setText(server.state.smsCodes.get("13700000001"));
        phone.findViewById(R.id.tv_phone_login).performClick();
        // Polls until the latest dialog is an AccountStatusDialog and returns it; null means not
        // yet.
        Dialog status = await(() -> ShadowDialog.getLatestDialog() instanceof AccountStatusDialog ? ShadowDialog.getLatestDialog() : null);
        // Confirm keeps the account: the user is signed in and leaves the cancelling set.
        status.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(kept, (int) server.state.sessions.get(BaseRuntimeData.getInstance().getSid()));
        assertFalse(server.state.area(LoginState.class).cancelling.contains(kept));

        int gone = cancellingUser("13700000002");
        // Clearing dialogs keeps the wait below from picking up the first AccountStatusDialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(KiwiLoginActivity.class).setup();
        // The router is handed the server's user record converted to the client User bean, so the
        // dialog appears without another login.
        ServiceLocator.getRouter().showCancelAccountConfirm(new Gson().fromJson(server.state.users.get(gone), User.class));
        status = await(() -> ShadowDialog.getLatestDialog() instanceof AccountStatusDialog ? ShadowDialog.getLatestDialog() : null);
        // Cancel on the status dialog opens a second dialog whose confirm completes the
        // cancellation. The user then moves to the cancelled set, and its mobile no longer
        // resolves.
        status.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> server.state.area(LoginState.class).cancelled.contains(gone));
        assertNull(server.state.userByMobile("13700000002"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLoginAsANewTask() {
        String sid = logIn("要退出").get("sid").getAsString();
        openMain();
        ServiceLocator.getRouter().logout("setting", "");
        Intent next = nextStarted();
        assertEquals(KiwiLoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the two task flags are masked out, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(BaseRuntimeData.getInstance().getUser());
        // The local user is cleared at once, but the server session ends later, so its removal is
        // awaited.
        await(() -> !server.state.sessions.containsKey(sid));
    }

    @Test
    public void bindPhoneSendsACodeBindsTheNumberAndCloses() {
        int id = logIn("绑手机").get("id").getAsInt();
        openMain();
        ServiceLocator.getRouter().openBindPhone();
        HYBindMobileActivity bind = open(HYBindMobileActivity.class, nextStarted());
        EditText number = bind.findViewById(R.id.et_phone);
        number.setText("1360000");
        assertEquals("请输入11位手机号", toastAfter(bind.findViewById(R.id.tv_send_verifycode)::performClick));
        number.setText("13600000000");
        assertEquals("验证码已发送", toastAfter(bind.findViewById(R.id.tv_send_verifycode)::performClick));
        ((EditText) bind.findViewById(R.id.et_verifiycode)).setText(server.state.smsCodes.get("13600000000"));
        assertFalse(bind.findViewById(R.id.tv_send_verifycode).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        bind.findViewById(R.id.tv_bind).performClick();
        await(bind::isFinishing);
        // The bind screen finishes, and the number is stored on the logged-in user on the server.
        assertEquals("13600000000", server.state.users.get(id).get("mobile").getAsString());
    }
}
