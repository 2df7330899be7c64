/*
 * An empty holder for presenter arguments; Args has no members.
 */
package options;

public class PresenterOptions {
    public static class Args {
    }
}
