/*
 * The action comes from the screen's PwdAction parameter, or is OPEN when there is none; it picks
 * the title and shows the new-password field only for EDIT. On confirm every shown input must be
 * exactly four digits, and CLOSE and EDIT also need the entered password to equal the stored one.
 * CLOSE then calls the router's clearPassword, OPEN stores the entered password and EDIT stores
 * the new one, and the screen closes.
 */
package password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ServiceLocator;

import com.app.activity.BaseWidget;
import com.app.util.SPManager;

import k.i.w.i.m.assemble.R;

/**
 * The teen-mode password screen for a PwdAction: OPEN sets the 4-digit password (teen mode on),
 * CLOSE takes it and clears it (teen mode off), EDIT takes it and a new one. The password is kept
 * on the device under "<userId>teenages_pwd_key".
 */
public class TeenagersPasswordWidget extends BaseWidget {
    private int action;
    private EditText passwordInput;
    private EditText newPasswordInput;

    public TeenagersPasswordWidget(Context context) {
        super(context);
    }

    public TeenagersPasswordWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersPasswordWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_teenagers_password);
        passwordInput = findViewById(R.id.et_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        // A parameter of any other type, or none, falls back to OPEN.
        action = getParam() instanceof PwdAction ? ((PwdAction) getParam()).getAction() : PwdAction.OPEN;
        ((TextView) findViewById(R.id.tv_title)).setText(action == PwdAction.OPEN ? R.string.teenagers_password_set
                : action == PwdAction.CLOSE ? R.string.teenagers_password_enter : R.string.teenagers_password_edit);
        setVisibility(newPasswordInput, action == PwdAction.EDIT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_confirm, v -> confirm());
    }

    private String key() {
        // The key is per account: user id 42 gives "42teenages_pwd_key", so each user keeps a
        // separate password.
        return ServiceLocator.getMainApi().getCurrentUser().getId() + "teenages_pwd_key";
    }

    private void confirm() {
        String password = passwordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        // Input is trimmed first, so " 1234 " passes while "123" or "12a4" is rejected. The new
        // field is checked only for EDIT, the one action that shows it.
        if (!password.matches("\\d{4}") || (action == PwdAction.EDIT && !newPassword.matches("\\d{4}"))) {
            showToast(R.string.teenagers_password_length);
            return;
        }
        String stored = SPManager.getInstance().getString(key());
        // OPEN skips this comparison, so it overwrites whatever password was stored before.
        if (action != PwdAction.OPEN && !password.equals(stored)) {
            showToast(R.string.teenagers_password_wrong);
            return;
        }
        // CLOSE writes nothing here; the stored password is left to the router's clearPassword.
        if (action == PwdAction.CLOSE) {
            ServiceLocator.getRouter().clearPassword();
        } else {
            SPManager.getInstance().putString(key(), action == PwdAction.EDIT ? newPassword : password);
        }
        finish();
    }
}
