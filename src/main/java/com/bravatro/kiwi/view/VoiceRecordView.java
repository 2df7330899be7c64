/*
 * Records AAC audio from the microphone into a new file in the cache folder, and clicks on the
 * view toggle it. startRecording checks both optional listeners, starts MediaRecorder and arms a
 * main-thread timer that calls stopRecording at the maximum time. stopRecording keeps the file
 * only if the recorder stopped cleanly and the take reached the minimum length; otherwise it
 * deletes the file. Results go to the VoiceRecordListener and the DynamicDataSource, and either of
 * them may be null.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.util.FileUtil;
import com.app.util.MLog;

import java.io.File;

import voice.DynamicDataSource;
import voice.VoiceRecordListener;

/**
 * A record button: a tap starts recording a voice clip into the cache folder, the next tap (or
 * the maximum time) ends it. A clip shorter than the minimum time is dropped and reported as too
 * short; a finished clip is reported with its path and length in milliseconds.
 */
public class VoiceRecordView extends AppCompatImageView implements View.OnClickListener {
    /**
     * The handler uses the main looper, so the max-time stop runs on the same thread as click
     * handling.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VoiceRecordListener voiceListener;
    /**
     * A second, optional receiver of record events, set through the overload of setVoiceListener.
     */
    private DynamicDataSource recordSource;
    private MediaRecorder recorder;
    /**
     * Set only after a recorder has started, so a failed start leaves the previous take's path in
     * place.
     */
    private String path;
    /**
     * Taken from elapsedRealtime, which changes to the wall clock do not affect.
     */
    private long startTime;
    /**
     * Zero while recording and after a dropped, failed or deleted take; positive only for a kept
     * take.
     */
    private long recordedTime;
    private int minAudioTime = 1000;
    private int maxAudioTime = 60000;
    private boolean recording;

    private final Runnable maxTimeReached = this::stopRecording;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setVoiceListener(VoiceRecordListener listener) {
        voiceListener = listener;
    }

    public void setVoiceListener(DynamicDataSource listener) {
        recordSource = listener;
    }

    public void setMinAudioTime(int ms) {
        minAudioTime = ms;
    }

    public void setMaxAudioTime(int ms) {
        maxAudioTime = ms;
    }

    /** The minimum length of a clip, in milliseconds. */
    public int getShortTime() {
        return minAudioTime;
    }

    /** The file of the last take (or of the take going on). */
    public String getRecordingFilePath() {
        return path;
    }

    /** The length of the last take in milliseconds; while recording, the time so far. */
    public long getRecordingTime() {
        return recording ? SystemClock.elapsedRealtime() - startTime : recordedTime;
    }

    /** True when a finished take is kept. */
    public boolean hasRecord() {
        // Also checks the file on disk, so a file removed elsewhere counts as no take.
        return !recording && recordedTime > 0 && path != null && new File(path).exists();
    }

    /** Drops the kept take. */
    public void deleteRecord() {
        if (path != null && !recording) {
            // Only the file and the length are cleared; path still names the deleted file.
            new File(path).delete();
            recordedTime = 0;
            if (recordSource != null) {
                recordSource.onRecordDeleted();
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onClick(View view) {
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    private boolean allowed() {
        // Each listener that is set must allow the take; a listener that is absent counts as
        // allowing.
        if (voiceListener != null && !voiceListener.isRecordAllowed()) {
            return false;
        }
        return recordSource == null || recordSource.canRecord();
    }

    public void startRecording() {
        if (recording || !allowed()) {
            return;
        }
        // Named after the wall-clock time, so each take gets its own file.
        String newPath = new File(FileUtil.getCachePath(), "voice_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(newPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            MLog.e("VoiceRecordView", "record failed: " + e);
            // Frees the half-configured recorder; recording stays false and the listener hears an
            // error.
            releaseRecorder();
            if (voiceListener != null) {
                voiceListener.onRecordError();
            }
            return;
        }
        path = newPath;
        recording = true;
        recordedTime = 0;
        // Marks the view selected for as long as a take runs; stopRecording clears it.
        setSelected(true);
        startTime = SystemClock.elapsedRealtime();
        // Ends the take at the maximum; with the default of 60000, a take stops after one minute.
        handler.postDelayed(maxTimeReached, maxAudioTime);
        if (voiceListener != null) {
            voiceListener.onRecordPath(path);
        }
        if (recordSource != null) {
            recordSource.onRecordStarted();
        }
    }

    /** Ends the take as if the button were tapped again. */
    public void pauseRecording() {
        stopRecording();
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cancels the max-time timer so that it cannot stop a later take.
        handler.removeCallbacks(maxTimeReached);
        // Measured before stopping. Example: a second tap 600 ms after the start, with the default
        // minimum of 1000, gives 600, so the file is deleted and onRecordTooShort(1) is sent.
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean saved = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, and
            // the take is then treated as failed.
            recorder.stop();
        } catch (RuntimeException e) {
            saved = false;
        }
        releaseRecorder();
        recording = false;
        setSelected(false);
        if (!saved) {
            new File(path).delete();
            if (voiceListener != null) {
                voiceListener.onRecordError();
            }
        } else if (duration < minAudioTime) {
            new File(path).delete();
            if (voiceListener != null) {
                // Whole seconds by integer division: a minimum of 1500 ms reports 1.
                voiceListener.onRecordTooShort(minAudioTime / 1000);
            }
            if (recordSource != null) {
                recordSource.onRecordTooShort(minAudioTime / 1000);
            }
        } else {
            // This is the only branch that sets recordedTime, so hasRecord is true only after a
            // kept take.
            recordedTime = duration;
            if (voiceListener != null) {
                voiceListener.onRecordFinish(path, duration);
            }
            if (recordSource != null) {
                recordSource.onRecordFinished(path, duration);
            }
        }
    }

    /** Drops a take in progress and frees the recorder. */
    public void release() {
        handler.removeCallbacks(maxTimeReached);
        // A take in progress is stopped, its file deleted and reported as cancelled rather than
        // finished; a kept take is left alone.
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            new File(path).delete();
            if (voiceListener != null) {
                voiceListener.onRecordCancel();
            }
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
