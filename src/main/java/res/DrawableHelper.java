/*
 * Loads a drawable resource through ContextCompat, and returns null without calling it when the
 * context is null.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context == null ? null : ContextCompat.getDrawable(context, resId);
    }
}
