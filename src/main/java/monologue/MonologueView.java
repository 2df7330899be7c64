package monologue;

import app.view.BaseView;

/** The monologue editor screen. */
public interface MonologueView extends BaseView {
}
