/*
 * Loads and caches the user profile for the user info screen. loadUser sends the same
 * "personal_center" request as the personal home presenter, stores a successful result in user and
 * passes it to the UserInfoView. getUserOrDefault returns that cached user or, before one arrives,
 * the runtime-wide user from BaseRuntimeData.
 */
package app.personal;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import app.view.BaseView;

public class UserInfoPresenter extends BaseUserActivity {

    public UserInfoView view;
    public MainApi api;

    public User user;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
        api = ServiceLocator.getMainApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadUser() {
        api.updateUserProfile("", "personal_center",
                new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User object) {
                        if (checkCallbackData(object, false)) {
                            if (object.isSuccess()) {
                                user = object;
                                view.onUserLoaded(object);
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        }
                        // Called for every response, accepted or not, so the view always learns
                        // that the request ended.
                        view.requestDataFinish();
                    }
                });
    }

    public User getUserOrDefault() {
        if (user == null) {
            return BaseRuntimeData.getInstance().getUser();
        }
        return user;
    }
}
