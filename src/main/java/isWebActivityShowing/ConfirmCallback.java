/*
 * Makes callback.ConfirmCallback available under this package without adding methods.
 */
package isWebActivityShowing;

public interface ConfirmCallback extends callback.ConfirmCallback {
}
