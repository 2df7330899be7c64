/*
 * Static entry points for opening, closing, refreshing, showing or resetting a more-menu through
 * its callback; each body is empty, so every call returns without touching the callback.
 */
package app.live.room;

import k.i.w.i.m.live.dialog.MoreMenuDialogKiwi;

public final class DialogUtils {

    public static void openMenu(MoreMenuDialogKiwi.MoreMenuCallback mMoreMenuCallback) {
    }

    public static void closeMenu(MoreMenuDialogKiwi.MoreMenuCallback mMoreMenuCallback) {
    }

    public static void refreshMenu(MoreMenuDialogKiwi.MoreMenuCallback mMoreMenuCallback) {
    }

    public static void setMenuVisible(MoreMenuDialogKiwi.MoreMenuCallback mMoreMenuCallback, boolean isVisible) {
    }

    public static void resetMenu(MoreMenuDialogKiwi.MoreMenuCallback mMoreMenuCallback) {
    }
}
