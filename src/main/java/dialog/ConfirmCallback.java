/*
 * Adds nothing to callback.ConfirmCallback; it gives that type a name in this package.
 */
package dialog;

public interface ConfirmCallback extends callback.ConfirmCallback {
}
