/*
 * Drives the quick reply screen end to end against the test server. Replies are seeded straight
 * into QuickReplyState, the screen is opened through the router, and each test taps views and then
 * polls with await until the server state or the laid-out list shows the result. Seeding is done
 * while holding server.state's monitor, the same lock the third test takes to read uploads. The
 * tests cover three cases: renaming and deleting, a server-side createTip that stops recording
 * before a dialog opens, and a recording that is first too short and then uploaded.
 */
package k.i.w.i.m.quickreply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.bravatro.assemble.activity.ServerTest;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import k.i.w.i.m.assemble.activity.KiwiQuickReplyActivity;
import server.QuickReplyState;

public class QuickReplyJobsTest extends ServerTest {
    /**
     * Builds KiwiCommondWordsActivity first, then asks the router to open the quick reply setting
     * with the given action. The started intent is taken from the shadow application and checked
     * to target KiwiQuickReplyActivity. That same intent builds the activity, so whatever the
     * router put on it reaches the screen.
     */
    private static KiwiQuickReplyActivity openQuickReplies(String action) {
        Robolectric.buildActivity(KiwiCommondWordsActivity.class).setup();
        ServiceLocator.getRouter().openQuickReplySetting(action);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KiwiQuickReplyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(KiwiQuickReplyActivity.class, next).setup().get();
    }

    /**
     * Lays the list out again on each call, with 1920 passed to layOut, so getChildCount and
     * getChildAt reflect the adapter's latest data rather than an earlier pass.
     */
    private static RecyclerView laidOut(KiwiQuickReplyActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        layOut(list, 1920);
        return list;
    }

    @Test
    public void theUsersRepliesAreListedRenamedAndDeleted() {
        int me = logIn("Ann").get("id").getAsInt();
        QuickReplyState q = server.state.area(QuickReplyState.class);
        synchronized (server.state) {
            // The list is expected in this order, so row 0 is reply 501 and row 1 is reply 502.
            q.addReply(me, 501, "http://127.0.0.1/a.amr", 3, "早安");
            q.addReply(me, 502, "http://127.0.0.1/b.amr", 5, "晚安");
        }
        KiwiQuickReplyActivity activity = openQuickReplies("");
        await(() -> laidOut(activity).getChildCount() == 2);

        // tv_edit on row 0 opens a remark dialog. The rename only counts once reply 501 on the
        // server carries the new remark, hence the await on q rather than on the view.
        laidOut(activity).getChildAt(0).findViewById(R.id.tv_edit).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("你好");
        remark.findViewById(R.id.tv_remark_confirm).performClick();
        await(() -> "你好".equals(q.replies.get(me).get(0).get("remark").getAsString()));

        // Deleting row 1, reply 502, needs the confirm dialog's tv_confirm. Afterwards one row
        // remains and the server keeps only 501.
        laidOut(activity).getChildAt(1).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(() -> laidOut(activity).getChildCount() == 1);
        List<com.google.gson.JsonObject> left = q.replies.get(me);
        assertEquals(1, left.size());
        assertEquals(501, left.get(0).get("id").getAsInt());
    }

    @Test
    public void aConfiguredCreateTipBlocksRecording() {
        logIn("Ann");
        // With createTip set, tapping commit must toast this text and open no dialog. This is
        // checked by the latest dialog still being the one from before the tap.
        server.state.area(QuickReplyState.class).createTip = "今日录制次数已用完";
        KiwiQuickReplyActivity activity = openQuickReplies("open_dialog");
        await(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("今日录制次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewReplyIsRecordedUploadedAndListedButATapIsTooShort() throws Exception {
        int me = logIn("Ann").get("id").getAsInt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        KiwiQuickReplyActivity activity = openQuickReplies("");
        await(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_commit).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        View button = record.findViewById(R.id.tv_record);
        // Two taps with no time between them start and stop a clip of about zero length, which is
        // refused with the too-short toast.
        button.performClick();
        button.performClick();
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());

        button.performClick();
        // Known bytes are written to the file at the dialog's private recordPath, read by
        // reflection, so the upload check below can compare against exactly them.
        java.lang.reflect.Field path = record.getClass().getDeclaredField("recordPath");
        path.setAccessible(true);
        java.nio.file.Files.write(java.nio.file.Paths.get((String) path.get(record)), "reply-bytes".getBytes());
        // Advancing the main looper by 3000 ms gives the clip its length. The stored duration of 3
        // is these 3000 ms in whole seconds.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        button.performClick();
        await(() -> laidOut(activity).getChildCount() == 1);
        QuickReplyState q = server.state.area(QuickReplyState.class);
        com.google.gson.JsonObject reply = q.replies.get(me).get(0);
        assertEquals(3, reply.get("duration").getAsInt());
        synchronized (server.state) {
            // Uploads are keyed by the reply's file_url and hold the body Base64-encoded, so
            // decoding content must give back "reply-bytes".
            String content = server.state.area(server.FeedState.class).uploads.get(reply.get("file_url").getAsString()).get("content").getAsString();
            assertEquals("reply-bytes", new String(java.util.Base64.getDecoder().decode(content)));
        }
        assertEquals(false, record.isShowing());
    }
}
