/*
 * Unit tests of the hold-to-talk record button and the shared VoiceRecorder, run on a plain
 * Application with no server. Each test sends raw touch events to a RecordButtonHY, moves the main
 * looper's clock forward, and compares the listener calls collected in events. setUp registers the
 * listener with the recorder singleton for the normal chat type. tearDown releases that type so
 * one test's listener does not receive another test's calls.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.sendvoice.RecordButtonHY;
import k.i.w.i.m.sendvoice.SendVoiceError;
import k.i.w.i.m.sendvoice.SendVoiceType;
import voice.VoiceRecordListener;
import voice.VoiceRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecorderManagerTest {
    /**
     * Listener calls in order, as short strings. A finish entry records only whether the clip
     * lasted at least 2000 ms and whether its path ends in .amr, so the checks do not depend on
     * exact times or file names.
     */
    private final List<String> events = new ArrayList<>();
    private RecordButtonHY button;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        button = new RecordButtonHY(activity);
        button.setFromType(SendVoiceType.NORMAL_CHAT);
        VoiceRecorder.Companion.getInstance().startRecord(SendVoiceType.NORMAL_CHAT.getType(), new VoiceRecordListener() {
            @Override
            public void onStartRecord(String path) {
                events.add("start");
            }

            @Override
            public void onFinishRecord(String path, long durationMs) {
                events.add("finish " + (durationMs >= 2000) + " " + path.endsWith(".amr"));
            }

            @Override
            public void onErrorRecord(String message, SendVoiceError error) {
                events.add("error " + error);
            }

            @Override
            public void onCancelRecord() {
                events.add("cancel");
            }
        });
    }

    @After
    public void tearDown() {
        VoiceRecorder.Companion.getInstance().release(SendVoiceType.NORMAL_CHAT.getType());
    }

    /**
     * Down time and event time are both the current uptime. x is fixed at 10, and y decides
     * whether the finger is over the button or slid far above it.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void holdingSendsTheClip() {
        touch(MotionEvent.ACTION_DOWN, 10);
        // 2000 ms of looper time before release gives a clip counted as at least 2000 ms.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals("[start, finish true true]", events.toString());
    }

    @Test
    public void aTapIsTooShort() {
        touch(MotionEvent.ACTION_DOWN, 10);
        // After only 300 ms, release reports TOO_SHORT instead of a finish.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, 10);
        assertEquals("[start, error TOO_SHORT]", events.toString());
    }

    @Test
    public void slidingUpCancels() {
        touch(MotionEvent.ACTION_DOWN, 10);
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Moving to y = -500, well above the button, and releasing there cancels rather than
        // sends.
        touch(MotionEvent.ACTION_MOVE, -500);
        touch(MotionEvent.ACTION_UP, -500);
        assertEquals("[start, cancel]", events.toString());
    }

    @Test
    public void theOverlayCountsDownNearTheMaximumAndGoesOnRelease() {
        touch(MotionEvent.ACTION_DOWN, 10);
        android.app.Dialog overlay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(overlay instanceof k.i.w.i.m.sendvoice.VoiceRecordDialogHY && overlay.isShowing());
        // After 55.5 s held, the overlay's text has become a countdown ending in ''后停止录音.
        // Releasing then dismisses the overlay.
        ShadowLooper.idleMainLooper(55500, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.TextView text = overlay.findViewById(com.braletia.chatinput.R.id.tv_content);
        assertTrue(text.getText().toString(), text.getText().toString().endsWith("''后停止录音"));
        touch(MotionEvent.ACTION_UP, 10);
        assertTrue(!overlay.isShowing());
    }

    @Test
    public void theClipStopsAtTheMaximum() {
        touch(MotionEvent.ACTION_DOWN, 10);
        // Held with no release, the clip is finished by the recorder itself within 61 s of looper
        // time, and the button is left with a non-empty label.
        ShadowLooper.idleMainLooper(61000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("[start, finish true true]", events.toString());
        assertTrue(button.getText().toString().length() > 0);
    }
}
