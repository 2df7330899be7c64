package util;

import app.image.BasePresenter;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    /** A missing presenter, or one that no longer has a screen to drive, can't be reused. */
    public static boolean isInvalid(BasePresenter presenter) {
        return presenter == null || presenter.getIView() == null;
    }
}
