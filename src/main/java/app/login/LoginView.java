/*
 * Login screen contract, adding a notice that the SMS was sent and a way to end loading.
 */
package app.login;

import app.view.BaseProgressView;

public interface LoginView extends BaseProgressView {

    void onSmsSent();

    void hideLoading();

}
