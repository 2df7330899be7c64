/*
 * Bridges RecorderManager events under a key to a VoiceRecordListener, renaming them on the way: a
 * started recording goes to onStart, a finished clip with its length in ms to onProgress, and an
 * error to onFinish with TOO_SHORT or OTHER. A cancel reaches the listener as nothing at all. The
 * single instance is created eagerly inside Companion.
 */
package audio;

import k.i.w.i.m.sendvoice.SendVoiceResult;
import recorder.RecorderManager;

/** Registers the family chat's listener for the clips recorded under a key. */
public class VoiceRecordManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final VoiceRecordManager instance = new VoiceRecordManager();

        private Companion() {
        }

        public VoiceRecordManager getInstance() {
            return instance;
        }
    }

    public void register(int key, final VoiceRecordListener listener) {
        RecorderManager.getInstance().register(key, new RecorderManager.Sink() {
            @Override
            public void onStart(String path) {
                listener.onStart(path);
            }

            @Override
            public void onFinish(String path, long durationMs) {
                listener.onProgress(path, durationMs);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message, boolean tooShort) {
                listener.onFinish(message, tooShort ? SendVoiceResult.TOO_SHORT : SendVoiceResult.OTHER);
            }
        });
    }

    public void unregister(int key) {
        RecorderManager.getInstance().unregister(key);
    }
}
