/*
 * Shows the new-version dialogs on the activity that AppManager reports as current. Nothing is
 * shown when there is no such activity, when it is finishing, or when the update is null. Both
 * dialogs use the update's error_reason as their text when it is set. Updating sends file_url to
 * whatever app handles a VIEW intent for it, and a toast appears when no app does.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.model.protocol.UpdateP;

import app.router2.AppManager;
import dialog.ConfirmCallback;

/**
 * The dialogs that offer a new version. Updating opens the package's address, where the system
 * downloads it. A forced update can't be dismissed: its only button updates.
 */
public final class UpdateDialogs {
    private UpdateDialogs() {
    }

    /** The user may update or skip. */
    public static void showOptionalUpdate(final AppManager appManager, final UpdateP update) {
        final Activity activity = appManager.getCurrentActivity();
        if (activity == null || activity.isFinishing() || update == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(message(update))
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, update);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * A forced update, unless the server marked it optional (isManualDownload): then the user may
     * cancel, and listener hears about it.
     */
    public static void showForceUpdate(final AppManager appManager, final UpdateP update, final ConfirmCallback listener) {
        final Activity activity = appManager.getCurrentActivity();
        if (activity == null || activity.isFinishing() || update == null) {
            return;
        }
        // isManualDownload set means optional. Otherwise back and outside taps cannot close the
        // dialog, and it has no cancel button.
        final boolean forced = !update.isManualDownload;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(message(update))
                .setCancelable(!forced)
                .setPositiveButton("立即更新", null);
        if (!forced) {
            // A back press and the cancel button both call listener.cancel, so the caller hears
            // about a cancel either way.
            builder.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.cancel((Dialog) d);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.cancel((Dialog) dialog);
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        // Outside taps are blocked even for an optional update; there, back still cancels.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Set after show so a forced dialog stays open when its button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // confirm is reported before the download starts. A forced dialog stays up afterwards,
            // so the button can be pressed again.
            if (listener != null) {
                listener.confirm(dialog);
            }
            download(activity, update);
            // Only an optional dialog is dismissed here.
            if (!forced) {
                dialog.dismiss();
            }
        });
    }

    private static String message(UpdateP update) {
        // The error_reason text is shown when present; otherwise a default message is shown.
        return TextUtils.isEmpty(update.getError_reason()) ? "有新版本可以更新" : update.getError_reason();
    }

    private static void appManagerToast(Activity activity) {
        android.widget.Toast.makeText(activity, "无法打开下载地址", android.widget.Toast.LENGTH_SHORT).show();
    }

    private static void download(Activity activity, UpdateP update) {
        // Without a url nothing happens, not even a toast.
        if (TextUtils.isEmpty(update.file_url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.file_url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            appManagerToast(activity);
        }
    }
}
