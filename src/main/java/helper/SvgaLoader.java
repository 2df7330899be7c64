package helper;

import android.view.View;

/** Small view helpers for the chat screens' animated (SVGA) overlays. */
public final class SvgaLoader {
    private SvgaLoader() {
    }

    /** Shows or hides view (VISIBLE or GONE); null is ignored. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
