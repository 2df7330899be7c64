package delay;

import android.view.View;

/** Runs a task on a view's thread after a delay; nothing runs once the view is gone (null). */
public final class DelayedRunner {
    private DelayedRunner() {
    }

    public static void postDelayed(View view, Runnable task, long delayMillis) {
        if (view != null && task != null) {
            view.postDelayed(task, delayMillis);
        }
    }
}
