package time;

import format.DurationFormatter;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A count of seconds as a clock, e.g. 65 gives "1:05". */
    public static String formatSeconds(long seconds) {
        return DurationFormatter.format((int) seconds);
    }
}
