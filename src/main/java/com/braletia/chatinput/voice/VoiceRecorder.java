/*
 * Records microphone audio through MediaRecorder into AMR-NB files, each with a random UUID name,
 * inside a given directory, and reports start or failure to a RecordCallback. start creates the
 * directory, releases any previous recorder and starts a new one; stop ends and releases it;
 * deleteRecording stops and then deletes the last output file. A lazily created shared instance is
 * offered, though the constructor is public as well.
 */
package com.braletia.chatinput.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class VoiceRecorder {

    private MediaRecorder recorder;
    private boolean recording = false;
    private String outputPath;          // 实际保存的文件路径
    private RecordCallback callback;
    private String saveDir;
    private static VoiceRecorder instance;

    public VoiceRecorder(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * The saveDir of the first call fixes the shared instance's directory; the argument of later
     * calls is ignored.
     */
    public static VoiceRecorder getInstance(String saveDir) {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(saveDir);
                }
            }
        }
        return instance;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public void start() {
        try {
            // Cleared first, so a start that throws leaves it false.
            recording = false;
            // 自动创建目录（如果不存在）
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (recorder != null) {
                // The previous recorder is released without calling stop.
                recorder.release();
            }
            recorder = new MediaRecorder();

            // A random name gives each start a new file, and earlier files stay on disk.
            String fileName = UUID.randomUUID().toString() + ".amr";

            File outputFile = new File(dir, fileName);
            outputPath = outputFile.getAbsolutePath();

            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            recorder.prepare();
            recorder.start();
            recording = true;

            if (callback != null) {
                callback.onRecordStarted(outputPath);
            }
        } catch (Exception e) {
            // Every failure is reported through onError with the exception's message, which may be
            // null.
            Log.i("ansen","录音异常:"+e.toString());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public void stop() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);

            try {
                // stop can throw, for example when no audio was captured; the exception is caught
                // so release still runs.
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            // Nulling the field makes a repeated stop skip this block.
            recorder = null;
        }
        recording = false;
    }

    public void deleteRecording() {
        stop();
        // outputPath holds the path of the last start, even if that start failed after setting it.
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public interface RecordCallback {
        void onRecordStarted(String filePath);
        void onError(String error);
    }
}
