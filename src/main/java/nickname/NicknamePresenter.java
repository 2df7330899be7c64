package nickname;

import app.image.BasePresenter;
import app.view.BaseView;

/** Drives the nickname editor; the text itself is handed back by the screen. */
public class NicknamePresenter extends BasePresenter {
    private final NicknameView view;

    public NicknamePresenter(NicknameView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
