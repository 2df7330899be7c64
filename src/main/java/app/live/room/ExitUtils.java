/*
 * A static exit hook that takes an exit listener and returns without calling it.
 */
package app.live.room;

public final class ExitUtils {

    public static void handleExit(ExitDialog.ExitListener listener){
    }
}
