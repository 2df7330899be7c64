package session;

import java.util.Locale;

/**
 * How long a broadcast has been running, as shown in the room's top bar.
 */
public final class LevelHelper {
    private LevelHelper() {
    }

    /** Seconds as "hh:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String levelOf(int seconds) {
        int value = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", value / 3600, value % 3600 / 60, value % 60);
    }
}
