package util;

import format.DurationFormatter;

public final class TimeUtil {
    private TimeUtil() {
    }

    /** A count of seconds as a clock, e.g. 65 gives "1:05". */
    public static String formatSeconds(long seconds) {
        return DurationFormatter.format((int) seconds);
    }
}
