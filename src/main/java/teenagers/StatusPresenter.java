package teenagers;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * Presenter of the teen-mode status card. Teen mode is kept on the device (the password under
 * "<userId>teenages_pwd_key"); the card only sends the user on to the password screen.
 */
public class StatusPresenter extends BasePresenter {
    private final StatusContract view;

    public StatusPresenter(StatusContract view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
