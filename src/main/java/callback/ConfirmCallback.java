package callback;

import android.app.Dialog;

/**
 * The answer of a confirm dialog.
 */
public interface ConfirmCallback {
    void confirm(Dialog dialog);

    default void cancel(Dialog dialog) {
    }
}
