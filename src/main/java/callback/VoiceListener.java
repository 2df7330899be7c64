package callback;

/**
 * What a hold-to-record button asks and tells its owner.
 */
public interface VoiceListener {
    boolean isBusy();

    boolean checkRecordPermission();

    void onPermissionRequest(String message);

    void onRecordStart();

    void onRecordFinished(String path, long durationSeconds);

    void onRecordCancelled();

    void onRecordError(String message);
}
