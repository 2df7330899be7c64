package getRewardGuideLayout;

import app.image.BasePresenter;
import app.view.BaseView;

/** Drives the profile-data tab; the user it shows is handed in by the detail page. */
public class UserDataPresenter extends BasePresenter {
    private final UserDataView view;

    public UserDataPresenter(UserDataView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
