/*
 * Runs one recording at a time through MediaRecorder. start checks the listener and sets up a new
 * AMR file. A 200 ms tick on the main looper reports progress and calls stop at 60 s. stop and
 * cancel release the recorder and report the outcome. A non-null recorder means recording is in
 * progress, and every path that releases it ends with onRecordEnd.
 */
package input;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records one voice message from the microphone as AMR into a directory and reports to a
 * RecordListener: shorter than 1 s counts as too short, 60 s stops the recording.
 */
public class TopicSquareAdapter {
    public static final long MIN_DURATION_MS = 1000;
    public static final long MAX_DURATION_MS = 60000;

    private final String directory;
    private final RecordListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    /**
     * Runs on the main thread every 200 ms from start until release removes it. It reports elapsed
     * ms, e.g. 1400 after 1.4 s, and once that reaches 60000 it stops instead.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long duration = System.currentTimeMillis() - startTime;
            if (duration >= MAX_DURATION_MS) {
                stop();
                return;
            }
            listener.onRecordProgress(duration);
            handler.postDelayed(this, 200);
        }
    };

    public TopicSquareAdapter(String directory, RecordListener listener) {
        this.directory = directory;
        this.listener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void start() {
        // Nothing happens while a recording is running, when the listener refuses, or when a
        // permission request was just started.
        if (recorder != null || !listener.canRecord() || listener.requestPermissionIfNeeded()) {
            return;
        }
        new File(directory).mkdirs();
        // The random UUID name keeps recordings from overwriting each other. The result of mkdirs
        // is ignored.
        path = new File(directory, UUID.randomUUID() + ".amr").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure releases the recorder (its failed stop is swallowed) and reports
            // the error with the file path.
            release();
            listener.onRecordError(path);
            listener.onRecordEnd();
            return;
        }
        startTime = System.currentTimeMillis();
        listener.onRecordStart();
        handler.post(tick);
    }

    public void stop() {
        if (recorder == null) {
            return;
        }
        // Measured before release. A failed stop reports an error and keeps the file. Under 1000
        // ms, e.g. 700, the file is deleted as too short. Otherwise finish gets the path and the
        // duration.
        long duration = System.currentTimeMillis() - startTime;
        boolean stopped = release();
        if (!stopped) {
            listener.onRecordError(path);
        } else if (duration < MIN_DURATION_MS) {
            new File(path).delete();
            listener.onRecordTooShort();
        } else {
            listener.onRecordFinish(path, duration);
        }
        listener.onRecordEnd();
    }

    public void cancel() {
        if (recorder == null) {
            return;
        }
        release();
        new File(path).delete();
        listener.onRecordCancel();
        listener.onRecordEnd();
    }

    /**
     * MediaRecorder.stop throws when nothing usable was recorded; that makes this return false.
     * The recorder is released and nulled either way.
     */
    private boolean release() {
        handler.removeCallbacks(tick);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        recorder = null;
        return stopped;
    }
}
