package dynamic;

import app.view.BaseView;

/** A list of one user's posts: told when rows change and when a like or greeting went through. */
public interface DynamicListener extends BaseView {
    /** position -1: the whole list changed. */
    void onDataChanged(boolean isEmpty, int position);

    void animateAccost(boolean success, int adapterPosition);

    void animateLike(boolean isLike, int adapterPosition);
}
