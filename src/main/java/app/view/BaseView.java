package app.view;

/**
 * What a presenter may ask of the screen it drives. Every method has a do-nothing default, so a
 * screen implements only what it shows.
 */
public interface BaseView {
    default void showToast(String message) {
    }

    default void showToast(int resId) {
    }

    default void showProgress() {
    }

    default void showProgress(int resId, boolean cancelable, boolean outsideTouchable) {
    }

    default void hideProgress() {
    }

    default void startRequestData() {
    }

    default void requestDataFinish() {
    }

    default void requestDataFail(String message) {
        showToast(message);
    }

    default void netUnable() {
    }

    default void netUnablePrompt() {
    }
}
