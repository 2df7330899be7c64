/*
 * A process-wide gate: the first call passes, and later calls within 800 ms of the last passing
 * call are refused.
 */
package click;

/** Lets one send through per 800 ms. */
public class ClickLimiter {
    private static long lastTime;

    public static synchronized boolean isLimited() {
        long now = System.currentTimeMillis();
        if (lastTime != 0 && now - lastTime < 800) {
            return true;
        }
        lastTime = now;
        return false;
    }
}
