/*
 * Unchecked exception carrying a fixed message for a cancelled render.
 */
package exceptions;

public class RenderCancelledException extends RuntimeException {

    public RenderCancelledException() {
        super("Render cancelled");
    }
}
