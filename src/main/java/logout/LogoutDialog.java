/*
 * Shows the logout confirmation layout. Each button dismisses the dialog before reporting to the
 * callback, which may be null.
 */
package logout;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.sylevik.auth.mysetting.R;

/**
 * Asks before logging out: the logout button logs out, cancel is reported as option 0.
 */
public class LogoutDialog extends BaseDialog {
    public interface Callback {
        void onLogout();

        /**
         * This class only ever sends OPTION_CANCEL, from the cancel button.
         */
        void onOptionClick(int status);
    }

    public static final int OPTION_CANCEL = 0;

    private final Callback callback;

    public LogoutDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // The layout is set here so the findViewById calls below can find both buttons.
        setContentView(R.layout.dialog_logout_settings3);
        findViewById(R.id.tv_logout_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the callback runs.
                dismiss();
                if (LogoutDialog.this.callback != null) {
                    LogoutDialog.this.callback.onLogout();
                }
            }
        });
        findViewById(R.id.tv_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (LogoutDialog.this.callback != null) {
                    LogoutDialog.this.callback.onOptionClick(OPTION_CANCEL);
                }
            }
        });
    }
}
