package manager;

import app.view.BaseView;

public interface ManagerView extends BaseView {
    /**
     * Called whenever the list has been loaded or changed, with whether it is now empty.
     */
    void showEmptyState(boolean emptyState);
}
