package auth;

import com.app.model.protocol.bean.User;

/**
 * Presenter of the verification status screen: loads the signed-in user and shows the state of
 * each verification, the phone binding included.
 */
public class TopicSquareAdapter extends AuthStatusPresenter {
    private final DynamicDataSource view;

    public TopicSquareAdapter(DynamicDataSource view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void showStatuses(User user) {
        super.showStatuses(user);
        view.showPhoneAuthStatus(user.isIs_bind_mobile());
    }
}
