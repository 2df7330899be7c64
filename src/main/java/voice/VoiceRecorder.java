package voice;

import recorder.RecorderManager;

/**
 * Where a chat screen receives the clips recorded by its chat input's hold-to-talk button:
 * startRecord registers the listener for a type (the AudioFromType key the input records with),
 * release removes it.
 */
public class VoiceRecorder {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final VoiceRecorder instance = new VoiceRecorder();

        private Companion() {
        }

        public VoiceRecorder getInstance() {
            return instance;
        }
    }

    public void startRecord(int type, VoiceRecordListener listener) {
        RecorderManager.getInstance().register(type, ListenerSinks.of(listener));
    }

    public void startRecord(int type, RecordListener listener) {
        RecorderManager.getInstance().register(type, ListenerSinks.of(listener));
    }

    public void release(int type) {
        RecorderManager.getInstance().unregister(type);
    }
}
