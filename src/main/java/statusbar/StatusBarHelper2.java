package statusbar;

import android.app.Activity;
import android.view.View;

import com.app.util.StatusBarHelper;

/**
 * For screens drawn under a transparent status bar: the bar is made see-through and the screen's
 * title bar is moved down below it by the bar's height. Every entry point does the same.
 */
public class StatusBarHelper2 {
    private static StatusBarHelper2 instance;

    public static synchronized StatusBarHelper2 getInstance() {
        if (instance == null) {
            instance = new StatusBarHelper2();
        }
        return instance;
    }

    public void applyTo(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) {
            return;
        }
        StatusBarHelper.setStatusBarColor(activity, android.R.color.transparent, true);
        StatusBarHelper.getInstance().setTitlePadding(activity, titleBar);
    }

    public void fitTitleBar(Activity activity, View titleBar) {
        applyTo(activity, titleBar);
    }

    public void apply(Activity activity, View titleBar) {
        applyTo(activity, titleBar);
    }

    public void applyStatusBar(Activity activity, View titleBar) {
        applyTo(activity, titleBar);
    }

    public void setTopPadding(Activity activity, View titleBar) {
        applyTo(activity, titleBar);
    }

    public void setupTitleBar(Activity activity, View titleBar) {
        applyTo(activity, titleBar);
    }

    public void fitStatusBar(Activity activity, View titleBar) {
        applyTo(activity, titleBar);
    }
}
