package mysettingauth;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * The account settings screen: logging out ends the session on the server and returns to login.
 */
public class MySettingAuthPresenter extends BasePresenter {
    private final MySettingAuthView view;

    public MySettingAuthPresenter(MySettingAuthView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void logout() {
        getRouter().logout("setting", "");
    }
}
