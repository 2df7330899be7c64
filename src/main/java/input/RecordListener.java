package input;

/** Events of a hold-to-record voice message. */
public interface RecordListener {
    void onRecordStart();

    default void onRecordProgress(long duration) {
    }

    void onRecordCancel();

    void onRecordError(String path);

    void onShowMessage(String message);

    void onRecordFinish(String path, long time);

    void onRecordPaused();

    void onRecordTooShort();

    void onRecordResumed();

    void onRecordEnd();

    boolean canRecord();

    /** Answers true when a permission request was started, so recording must wait. */
    boolean requestPermissionIfNeeded();
}
