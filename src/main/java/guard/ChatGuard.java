package guard;

import showReplyGuideIfNeeded.FastClickGuard;

/** Holds back a chat send that repeats a tap within half a second of the last one. */
public final class ChatGuard {
    private ChatGuard() {
    }

    public static boolean isBlocked() {
        return FastClickGuard.isFastClick();
    }
}
