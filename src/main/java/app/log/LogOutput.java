/*
 * Contract for log sinks: a level check plus a print of tag and message.
 */
package app.log;

public interface LogOutput {

	public void print(final String str, final String str2);

	public boolean isLoggable(final int i);
}
