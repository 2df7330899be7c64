package shareusers;

import app.view.BaseView;

public interface SelectUsersView extends BaseView {
    /** The picked count changed: the top bar shows it. */
    void onRightClick();

    void finishActivity();

    void updateEmptyView(boolean isEmpty);
}
