/*
 * Forwards to ObjectUtil: a presenter is invalid when it is null or has no view.
 */
package util;

import app.image.BasePresenter;

public final class PresenterUtils {
    private PresenterUtils() {
    }

    public static boolean isInvalid(BasePresenter presenter) {
        return ObjectUtil.isInvalid(presenter);
    }
}
