/*
 * Receives the two verification statuses from the presenter as int codes.
 */
package auth;

import app.view.BaseView;

public interface AuthStatusView extends BaseView {
    void showRealPersonAuthStatus(int status);

    void showRealNameAuthStatus(int status);
}
