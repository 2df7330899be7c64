package recording;

/** What the auth hold-to-record image button asks and tells its owner. */
public interface VoiceListener {
    boolean requestPermission();

    boolean hasRecordPermission();

    void longClickAudio();

    void showRecordPermissionDialog(String message);

    void onRecordError(String message);

    void onStateNormal();

    void showRecordingToast();

    void showCancelToast();
}
