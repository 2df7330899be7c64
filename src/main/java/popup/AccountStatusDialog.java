package popup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

/**
 * Told at login that the account is being cancelled: confirm logs in again and keeps the account
 * (the dialog stays up until the login answer arrives), cancel closes it and goes on with the
 * cancellation.
 */
public class AccountStatusDialog extends BaseDialog {

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    private ConfirmListener listener;

    public AccountStatusDialog(Context context, User user) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_account_status);
        setCancelable(false);
        new ImageLoader(-1).loadImageWithPlaceholder(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(R.string.account_status_content, user.getNickname()));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
