package userdynamic;

import app.view.BaseView;

/**
 * A user's dynamics screen (auth variant).
 */
public interface TopicSquareAdapter extends BaseView {
    /** position -1: the whole list changed, else only that row. */
    void onDataLoaded(boolean isEmpty, int position);

    void showLikeAnimation(boolean like, int position);
}
