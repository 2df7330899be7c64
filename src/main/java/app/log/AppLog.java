/*
 * Static front end for warning logs that sends to the AndroidLogOutput instance by default. It
 * checks isLoggable before formatting, so filtered messages are never formatted; warnFor uses the
 * class's simple name as the tag.
 */
package app.log;

import android.util.Log;

public class AppLog {

	public static LogOutput logger;

	static {
		AppLog.logger = AndroidLogOutput.getInstance();
	}

	public static void warn(final String tag, final String fmt, final Object... args) {
		if(AppLog.logger.isLoggable(Log.WARN))
			AppLog.logger.print(tag, AppLog.formatMessage(fmt, args));
	}

	public static void warnFor(final Class<?> cls, final String fmt, final Object... args) {
		if(AppLog.logger.isLoggable(Log.WARN))
			AppLog.logger.print(AppLog.tagFor(cls), AppLog.formatMessage(fmt, args));
	}

	public static String tagFor(final Class<?> classz) {
		return classz.getSimpleName();
	}

	public static String formatMessage(final String fmt, final Object... args) {
		// A null Locale tells String.format to apply no localization.
		return String.format(null, fmt, args);
	}

}
