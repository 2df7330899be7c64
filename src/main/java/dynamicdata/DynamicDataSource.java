package dynamicdata;

import app.view.BaseView;

/**
 * The dynamic notices screen: the notices list with an inline reply input.
 */
public interface DynamicDataSource extends BaseView {
    /** A reply was started: the input comes up. */
    void onShow();

    void playAccostAnimation(boolean accosting, int position);

    /** The reply went out: the input is cleared and put away. */
    void clearReply();

    void onDataLoaded(boolean isEmpty);
}
