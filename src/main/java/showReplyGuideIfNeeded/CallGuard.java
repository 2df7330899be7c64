package showReplyGuideIfNeeded;

import android.os.SystemClock;

/** Lets one call start per second, so a repeated tap doesn't place a second call. */
public final class CallGuard {
    private static final long MIN_INTERVAL = 1000;
    private static long lastCallTime;

    private CallGuard() {
    }

    public static synchronized boolean isBlocked() {
        long now = SystemClock.elapsedRealtime();
        if (lastCallTime != 0 && now - lastCallTime < MIN_INTERVAL) {
            return true;
        }
        lastCallTime = now;
        return false;
    }
}
