/*
 * Turns touch events into RecorderManager calls, and turns the recorder's status and duration
 * callbacks into button text, background and a VoiceRecordDialogHY overlay. The recording flag is
 * set from the result of start. It gates every later stop, cancel and pre-cancel call, so after a
 * refused start the rest of the gesture never reaches the recorder. The overlay exists from START
 * until STOP or ERROR.
 */
package k.i.w.i.m.sendvoice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.util.DisplayHelper;
import com.braletia.chatinput.R;

import recorder.RecorderManager;

/**
 * Hold-to-talk button of the chat input. Holding records a clip for the current AudioFromType;
 * sliding up out of the button arms cancel; releasing sends or cancels it.
 */
public class RecordButtonHY extends AppCompatTextView implements RecorderManager.Observer {

    /**
     * Request code sent with the microphone permission request. The touch that triggers the
     * request records nothing, so recording needs a later press after permission is granted.
     */
    private static final int REQUEST_RECORD_AUDIO = 0x5A1;

    /**
     * Distance above the button's top edge past which the finger arms cancel: 50dp converted to
     * pixels.
     */
    private final int cancelDistance = DisplayHelper.dp2px(50);
    /**
     * Key used when setFromType is never called or is given null.
     */
    private AudioFromType fromType = SendVoiceType.NORMAL_CHAT;
    private boolean recording;
    private VoiceRecordDialogHY overlay;

    public RecordButtonHY(Context context) {
        this(context, null);
    }

    public RecordButtonHY(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        reset();
    }

    public void setFromType(AudioFromType fromType) {
        if (fromType != null) {
            this.fromType = fromType;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without the permission, a press only asks for it (and only when the context is
                // an Activity) and records nothing.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (getContext() instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) getContext(),
                                new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                    }
                    // Returning true on the down event keeps this view receiving the later events
                    // of the same gesture.
                    return true;
                }
                // The boolean returned by start becomes recording. If start refuses, the moves and
                // release that follow are ignored.
                recording = RecorderManager.getInstance().start(getContext(), fromType.getKey(), this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // MotionEvent y is measured from the view's top, so only a finger more than
                    // cancelDistance above the button arms cancel, and moving back below that line
                    // disarms it. At 3x density, 50dp is 150 px, so y = -160 arms cancel and y =
                    // -100 disarms it.
                    RecorderManager.getInstance().setPreCancel(event.getY() < -cancelDistance);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    // Release hands the clip to RecorderManager to finish. What happens to an
                    // armed pre-cancel is decided there.
                    RecorderManager.getInstance().stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    // A gesture taken over by a parent view cancels the clip instead of stopping
                    // it.
                    RecorderManager.getInstance().cancel();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onStatusChanged(DynamicDataSource status) {
        // The overlay is created only on START and only with an Activity context. A repeated START
        // reuses the overlay already showing.
        if (status == DynamicDataSource.START && overlay == null && getContext() instanceof Activity) {
            overlay = new VoiceRecordDialogHY(getContext());
            overlay.show();
        }
        if (overlay != null) {
            overlay.onChangeStatus(status);
            // After STOP or ERROR the overlay is dropped, so the next START builds a new one.
            if (status == DynamicDataSource.STOP || status == DynamicDataSource.ERROR) {
                overlay.dismiss();
                overlay = null;
            }
        }
        // UN_PRE_CANCEL restores the recording look that PRE_CANCEL had replaced with the
        // release-to-cancel text. Every other status resets the button, which also clears
        // recording.
        switch (status) {
            case START:
            case UN_PRE_CANCEL:
                setSelected(true);
                setText(R.string.release_end);
                setBackgroundResource(R.drawable.shape_voice_button_select);
                break;
            case PRE_CANCEL:
                setText(R.string.release_cancel);
                break;
            default:
                reset();
                break;
        }
    }

    @Override
    public void onDurationChanged(long durationMs) {
        if (overlay != null) {
            overlay.setRecordTime(durationMs);
        }
        RecorderManager manager = RecorderManager.getInstance();
        // No countdown is shown while cancel is armed, so the release-to-cancel hint stays
        // visible.
        if (manager.getStatus() != DynamicDataSource.PRE_CANCEL && manager.isCloseToMaxTime(durationMs)) {
            // Remaining time in whole seconds, rounded down and never negative. With a 60000 ms
            // maximum at 54500 ms, this gives 5500 / 1000 = 5.
            long left = Math.max(manager.getMaxDuration() - durationMs, 0L) / 1000;
            setText(getContext().getString(R.string.record_stop_countdown, left));
        }
    }

    /** Ends the clip in progress and sends it, as a release would. */
    public void stopRecording() {
        if (recording) {
            RecorderManager.getInstance().stop();
        }
    }

    /** Drops the clip in progress. */
    public void release() {
        // Cancel runs first, while recording is still set. The reset then makes the button look
        // idle even if no status callback follows.
        if (recording) {
            RecorderManager.getInstance().cancel();
        }
        reset();
    }

    public void reset() {
        // With recording cleared, later moves and releases leave the recorder alone until the next
        // successful start.
        recording = false;
        setSelected(false);
        setText(R.string.press_record);
        setBackgroundResource(R.drawable.shape_voice_button_bg);
    }
}
