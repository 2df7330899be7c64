package teenagers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.activity.CoreActivity;

import app.api.ServiceLocator;

/**
 * Reminds a user without a teen-mode password that teen mode exists; one button leads to the
 * teen mode screen, the other closes the reminder.
 */
public class TeenagersPasswordDialog extends AlertDialog {

    public TeenagersPasswordDialog(CoreActivity activity, String content) {
        super(activity);
        setTitle("青少年模式");
        setMessage(TextUtils.isEmpty(content)
                ? "为呵护未成年人健康成长，我们推出了青少年模式。开启后部分功能将无法使用。" : content);
        setButton(BUTTON_POSITIVE, "进入青少年模式", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ServiceLocator.getRouter().showUserList();
            }
        });
        setButton(BUTTON_NEGATIVE, "我知道了", (OnClickListener) null);
    }
}
