package format;

import java.util.Locale;

/**
 * Seconds as a clock: "m:ss" under an hour (65 gives "1:05"), "h:mm:ss" from an hour on.
 */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%d:%02d", minutes, rest);
    }
}
