package guard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

/**
 * Teen mode (a password stored for the signed-in user) keeps the user from chatting in rooms.
 */
public final class GuideHelper {
    private GuideHelper() {
    }

    /** True, and the user is told why, while teen mode is on. */
    public static boolean isBlocked() {
        User user = BaseRuntimeData.getInstance().getUser();
        if (user == null || TextUtils.isEmpty(SPManager.getInstance().getString(user.getId() + "teenages_pwd_key"))) {
            return false;
        }
        Context context = RuntimeData.getInstance().getContext();
        if (context != null) {
            Toast.makeText(context, "青少年模式下无法使用该功能", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
