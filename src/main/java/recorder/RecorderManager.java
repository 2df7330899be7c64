/*
 * Keeps one shared recorder that drives a single clip at a time and reports to two parties. The
 * first is the Sink registered under the clip's key; it is looked up at each event, so a sink
 * unregistered mid-clip gets nothing. The second is the Observer passed to start, which sees every
 * status change and a duration tick every 100 ms on the main thread. start cancels any clip in
 * progress, takes audio focus and waits for the recorder's started callback to set the path and
 * start time. stop, cancel, the error callback and the tick at the maximum all finish through
 * end(), which stops the tick, drops the recorder and observer and gives audio focus back.
 */
package recorder;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.braletia.chatinput.R;
import com.braletia.chatinput.voice.VoiceRecorder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import k.i.w.i.m.sendvoice.DynamicDataSource;

/**
 * Records one voice clip at a time (AMR from the microphone, into the cache folder "voice") and
 * hands the result to the Sink registered under the key the recording was started with. A clip
 * stops by itself at the maximum length; one shorter than the minimum is deleted and reported as
 * too short. Durations are in milliseconds.
 */
public class RecorderManager {

    /** Receives the clips recorded for one key. */
    public interface Sink {
        void onStart(String path);

        void onFinish(String path, long durationMs);

        void onCancel();

        void onError(String message, boolean tooShort);
    }

    /** The control that drives the recording in progress. */
    public interface Observer {
        void onStatusChanged(DynamicDataSource status);

        void onDurationChanged(long durationMs);
    }

    private static final long MAX_DURATION = 60_000L;
    private static final long MIN_DURATION = 1_000L;
    private static final long WARN_BEFORE_MAX = 10_000L;
    private static final long TICK = 100L;
    private static RecorderManager instance;

    private final Map<Integer, Sink> sinks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every TICK until the clip ends; at 60,000 ms or more it calls stop, so a tick
     * at 60,040 ms finishes the clip, or cancels it when in pre-cancel.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!isRecording()) {
                return;
            }
            long duration = getDuration();
            if (observer != null) {
                observer.onDurationChanged(duration);
            }
            if (duration >= MAX_DURATION) {
                stop();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    private Context context;
    private VoiceRecorder recorder;
    private Observer observer;
    private DynamicDataSource status = DynamicDataSource.STOP;
    private int key;
    private String path;
    /**
     * Set from SystemClock.elapsedRealtime, which keeps counting through sleep and ignores
     * wall-clock changes, so durations are real elapsed time.
     */
    private long startTime;

    public static synchronized RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    public void register(int key, Sink sink) {
        sinks.put(key, sink);
    }

    public void unregister(int key) {
        sinks.remove(key);
    }

    /** Starts a clip for key; false when the microphone could not be opened. */
    public boolean start(Context context, int key, Observer observer) {
        if (isRecording()) {
            cancel();
        }
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.key = key;
        this.observer = observer;
        audioManager().requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        recorder = new VoiceRecorder(new File(this.context.getCacheDir(), "voice").getAbsolutePath());
        recorder.setCallback(new VoiceRecorder.RecordCallback() {
            @Override
            public void onRecordStarted(String filePath) {
                path = filePath;
                startTime = SystemClock.elapsedRealtime();
                setStatus(DynamicDataSource.START);
                Sink sink = sinks.get(RecorderManager.this.key);
                if (sink != null) {
                    sink.onStart(filePath);
                }
                handler.postDelayed(tick, TICK);
            }

            @Override
            public void onError(String error) {
                recorder = null;
                setStatus(DynamicDataSource.ERROR);
                Sink sink = sinks.get(RecorderManager.this.key);
                if (sink != null) {
                    sink.onError(error == null ? "" : error, false);
                }
                end();
            }
        });
        recorder.start();
        // True only if onRecordStarted already ran inside recorder.start(), because the status
        // stays STOP or ERROR until that callback sets START.
        return isRecording();
    }

    /** While recording, marks whether releasing now would cancel the clip. */
    public void setPreCancel(boolean preCancel) {
        if (!isRecording()) {
            return;
        }
        DynamicDataSource next = preCancel ? DynamicDataSource.PRE_CANCEL : DynamicDataSource.UN_PRE_CANCEL;
        // UN_PRE_CANCEL is only ever set when leaving PRE_CANCEL: START with false stays START,
        // START with true goes to PRE_CANCEL, PRE_CANCEL with false goes to UN_PRE_CANCEL, and
        // asking for the current state does nothing.
        if (status != next && (preCancel || status == DynamicDataSource.PRE_CANCEL)) {
            setStatus(next);
        }
    }

    /** Ends the clip: sent to the sink, or cancelled when in pre-cancel, or dropped when too short. */
    public void stop() {
        if (!isRecording()) {
            return;
        }
        if (status == DynamicDataSource.PRE_CANCEL) {
            cancel();
            return;
        }
        long duration = getDuration();
        Sink sink = sinks.get(key);
        // Example: released at 800 ms, the file is deleted and the sink gets the too-short message
        // with tooShort true; at 1,000 ms or more the clip is kept and passed on with its
        // duration.
        if (duration < MIN_DURATION) {
            recorder.deleteRecording();
            setStatus(DynamicDataSource.ERROR);
            if (sink != null) {
                sink.onError(context.getString(R.string.record_too_short), true);
            }
        } else {
            recorder.stop();
            setStatus(DynamicDataSource.STOP);
            if (sink != null) {
                sink.onFinish(path, duration);
            }
        }
        // Status is set before end() because end() clears the observer, which would otherwise miss
        // the final state.
        end();
    }

    public void cancel() {
        if (!isRecording()) {
            return;
        }
        recorder.deleteRecording();
        setStatus(DynamicDataSource.STOP);
        Sink sink = sinks.get(key);
        if (sink != null) {
            sink.onCancel();
        }
        end();
    }

    public DynamicDataSource getStatus() {
        return status;
    }

    public long getMaxDuration() {
        return MAX_DURATION;
    }

    public boolean isCloseToMaxTime(long durationMs) {
        // With the constants here, true from 50,000 ms on, the last 10 seconds before the
        // automatic stop.
        return durationMs >= MAX_DURATION - WARN_BEFORE_MAX;
    }

    private boolean isRecording() {
        // START, PRE_CANCEL and UN_PRE_CANCEL all count as recording; stop, cancel and
        // setPreCancel return at once in any other state.
        return recorder != null && status != DynamicDataSource.STOP && status != DynamicDataSource.ERROR;
    }

    private long getDuration() {
        return SystemClock.elapsedRealtime() - startTime;
    }

    private void setStatus(DynamicDataSource status) {
        this.status = status;
        if (observer != null) {
            observer.onStatusChanged(status);
        }
    }

    private void end() {
        handler.removeCallbacks(tick);
        recorder = null;
        observer = null;
        audioManager().abandonAudioFocus(null);
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
