package com.app.dialog;

/**
 * What a ConfirmDialog2.ConfirmDialogListener does for a callback it leaves alone: nothing.
 * Listeners that override such a callback only to pass it on call these.
 */
public final class DialogCallbackHelper {
    private DialogCallbackHelper() {
    }

    public static void onCancel(ConfirmDialog2.ConfirmDialogListener listener, String tag) {
    }

    public static void handleCancel(ConfirmDialog2.ConfirmDialogListener listener, String tag) {
    }

    public static void onNeutral(ConfirmDialog2.ConfirmDialogListener listener, String tag) {
    }

    public static void onDismissed(ConfirmDialog2.ConfirmDialogListener listener, String tag) {
    }

    public static void onCallback(ConfirmDialog2.ConfirmDialogListener listener, String tag) {
    }
}
