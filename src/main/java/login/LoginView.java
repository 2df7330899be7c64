package login;

/**
 * The one-key and WeChat login screen. It has no SMS step, so the SMS answers do nothing here.
 */
public interface LoginView extends app.login.LoginView {
    @Override
    default void onSmsSent() {
    }

    @Override
    default void hideLoading() {
    }
}
