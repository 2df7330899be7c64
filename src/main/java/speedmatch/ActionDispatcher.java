package speedmatch;

/** Hands an action from a popup or a route (an address) to the match screen. */
public final class ActionDispatcher {
    private ActionDispatcher() {
    }

    public static void dispatch(SpeedDatingView view, Object action) {
        if (view != null) {
            view.onUrlAction(action);
        }
    }
}
