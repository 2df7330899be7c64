package topic;

import app.view.BaseView;

/**
 * The topic square list screen, as its presenter (topic.DynamicDataSource) sees it.
 */
public interface TopicSquareAdapter extends BaseView {
    void onDataLoaded(boolean isEmpty);
}
