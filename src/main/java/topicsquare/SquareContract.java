package topicsquare;

import app.view.BaseView;

import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;

/**
 * The topic detail screen as SquarePresenter drives it.
 */
public interface SquareContract extends BaseView {
    /** Scrolls up and starts a pull to refresh. */
    void onRefresh();

    void requestDataFinish(boolean isNoMoreData);

    /** index -1 means the whole list changed, else only that row. */
    void onDataChanged(boolean isEmpty, int index);

    void showTopicSquare(TopicSquare topicSquare);

    void showAccostAnimation(boolean anim, int position);

    void showLikeAnimation(boolean anim, int position);

    void showMoreDialog(Dynamic dynamic);
}
