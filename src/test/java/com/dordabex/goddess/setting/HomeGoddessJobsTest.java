/*
 * Tests the goddess settings, the goddess application and the cover video upload, each screen
 * reached through the router and built from the intent it queues. The tests set preconditions by
 * editing the server's user JsonObject directly. They then poll that same object for the changes
 * the app makes through its API. Dialogs are driven through ShadowDialog's latest dialog, and
 * controls inside the price picker are reached by type with find rather than by id.
 */
package com.dordabex.goddess.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.app.dialog.ConfirmDialog2;
import com.bravatro.assemble.activity.ServerTest;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api.ServiceLocator;
import k.i.w.i.m.assemble.activity.KiwiGoddessSettingActivity;

/** The goddess settings opened through the navigator, against the backend stand-in. */
public class HomeGoddessJobsTest extends ServerTest {
    /**
     * Depth-first, pre-order search: it answers root itself when it has the type, otherwise the
     * first match among the children in child order. It answers null when nothing in the subtree
     * matches, and leaves that are not ViewGroups end the recursion.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void doNotDisturbAndTheVideoPriceAreSavedOnTheServer() {
        // me is the server's own record of the logged-in user, so a property set on it is what the
        // app loads, and the test can watch it change.
        JsonObject me = server.state.users.get(logIn("小月").get("id").getAsInt());
        me.addProperty("video_dating_price_text", "免费");
        // The intent queued by showGroupList is built into the goddess settings activity.
        ServiceLocator.getRouter().showGroupList();
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        KiwiGoddessSettingActivity activity = Robolectric.buildActivity(KiwiGoddessSettingActivity.class, intent).setup().get();
        GoddessSettingWidget widget = activity.findViewById(k.i.w.i.m.assemble.R.id.widget);

        ((SwitchButton) widget.findViewById(R.id.sb_switch)).setChecked(true);
        // Turning the do-not-disturb switch on raises this ConfirmDialog2. The server's
        // disturb_status becomes 1 only after its confirm is tapped.
        ConfirmDialog2 notice = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        notice.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> me.get("disturb_status").getAsInt() == 1);

        widget.findViewById(R.id.rl_video_price).performClick();
        // The poll waits until the latest dialog is no longer a ConfirmDialog2, which is the price
        // picker.
        Dialog picker = await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2 ? null : ShadowDialog.getLatestDialog());
        View root = picker.getWindow().getDecorView();
        // The test expects picker value 2 to save a price of 100 on the server and to show as
        // 100钻石/分钟.
        find(root, NumberPicker.class).setValue(2);
        // The submit button is taken as the second child of the parent of the first Button found.
        // This depends on the order of the dialog's buttons.
        Button submit = (Button) ((ViewGroup) find(root, Button.class).getParent()).getChildAt(1);
        submit.performClick();
        // A second confirmation follows the picker; its cancel label is asserted before confirm is
        // tapped.
        ConfirmDialog2 confirm = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        assertEquals("再想想", ((TextView) confirm.findViewById(com.app.base.R.id.tv_cancel)).getText().toString());
        confirm.findViewById(com.app.base.R.id.tv_confirm).performClick();
        await(() -> me.has("video_dating_price") && "100".equals(me.get("video_dating_price").getAsString()));
        await(() -> "100钻石/分钟".equals(widget.priceStateView.getText().toString()));
    }

    @Test
    public void aWomanAppliesToBecomeAVideoGoddessAndAManIsTurnedAway() {
        JsonObject me = server.state.users.get(logIn("小花").get("id").getAsInt());
        ServiceLocator.getRouter().openGoddessApply();
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        k.i.w.i.m.assemble.activity.KiwiVideoGoddessActivity activity =
                Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiVideoGoddessActivity.class, intent).setup().get();
        View apply = activity.findViewById(k.i.w.i.m.assemble.R.id.tv_apply);

        // With the user's sex not yet set to 0, the first apply is refused with the toast, and the
        // server status stays -1.
        apply.performClick();
        await(() -> "仅限女性用户申请".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, me.get("video_goddess_status").getAsInt());

        // After sex is set to 0 on the server record, the second apply finishes the activity. Both
        // the server and the app's runtime user then report status 0.
        me.addProperty("sex", 0);
        apply.performClick();
        await(activity::isFinishing);
        assertEquals(0, me.get("video_goddess_status").getAsInt());
        assertEquals(0, com.app.model.BaseRuntimeData.getInstance().getUser().getVideo_goddess_status());
    }

    @Test
    public void aGoddessUploadsANewCoverVideoThatTheSettingsReportUnderReview() throws Exception {
        JsonObject me = server.state.users.get(logIn("小月").get("id").getAsInt());
        String old = server.url() + "/files/1/old.mp4";
        // Preconditions on the server: video_goddess_status 1, an existing cover url and
        // cover_status 1.
        me.addProperty("video_goddess_status", 1);
        me.addProperty("cover_url", old);
        me.addProperty("cover_status", 1);
        ServiceLocator.getRouter().showGroupList();
        // The settings controller is kept so the screen can be paused and resumed later to reload
        // the user.
        org.robolectric.android.controller.ActivityController<KiwiGoddessSettingActivity> settings = Robolectric.buildActivity(
                KiwiGoddessSettingActivity.class, await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup();
        // Waits until the runtime user holds the old cover url before the cover row is tapped.
        await(() -> old.equals(com.app.model.BaseRuntimeData.getInstance().getUser().getCover_url()));
        View row = settings.get().findViewById(R.id.rl_cover_video);
        row.performClick();
        k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity cover = Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity.class,
                await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().get();
        CoverVideoWidget widget = cover.findViewById(R.id.widget);
        await(widget.videoView::isPlaying);
        assertEquals(old, widget.videoView.getUrl());

        // The media picker launch is answered by hand. A temp file with known bytes is wrapped in
        // a LocalMedia and returned with RESULT_OK, through PictureSelector's result intent, to
        // the intent the activity started for a result.
        cover.findViewById(R.id.tv_upload).performClick();
        java.io.File video = java.io.File.createTempFile("cover", ".mp4");
        java.nio.file.Files.write(video.toPath(), "cover-bytes".getBytes());
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(video.getPath());
        media.setMimeType("video/mp4");
        shadowOf(cover).receiveResult(shadowOf(cover).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.List.of(media))));
        await(cover::isFinishing);
        // After the upload, cover_status is 0 and cover_url names an entry in the feed uploads.
        // That entry's Base64 content must decode back to the file's bytes.
        assertEquals(0, me.get("cover_status").getAsInt());
        JsonObject upload = server.state.area(server.FeedState.class).uploads.get(me.get("cover_url").getAsString());
        assertEquals("cover-bytes", new String(java.util.Base64.getDecoder().decode(upload.get("content").getAsString())));

        // Pausing and resuming the settings screen is expected to reload the user. Tapping the
        // cover row then only shows a toast that the cover is under review instead of opening the
        // cover screen.
        settings.pause().resume();
        await(() -> com.app.model.BaseRuntimeData.getInstance().getUser().getCover_status() == 0);
        row.performClick();
        assertEquals("封面视频审核中", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The intent queued by showRoomClosed is built into the edit info activity. There, the row
        // at index 4 is expected to open the cover video screen.
        ServiceLocator.getRouter().showRoomClosed();
        android.app.Activity edit = Robolectric.buildActivity(k.i.w.i.m.assemble.activity.HYEditInfoActivity.class,
                await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = edit.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter().getItemCount() > 4);
        layOut(rows, 4000).getChildAt(4).performClick();
        assertEquals(k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity.class.getName(),
                await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).getComponent().getClassName());
    }
}
