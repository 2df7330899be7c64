package livingcert;

import app.image.BasePresenter;
import app.view.BaseView;

/**
 * Drives the live-photo camera screen of the real-person check; the screen itself takes the
 * photos and hands them on through the router.
 */
public class LivingCameraPresenter extends BasePresenter {
    private final LivingCameraView view;

    public LivingCameraPresenter(LivingCameraView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
