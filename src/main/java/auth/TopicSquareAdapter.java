package auth;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

/**
 * Presenter of the verification status screen: loads the signed-in user and shows the state of
 * each verification.
 */
public class TopicSquareAdapter extends BaseUserActivity {
    private final DynamicDataSource view;
    private User user;

    public TopicSquareAdapter(DynamicDataSource view) {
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
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                user = result;
                view.showRealPersonAuthStatus(result.getReal_person_status());
                view.showRealNameAuthStatus(result.getId_card_status());
                view.showPhoneAuthStatus(result.isIs_bind_mobile());
            }
        });
    }
}
