package follow;

import app.view.BaseView;

public interface MyFollowView extends BaseView {
    /**
     * The list changed: position -1 means the whole list, otherwise only that row.
     */
    void dataChanged(boolean isEmpty, int position);
}
