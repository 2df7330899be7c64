/*
 * Gives one shared instance, reached through Companion, that registers and removes recorder sinks
 * by key.
 */
package voice;

import recorder.RecorderManager;

/** Registers a screen's listener for the clips recorded under a key; see VoiceRecorder. */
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

    public void addListener(int key, VoiceRecordListener listener) {
        // Writes to the same RecorderManager registry as VoiceRecorder.startRecord, so both
        // classes use one key space.
        RecorderManager.getInstance().register(key, ListenerSinks.of(listener));
    }

    public void removeListener(int key) {
        // Removes the sink under key, whichever class registered it.
        RecorderManager.getInstance().unregister(key);
    }
}
