/*
 * Carries the settings for a permission rationale dialog: button labels, message, optional theme,
 * and the request code and permission names it applies to. toBundle and the Bundle constructor are
 * a round trip that uses the same keys. Keeping the keys matched lets the config be stored in a
 * Bundle, for example as fragment arguments, and rebuilt later. The two create methods build the
 * same non-cancelable two-button dialog, one with the AndroidX AlertDialog and one with the
 * framework android.app.AlertDialog.
 */
package app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * @description: 对话框配置信息
 */
public class PermissionDialogConfig {
    /**
     * Stored in the Bundle under the key "rationaleMsg", not under the field name.
     */
    public String rationaleMessage;
    public String negativeButton;
    public String positiveButton;
    /**
     * Zero or below means no theme is applied and the builder's default is used.
     */
    public int theme;

    public int requestCode;
    public String[] permissions;

    public PermissionDialogConfig(String positiveButton, String negativeButton, String rationaleMsg, int theme, int requestCode, String[] permissions) {
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.rationaleMessage = rationaleMsg;
        this.theme = theme;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("positiveButton", this.positiveButton);
        bundle.putString("negativeButton", this.negativeButton);
        bundle.putString("rationaleMsg", this.rationaleMessage);
        bundle.putInt("theme", this.theme);
        bundle.putInt("requestCode", this.requestCode);
        bundle.putStringArray("permissions", this.permissions);

        return bundle;
    }

    /**
     * Missing keys come back as null strings and arrays and as 0 ints, so a config without a
     * stored theme falls back to the default dialog theme.
     */
    public PermissionDialogConfig(Bundle bundle) {
        this.positiveButton = bundle.getString("positiveButton");
        this.negativeButton = bundle.getString("negativeButton");
        this.rationaleMessage = bundle.getString("rationaleMsg");
        this.theme = bundle.getInt("theme");
        this.requestCode = bundle.getInt("requestCode");
        this.permissions = bundle.getStringArray("permissions");
    }

/**
 * Both buttons share one listener, which tells them apart by the which argument,
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. Because the dialog is not cancelable, the
 * user must press one of the two buttons to close it.
 */
public AlertDialog createDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder;
        if (this.theme > 0) {
            builder = new AlertDialog.Builder(context, this.theme);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        AlertDialog dialog = builder
                .setCancelable(false)
                .setPositiveButton(this.positiveButton, listener)
                .setNegativeButton(this.negativeButton, listener)
                .setMessage(this.rationaleMessage)
                .create();

        return dialog;
    }

    /**
     * Mirrors createDialog exactly but returns the framework dialog type, for callers that do not
     * use AppCompat.
     */
    public android.app.AlertDialog createFrameworkDialog(Context context, DialogInterface.OnClickListener listener) {
        android.app.AlertDialog.Builder builder;
        if (this.theme > 0) {
            builder = new android.app.AlertDialog.Builder(context, this.theme);
        } else {
            builder = new android.app.AlertDialog.Builder(context);
        }

        android.app.AlertDialog dialog = builder
                .setCancelable(false)
                .setPositiveButton(this.positiveButton, listener)
                .setNegativeButton(this.negativeButton, listener)
                .setMessage(this.rationaleMessage)
                .create();

        return dialog;
    }
}
