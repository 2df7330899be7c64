/*
 * Recorder events for a single listener, one method each, with errors typed by the kiwi sendvoice
 * enum.
 */
package voice;

import kiwi.module.sendvoice.VoiceRecordError;

public interface RecordListener {
    void onRecordStart(String path);

    void onRecordFinish(String path, long durationMs);

    void onRecordError(String message, VoiceRecordError error);

    void onRecordCancel();
}
