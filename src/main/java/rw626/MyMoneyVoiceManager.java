/*
 * Adapts RecorderManager's per-type sink callbacks to a VoiceSendCallback. addListener registers a
 * sink for a source type that forwards start, finish, cancel and error, and removeListener
 * unregisters that type.
 */
package rw626;

import k.i.w.i.m.sendvoice.VoiceRecordError;
import recorder.RecorderManager;

/** Registers a screen's callback for the clips recorded under a source type (see RecorderManager). */
public class MyMoneyVoiceManager {

    /**
     * Holds the single shared instance, created with the class.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final MyMoneyVoiceManager instance = new MyMoneyVoiceManager();

        private Companion() {
        }

        public MyMoneyVoiceManager getInstance() {
            return instance;
        }
    }

    public void addListener(final int type, final VoiceSendCallback callback) {
        RecorderManager.getInstance().register(type, new RecorderManager.Sink() {
            @Override
            public void onStart(String path) {
                // Reports the source type as a string, not the recording path.
                callback.onStart(String.valueOf(type));
            }

            @Override
            public void onFinish(String path, long durationMs) {
                // Rounds milliseconds to whole seconds, never below 1: 2500 ms gives 3000/1000 =
                // 3, 1499 ms gives 1, and 200 ms gives 0, raised to 1.
                callback.onFinish(path, Math.max(1, (durationMs + 500) / 1000));
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(String message, boolean tooShort) {
                // The sink's tooShort flag picks TOO_SHORT; every other failure maps to OTHER.
                callback.onError(message, tooShort ? VoiceRecordError.TOO_SHORT : VoiceRecordError.OTHER);
            }
        });
    }

    public void removeListener(int type) {
        RecorderManager.getInstance().unregister(type);
    }
}
