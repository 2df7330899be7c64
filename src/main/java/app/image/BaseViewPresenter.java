package app.image;

import app.view.BaseView;

/**
 * A presenter that is handed its screen when it is made.
 */
public abstract class BaseViewPresenter extends BaseUserActivity {
    private final BaseView iView;

    public BaseViewPresenter(BaseView view) {
        this.iView = view;
    }

    @Override
    public BaseView getIView() {
        return iView;
    }
}
