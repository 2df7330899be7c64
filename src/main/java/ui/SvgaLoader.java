package ui;

import android.widget.TextView;

public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** Puts the picture resId above the empty-list text. */
    public static void showEmptyImage(TextView view, int resId) {
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }
}
