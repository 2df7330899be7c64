package app.view;

import com.app.model.protocol.bean.User;

public interface BaseProgressView extends BaseView {
    /** The server signed the user in and the session is kept. */
    void onLoginSuccess(User user);
}
