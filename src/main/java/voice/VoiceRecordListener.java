package voice;

import k.i.w.i.m.sendvoice.SendVoiceError;
import k.i.w.i.m.sendvoice.VoiceRecordError;

/**
 * Events of voice recording. Screens name the same events differently, so each name is a default
 * method and a listener overrides the names it uses: a registered chat listener gets both the
 * onXxxRecord and the onRecordXxx forms; a record view calls the view forms (onRecordPath,
 * onRecordTooShort, onRecordError(), isRecordAllowed).
 */
public interface VoiceRecordListener {

    default void onStartRecord(String path) {
    }

    default void onFinishRecord(String path, long durationMs) {
    }

    default void onErrorRecord(String message, SendVoiceError error) {
    }

    default void onCancelRecord() {
    }

    default void onRecordStart(String path) {
    }

    default void onRecordFinish(String path, long durationMs) {
    }

    default void onRecordError(String message, VoiceRecordError error) {
    }

    default void onRecordCancel() {
    }

    default void onRecordPath(String path) {
    }

    default void onRecordTooShort(int minSeconds) {
    }

    default void onRecordError() {
    }

    default boolean isRecordAllowed() {
        return true;
    }
}
