/*
 * Shows or hides a view either at once or with a 200 ms fade. The view is always left at alpha 1
 * in its final state, so later instant changes need not restore it.
 */
package anim;

import android.view.View;

/**
 * Shows or hides a view, with a short fade when asked.
 */
public final class SvgaLoader {

    private static final long FADE_MILLIS = 200;

    private SvgaLoader() {
    }

    public static void setShown(final View view, final boolean shown, boolean animate) {
        if (view == null) {
            return;
        }
        // Stops a fade still running so its end action can't hide a view that is being shown
        // again.
        view.animate().cancel();
        if (!animate) {
            // A fade cut short may have left the view partly transparent.
            view.setAlpha(1f);
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
            return;
        }
        if (shown) {
            // Starts the fade-in from fully transparent while already visible, so it fades up
            // rather than popping in.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(FADE_MILLIS).start();
        } else {
            view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    // Restores full alpha after hiding, so a later show without animation is not
                    // invisible.
                    view.setAlpha(1f);
                }
            }).start();
        }
    }
}
