package tn479;

import showReplyGuideIfNeeded.FastClickGuard;

/** Holds back a send that repeats a tap within half a second of the last one. */
public final class ReplyGuideGuard {
    private ReplyGuideGuard() {
    }

    public static boolean isShowing() {
        return FastClickGuard.isFastClick();
    }
}
