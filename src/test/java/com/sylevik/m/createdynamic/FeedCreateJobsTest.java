/*
 * Drives the post-creation screen end to end against the local test server: each test logs in,
 * builds the activity, feeds it picker results or recordings, and checks what the server's feed
 * state received. Media come back through the activity's result channel, and the recorder is
 * driven by clicks and an advanced system clock. Assertions read the stored post and look its file
 * and audio URLs up in the uploads map, whose contents are Base64 text. Two tests cover the draft
 * rules and the camera permission prompt, where nothing must reach the server.
 */
package com.sylevik.m.createdynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.bravatro.assemble.activity.ServerTest;
import com.bravatro.kiwi.view.VoiceRecordView;
import com.google.gson.JsonObject;
import com.sylevik.m.dynamiclist.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;

import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import permission.PermissionManager;
import server.FeedState;

public class FeedCreateJobsTest extends ServerTest {
    /**
     * Reads the feed area afresh on each call, so polling lambdas see posts and uploads the server
     * thread adds after the test started waiting.
     */
    static FeedState feed() {
        return server.state.area(FeedState.class);
    }

    /**
     * Checks that one publication carries the text, the picked photo and a five-second voice take.
     * No publish button is pressed here; the post is only awaited after the recorder's second
     * click.
     */
    @Test
    public void publishUploadsThePhotoAndVoiceTake() throws Exception {
        logIn("小明");
        KiwiCreateDynamicActivity activity = Robolectric.buildActivity(KiwiCreateDynamicActivity.class).setup().get();
        CreateDynamicWidgetHY widget = activity.findViewById(R.id.widget);
        ((EditText) activity.findViewById(R.id.et_content)).setText("周末爬山");
        // Menu index 1 opens the photo picker for a result; the next line captures that started
        // intent so the reply can be matched to it.
        widget.menuItemListener.onItemClick(1, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "photo-bytes".getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        // Hands back an OK result holding one image, as the picker would, so the widget treats the
        // temp file as the chosen photo.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));

        VoiceRecordView voice = activity.findViewById(R.id.voice_record_view);
        // The first click starts recording and the second stops it; the bytes are written to the
        // recorder's own file in between so the upload has content.
        voice.performClick();
        Files.write(new File(voice.getRecordingFilePath()).toPath(), "voice-bytes".getBytes());
        // Advancing the shadow clock by five seconds is what makes the stored duration "5" in the
        // assertion below.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        voice.performClick();

        // Polls until the first post appears; returning null keeps the wait going.
        JsonObject post = await(() -> feed().posts.isEmpty() ? null : feed().posts.values().iterator().next());
        assertEquals("周末爬山", post.get("content").getAsString());
        assertEquals("image", post.get("type").getAsString());
        // Each entry of file_urls is a key into the uploads map, whose value holds the uploaded
        // bytes as Base64.
        JsonObject photoUpload = feed().uploads.get(post.getAsJsonArray("file_urls").get(0).getAsString());
        assertEquals("photo-bytes", new String(Base64.getDecoder().decode(photoUpload.get("content").getAsString())));
        assertTrue(feed().uploads.containsKey(post.get("audio_url").getAsString()));
        assertEquals("5", post.get("duration").getAsString());
        await(activity::isFinishing);
    }

    /**
     * A picked video must hide the voice recorder, and an explicit publish tap then posts it as
     * type video.
     */
    @Test
    public void aPickedVideoHidesTheRecorderAndThePublishButtonPostsIt() throws Exception {
        logIn("小明");
        KiwiCreateDynamicActivity activity = Robolectric.buildActivity(KiwiCreateDynamicActivity.class).setup().get();
        CreateDynamicWidgetHY widget = activity.findViewById(R.id.widget);
        // Waits until the presenter has loaded its config before the video menu item is used.
        await(() -> widget.dynamicPresenter.getConfig());
        widget.menuItemListener.onItemClick(2, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File video = File.createTempFile("video", ".mp4");
        Files.write(video.toPath(), "video-bytes".getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath(video.getPath());
        media.setMimeType("video/mp4");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // With a video chosen the record container becomes GONE, so no voice take can join it.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.cl_record_container).getVisibility());

        activity.findViewById(R.id.tv_publish).performClick();
        JsonObject post = await(() -> feed().posts.isEmpty() ? null : feed().posts.values().iterator().next());
        assertEquals("video", post.get("type").getAsString());
        JsonObject upload = feed().uploads.get(post.getAsJsonArray("file_urls").get(0).getAsString());
        assertEquals("video-bytes", new String(Base64.getDecoder().decode(upload.get("content").getAsString())));
        await(activity::isFinishing);
    }

    /**
     * Covers the local draft rules: the length cap, the picture requirement, no video next to
     * photos, and the discard prompt on back.
     */
    @Test
    public void draftRulesLengthVideoWithPhotosAndDiscardPrompt() throws Exception {
        logIn("小明");
        KiwiCreateDynamicActivity activity = Robolectric.buildActivity(KiwiCreateDynamicActivity.class).setup().get();
        CreateDynamicWidgetHY widget = activity.findViewById(R.id.widget);
        EditText content = activity.findViewById(R.id.et_content);
        // Typing 120 characters leaves 100 in the field, and the counter reads "100/100字".
        content.setText("x".repeat(120));
        assertEquals(100, content.getText().length());
        assertEquals("100/100字", ((TextView) activity.findViewById(R.id.tv_word_length)).getText().toString());

        // Publishing with no picture is refused with a toast and nothing goes out.
        widget.publish();
        assertEquals("发动态需图片哦～", ShadowToast.getTextOfLatestToast());

        LocalMedia photo = new LocalMedia();
        photo.setPath("/sdcard/a.jpg");
        photo.setMimeType("image/jpeg");
        // Request code 15 is passed straight to the widget, as if the picker had returned one
        // photo.
        widget.onActivityResult(15, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(photo))));
        assertEquals(3, widget.createMenuItems().size());
        // With a photo already chosen, menu index 2 shows the same refusal toast and starts no
        // picker.
        widget.menuItemListener.onItemClick(2, null);
        assertEquals("发动态需图片哦～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Back on an unsaved draft shows a dialog instead of finishing, and no post reaches the
        // server.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(feed().posts.isEmpty());
    }

    /**
     * Menu index 0 asks for the camera permission; answering with empty permission and result
     * arrays must open no camera.
     */
    @Test
    public void anInterruptedCameraPromptOpensNoCamera() {
        logIn("小明");
        KiwiCreateDynamicActivity activity = Robolectric.buildActivity(KiwiCreateDynamicActivity.class).setup().get();
        CreateDynamicWidgetHY widget = activity.findViewById(R.id.widget);
        widget.menuItemListener.onItemClick(0, null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        androidx.fragment.app.Fragment prompt = activity.getSupportFragmentManager()
                .findFragmentByTag("permission_request" + PermissionManager.REQUEST_CAMERA);
        // Empty arrays are how an interrupted prompt comes back, with no grant for any permission.
        prompt.onRequestPermissionsResult(PermissionManager.REQUEST_CAMERA, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
