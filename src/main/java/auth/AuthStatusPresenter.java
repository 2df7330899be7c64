/*
 * Fetches the signed-in user from the server and hands its real-person and ID card statuses to the
 * view.
 */
package auth;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * The current user's real-person and real-name verification states, fresh from the server.
 */
public class AuthStatusPresenter extends BaseUserActivity {
    private final AuthStatusView view;
    /**
     * Null until a load succeeds; from then on getUser returns this fresh copy instead of the
     * inherited user.
     */
    private User user;

    public AuthStatusPresenter(AuthStatusView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public User getUser() {
        return user != null ? user : super.getUser();
    }

    public void loadUserInfo() {
        ServiceLocator.getMainApi().fetchCurrentUser(new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                // An error response shows the server's reason and leaves the earlier user and
                // statuses in place.
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                user = result;
                showStatuses(result);
            }
        });
    }

    /**
     * Hook run only after a successful load; a subclass can show more statuses after calling this
     * one.
     */
    protected void showStatuses(User user) {
        view.showRealPersonAuthStatus(user.getReal_person_status());
        view.showRealNameAuthStatus(user.getId_card_status());
    }
}
