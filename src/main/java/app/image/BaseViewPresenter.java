package app.image;

import android.app.Activity;

import app.view.BaseProgressView;
import app.view.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

/**
 * A presenter that is handed its screen when it is made.
 */
public abstract class BaseViewPresenter extends BaseUserActivity {
    private final BaseView iView;

    public BaseViewPresenter(BaseView view) {
        this.iView = view;
    }

    @Override
    public BaseView getIView() {
        return iView;
    }

    /** Keeps the signed-in user as the session and tells a login screen. */
    public void onLoginSuccess(User user) {
        BaseRuntimeData.getInstance().setUser(user);
        if (getIView() instanceof BaseProgressView) {
            ((BaseProgressView) getIView()).onLoginSuccess(user);
        }
    }

    /** A user handed back by another sign-in path (WeChat, re-login): only a real account counts. */
    public void handleUser(User user) {
        if (user != null && user.getId() > 0) {
            onLoginSuccess(user);
        }
    }

    public Class<? extends Activity> getMainActivity() {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }
}
