package energy;

import app.view.BaseView;

/** The screen of the positive-energy tab, told when a page of its list has arrived. */
public interface TopicSquareAdapter extends BaseView {
    void onListLoaded(boolean isEmpty);
}
