/*
 * A dialog that toggles voice recording on taps and saves the clip as a quick reply. The first tap
 * starts recording once record permission is granted, and the next tap stops it. A clip of at
 * least one whole second is uploaded on a background thread; the URL comes back on the main thread
 * and is sent to the chat API, and success dismisses the dialog and notifies the listener. The
 * recording and saving flags gate the taps, so only one recording or save is in progress at a
 * time.
 */
package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.ServiceLocator;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.util.FileUtil;
import com.braletia.chatinput.voice.VoiceRecorder;

import java.util.List;

import executor.AppExecutors;
import k.i.w.i.m.quickreply.R;
import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

/**
 * Records a new voice quick reply: one tap starts recording, the next stops it; the clip is
 * uploaded and saved as a quick reply, and the listener told.
 */
public class RecordAudioReplyDialog extends BaseDialog {
    public interface OnReplySavedListener {
        void onReplySaved();
    }

    /**
     * Writes clips under the quick_reply folder of the cache path; each clip's path arrives
     * through onRecordStarted.
     */
    private final VoiceRecorder recorder;
    private OnReplySavedListener listener;
    private TextView tvRecord;
    private String recordPath;
    private long startedAt;
    /**
     * True from the permission grant until stop, cancel, release or a recorder error.
     */
    private boolean recording;
    /**
     * True from the start of the upload until the save request answers or the upload fails.
     */
    private boolean saving;

    public RecordAudioReplyDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_record_audio_reply);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        recorder = new VoiceRecorder(FileUtil.getCachePath() + "/quick_reply");
        recorder.setCallback(new VoiceRecorder.RecordCallback() {
            @Override
            public void onRecordStarted(String filePath) {
                recordPath = filePath;
            }

            @Override
            public void onError(String error) {
                // A recorder error resets the button to its start label so a new recording can
                // begin.
                recording = false;
                tvRecord.setText(R.string.settings3_record_start);
                showToast(getContext().getString(R.string.settings3_record_failed));
            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopAndSave();
                } else if (!saving) {
                    startRecording();
                }
            }
        });
        findViewById(R.id.tv_record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setListener(OnReplySavedListener listener) {
        this.listener = listener;
    }

    private void startRecording() {
        PermissionManager.getInstance().requestRecordPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // Clears the old path, so a recording whose start is never reported is rejected as
                // too short.
                recordPath = null;
                startedAt = SystemClock.elapsedRealtime();
                recording = true;
                tvRecord.setText(R.string.settings3_record_stop);
                recorder.start();
            }

            // A denial leaves the dialog idle with its start label.
            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> denied) {
            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        }, true);
    }

    private void stopAndSave() {
        recording = false;
        recorder.stop();
        tvRecord.setText(R.string.settings3_record_start);
        final String path = recordPath;
        // Counts whole seconds, truncated: 1.9 s gives 1 and is kept, while 0.8 s gives 0 and is
        // rejected.
        final int duration = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        if (TextUtils.isEmpty(path) || duration < 1) {
            showToast(getContext().getString(R.string.settings3_record_too_short));
            return;
        }
        saving = true;
        // uploadFile runs on the background executor, and its result is handed back to the main
        // thread, where the views and the API call are used.
        AppExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                final String url = ServiceLocator.getApiService().uploadFile(path, "audio");
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        save(url, duration);
                    }
                });
            }
        });
    }

    private void save(String url, int duration) {
        // An empty URL counts as a failed upload and allows recording again.
        if (TextUtils.isEmpty(url)) {
            saving = false;
            showToast(getContext().getString(R.string.settings3_record_failed));
            return;
        }
        // The quick reply is created with an empty remark.
        ServiceLocator.getChatApi().createQuickReply(url, duration, "", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                saving = false;
                if (result == null) {
                    showToast(getContext().getString(R.string.settings3_record_failed));
                    return;
                }
                // An answer that carries an error shows the server's reason and keeps the dialog
                // open.
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onReplySaved();
                }
            }
        });
    }

    @Override
    public void cancel() {
        // A recording still in progress is discarded before closing; a clip that is already being
        // saved is not affected.
        if (recording) {
            recording = false;
            recorder.deleteRecording();
            tvRecord.setText(R.string.settings3_record_start);
        }
        super.cancel();
    }

    /**
     * Stops the recorder and drops the listener, so a save that finishes later notifies no one.
     */
    public void release() {
        recording = false;
        recorder.stop();
        listener = null;
    }
}
