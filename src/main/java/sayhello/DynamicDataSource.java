package sayhello;

import app.view.BaseView;

/** The say-hello list screen. */
public interface DynamicDataSource extends BaseView {
    void onDataStateChanged(boolean empty);

    /** Opens the voice greeting for the user at position (whose voice intro is url). */
    void showVoiceHelloDialog(int position, String url);
}
