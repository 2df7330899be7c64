package rw626;

import k.i.w.i.m.sendvoice.VoiceRecordError;

/** Gets the voice clips recorded under one source type. */
public interface VoiceSendCallback {
    void onStart(String fromType);

    void onFinish(String path, long durationSeconds);

    void onError(String message, VoiceRecordError error);

    void onCancel();
}
