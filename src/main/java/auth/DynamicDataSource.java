package auth;

import app.view.BaseView;

/**
 * The verification status screen: real person, real name (ID card) and phone.
 * Statuses: -1 not verified, 0 in review, 1 passed, 2 turned down.
 */
public interface DynamicDataSource extends BaseView {
    void showRealPersonAuthStatus(int status);

    void showRealNameAuthStatus(int status);

    void showPhoneAuthStatus(boolean bound);
}
