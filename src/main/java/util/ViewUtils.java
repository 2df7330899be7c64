/*
 * Shows or hides a view through its visibility. A null view is ignored, and hide uses GONE, so the
 * view takes no layout space.
 */
package util;

import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
