/*
 * Converts dp and sp to pixels and reads screen sizes from the system display metrics, which do
 * not reflect app-level resource changes. The window and keyboard checks use the activity's
 * visible display frame instead.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class DisplayHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating, which rounds. For example, 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static float pxToDp(float px) {
        return px / metrics().density;
    }

    public static int sp2Px(float sp) {
        // scaledDensity includes the user's font scale, so the same sp can give different pixels
        // after a settings change.
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name and returns 0 when the resource does not exist.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static Point realSize(Context context) {
        // Starts from the metrics size, which is returned unchanged if there is no window manager.
        // getRealSize then overwrites it with the full display, system bars included.
        Point size = new Point(getWidthPixels(), getHeightPixels());
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            manager.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    public static int getWindowRealWidth(Context context) {
        return realSize(context).x;
    }

    public static int getWindowRealHeight(Context context) {
        return realSize(context).y;
    }

    /**
     * The height of the app's visible window (the screen less the status and navigation bars).
     */
    public static int getAppHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // An empty frame, as before the window is laid out, falls back to the metrics height.
        return rect.height() > 0 ? rect.height() : getHeightPixels();
    }

    /**
     * True when the soft keyboard covers part of the activity's window.
     */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int screenHeight = getWindowRealHeight(activity);
        // Compares the gap below the visible frame with a quarter of the real height. For example,
        // on a 2400 px screen with the frame bottom at 1500, the gap is 900, which is more than
        // 600, so the keyboard counts as showing.
        return screenHeight - rect.bottom > screenHeight / 4;
    }
}
