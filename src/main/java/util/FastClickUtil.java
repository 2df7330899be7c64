/*
 * Forwards to ClickUtil, so both helpers share one last-click time.
 */
package util;

public final class FastClickUtil {
    private FastClickUtil() {
    }

    public static boolean isFastClick() {
        return ClickUtil.isFastClick();
    }
}
