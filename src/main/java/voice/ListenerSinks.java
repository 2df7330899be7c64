/*
 * Adapts the two listener interfaces to RecorderManager.Sink, the callback type the recorder
 * manager keeps under a key. For a VoiceRecordListener, each recorder event is sent under both of
 * its names, the onXxxRecord form first and then the onRecordXxx form. A listener therefore
 * receives it through whichever default it overrides. For a RecordListener, events map one to one.
 */
package voice;

import k.i.w.i.m.sendvoice.SendVoiceError;
import k.i.w.i.m.sendvoice.VoiceRecordError;
import recorder.RecorderManager;

final class ListenerSinks {

    private ListenerSinks() {
    }

    /**
     * Builds a new sink on each call. The sink holds the listener for as long as it stays
     * registered.
     */
    static RecorderManager.Sink of(final VoiceRecordListener listener) {
        return new RecorderManager.Sink() {
            @Override
            public void onStart(String path) {
                listener.onStartRecord(path);
                listener.onRecordStart(path);
            }

            @Override
            public void onFinish(String path, long durationMs) {
                listener.onFinishRecord(path, durationMs);
                listener.onRecordFinish(path, durationMs);
            }

            @Override
            public void onCancel() {
                listener.onCancelRecord();
                listener.onRecordCancel();
            }

            @Override
            public void onError(String message, boolean tooShort) {
                // The tooShort flag selects TOO_SHORT and anything else selects OTHER. Each form
                // gets the error enum from its own package.
                listener.onErrorRecord(message, tooShort ? SendVoiceError.TOO_SHORT : SendVoiceError.OTHER);
                listener.onRecordError(message, tooShort ? VoiceRecordError.TOO_SHORT : VoiceRecordError.OTHER);
            }
        };
    }

    static RecorderManager.Sink of(final RecordListener listener) {
        return new RecorderManager.Sink() {
            @Override
            public void onStart(String path) {
                listener.onRecordStart(path);
            }

            @Override
            public void onFinish(String path, long durationMs) {
                listener.onRecordFinish(path, durationMs);
            }

            @Override
            public void onCancel() {
                listener.onRecordCancel();
            }

            @Override
            public void onError(String message, boolean tooShort) {
                // Uses the kiwi.module.sendvoice error enum that RecordListener declares, not the
                // one imported at the top of this file.
                listener.onRecordError(message, tooShort ? kiwi.module.sendvoice.VoiceRecordError.TOO_SHORT
                        : kiwi.module.sendvoice.VoiceRecordError.OTHER);
            }
        };
    }
}
