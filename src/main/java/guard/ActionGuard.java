package guard;

/** Holds back a room send that repeats a tap too soon after the last one. */
public final class ActionGuard {
    private ActionGuard() {
    }

    public static boolean isBlocked() {
        return ChatGuard.isBlocked();
    }
}
