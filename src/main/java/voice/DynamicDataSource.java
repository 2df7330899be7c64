package voice;

/**
 * Listener of a record view (record, replay, delete a clip before posting it). INSTANCE leads to
 * the chat recorder registry: DynamicDataSource.INSTANCE.getInstance() is VoiceRecorder's.
 */
public interface DynamicDataSource {

    Registry INSTANCE = new Registry();

    final class Registry {
        private Registry() {
        }

        public VoiceRecorder getInstance() {
            return VoiceRecorder.Companion.getInstance();
        }
    }

    boolean canRecord();

    void onRecordStarted();

    void onRecordFinished(String path, long durationMs);

    void onRecordTooShort(int minSeconds);

    void onRecordDeleted();

    void onPlayRecord(String path);
}
