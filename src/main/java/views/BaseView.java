package views;

/** The voice-greeting dialog as its presenter sees it. */
public interface BaseView extends app.view.BaseView {
    /** The greeting went out; freeChatNum chat cards are left. */
    void onGreetSent(int freeChatNum);

    /** True: no voice replies yet, so the dialog offers to record one. */
    void showRecordEntry(boolean show);
}
