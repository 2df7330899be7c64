package loginpicker;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.module.login.R;

/**
 * Asks for agreement to the user terms and privacy policy before a login path starts. Agreeing
 * goes on with the chosen login type; refusing tells the screen the terms are still unticked.
 */
public class LoginDialog extends BaseDialog {

    public interface LoginDialogListener {
        /** "phone", "weixin", "other_phone" or "one_key_login", after the user agreed. */
        void onLoginTypeSelected(String action);

        void onPrivacyUnchecked(String action);
    }

    private final String content;
    private final LoginDialogListener listener;
    private String loginType = "";

    public LoginDialog(Context context, String content, LoginDialogListener listener) {
        super(context, R.style.base_dialog, Gravity.CENTER, -2, -2);
        this.content = content;
        this.listener = listener;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType == null ? "" : loginType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_login_picker;
    }

    @Override
    public void onCreateContent() {
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.tv_content)).setText(content);
        }
    }

    @Override
    public void initListeners() {
        setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLoginTypeSelected(loginType);
                }
            }
        });
        setOnClickListener(R.id.tv_disagree, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPrivacyUnchecked(loginType);
                }
            }
        });
    }
}
