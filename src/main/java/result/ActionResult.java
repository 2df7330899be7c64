package result;

/**
 * What an action callback hands back to the dialog that ran it. A callback with nothing to
 * report returns null, and the dialog carries on as usual (it closes).
 */
public final class ActionResult {
    private ActionResult() {
    }
}
