package audio;

import k.i.w.i.m.sendvoice.SendVoiceResult;

/**
 * How the family chat hears about its clips: onStart when recording begins, onProgress with the
 * finished clip and its length in ms, onFinish when a clip ends without one (result TOO_SHORT or
 * OTHER, with the message to show).
 */
public interface VoiceRecordListener {
    void onStart(String filePath);

    void onProgress(String filePath, long durationMs);

    void onFinish(String message, SendVoiceResult result);
}
