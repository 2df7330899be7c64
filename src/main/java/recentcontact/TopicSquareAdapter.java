package recentcontact;

import app.view.BaseView;

/**
 * The recent-contacts page, as its presenter sees it.
 */
public interface TopicSquareAdapter extends BaseView {
    /** The picked count changed: the top bar shows it. */
    void onSelectConfirm();

    void finishDelayed();

    void showEmptyState(boolean isEmpty);
}
