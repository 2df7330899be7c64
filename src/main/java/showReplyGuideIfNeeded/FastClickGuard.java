package showReplyGuideIfNeeded;

import android.os.SystemClock;

/**
 * Tells a repeated tap (within half a second of the last one) from a new one.
 */
public final class FastClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    private FastClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
