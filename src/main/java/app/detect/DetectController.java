/*
 * Keeps one shared instance with two counters guarded by its own lock: a pending count that
 * callers raise, read and reset, and a count of clicks refused by the delegate that
 * blockAccessibility installs on views. Reads go through synchronized getters, so counts written
 * on other threads are seen.
 */
package app.detect;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Guards against scripted use: clicks that an accessibility service performs on a guarded view
 * are refused and counted, and typing on a screen is counted from the moment it opens.
 */
public class DetectController {
    private static DetectController instance;
    private int pendingCount;
    private int blockedClickCount;

    /**
     * Click and long-click actions return false without reaching the default handler, so the
     * view's click never runs; every other action falls through to the default.
     */
    private final View.AccessibilityDelegate clickGuard = new View.AccessibilityDelegate() {
        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            if (action == AccessibilityNodeInfo.ACTION_CLICK || action == AccessibilityNodeInfo.ACTION_LONG_CLICK) {
                // Locking the outer instance shares the lock held by the synchronized getters.
                synchronized (DetectController.this) {
                    blockedClickCount++;
                }
                return false;
            }
            return super.performAccessibilityAction(host, action, args);
        }
    };

    /**
     * The static lock keeps two threads from creating two instances.
     */
    public static synchronized DetectController createInstance() {
        if (instance == null) {
            instance = new DetectController();
        }
        return instance;
    }

    public void blockAccessibility(View view) {
        if (view != null) {
            // Replaces any delegate the view already had; a null view is ignored.
            view.setAccessibilityDelegate(clickGuard);
        }
    }

    public synchronized void incrementPendingCount() {
        pendingCount++;
    }

    public synchronized void resetPendingCount() {
        pendingCount = 0;
    }

    public synchronized int getPendingCount() {
        return pendingCount;
    }

    public synchronized int getBlockedClickCount() {
        return blockedClickCount;
    }
}
