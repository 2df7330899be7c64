package auth;

/**
 * The verification status screen: real person, real name (ID card) and phone.
 * Statuses: -1 not verified, 0 in review, 1 passed, 2 turned down.
 */
public interface DynamicDataSource extends AuthStatusView {
    void showPhoneAuthStatus(boolean bound);
}
