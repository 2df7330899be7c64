package rK102;

/** What a hold-to-record control asks and tells its owner. */
public interface VoiceListener {
    void onReset();

    boolean canRecord();

    /** Answers true when a permission request was started, so recording must wait. */
    boolean checkPermission();

    void onStart();

    void onResume();

    void onRelease();

    void onError(String message);

    void onShowMessage(String message);

    void onFinish(String path, long durationSeconds);

    void onCancel();
}
