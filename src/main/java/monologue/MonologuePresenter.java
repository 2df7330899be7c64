package monologue;

import app.image.BasePresenter;
import app.view.BaseView;

/** Drives the monologue editor; the text itself is handed back by the screen. */
public class MonologuePresenter extends BasePresenter {
    private final MonologueView view;

    public MonologuePresenter(MonologueView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
