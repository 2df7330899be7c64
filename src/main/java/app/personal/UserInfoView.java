/*
 * Receives the profile loaded by UserInfoPresenter.
 */
package app.personal;

import com.app.model.protocol.bean.User;

import app.view.BaseView;

public interface UserInfoView extends BaseView {

    void onUserLoaded(User user);
}
