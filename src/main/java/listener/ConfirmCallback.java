/*
 * Re-exports callback.ConfirmCallback in this package, adding nothing.
 */
package listener;

public interface ConfirmCallback extends callback.ConfirmCallback {
}
