// Stand-in for the AndroidPicker library's screen helpers.
package cn.qqtheme.framework.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    /** Keeps the screen on while the activity is shown. */
    public static void keepBright(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
