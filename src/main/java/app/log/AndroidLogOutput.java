/*
 * Writes messages to the Android system log through one shared instance. Every print goes out at
 * WARN, with this instance's tag placed in front of the caller's tag.
 */
package app.log;

import android.util.Log;

public class AndroidLogOutput implements LogOutput {

	public static final AndroidLogOutput INSTANCE = new AndroidLogOutput();
	public int minLevel = Log.WARN;
	public String tag = "unknown";

	public static AndroidLogOutput getInstance() {
		return AndroidLogOutput.INSTANCE;
	}

	public final String prefixTag(final String s) {
		// With tag "unknown" and caller tag "Net", the log tag becomes "unknown:Net". A null tag
		// leaves the caller's tag as it is.
		return this.tag != null ? (this.tag + ":" + s) : s;
	}

	public final void printRaw(final int level, final String tag, final String msg) {
		Log.println(level, prefixTag(tag), msg);
	}

	@Override
	public boolean isLoggable(final int level) {
		return this.minLevel <= level;
	}

	@Override
	public void print(String tag, String msg) {
		printRaw(Log.WARN, tag, msg);
	}

}
