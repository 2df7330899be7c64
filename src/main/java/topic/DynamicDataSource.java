/*
 * Fetches the whole topic square in one request and keeps the topics in a list that adapters read
 * by position. A tap opens either the topic's link or the topic screen. refreshData replaces the
 * list and tells the view whether it ended up empty.
 */
package topic;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every topic of the topic square and opens the one tapped.
 */
public class DynamicDataSource extends BasePresenter {

    /** The topic slot holding the whole square (the feed's top strip uses "dynamic_top"). */
    public static final String SLOT_ALL = "all";

    private final TopicSquareAdapter view;
    private final List<TopicSquare> topics = new ArrayList<>();
    /**
     * Starts as an empty TopicSquareP and is replaced only by a successful reply.
     */
    private BaseProtocol pageData = new TopicSquareP();

    public DynamicDataSource(TopicSquareAdapter view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<TopicSquare> getTopics() {
        return topics;
    }

    public TopicSquare getTopic(int position) {
        // An out-of-range position, such as -1 from a RecyclerView holder no longer in the list,
        // gives null instead of throwing.
        return position >= 0 && position < topics.size() ? topics.get(position) : null;
    }

    public BaseProtocol getPageData() {
        return pageData;
    }

    public void refreshData() {
        ServiceLocator.getMainApi().fetchTopicSquare(SLOT_ALL, new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP p) {
                // On failure the previous topics stay. The error reason is toasted only when it is
                // present.
                if (checkCallbackData(p, true) && p.isSuccess()) {
                    pageData = p;
                    topics.clear();
                    if (p.getTalks() != null) {
                        topics.addAll(p.getTalks());
                    }
                } else if (p != null && !TextUtils.isEmpty(p.getError_reason())) {
                    view.showToast(p.getError_reason());
                }
                // Runs after success and failure alike, reporting whether the list now held is
                // empty.
                view.onDataLoaded(topics.isEmpty());
            }
        });
    }

    public void openTopic(int position) {
        TopicSquare topic = getTopic(position);
        if (topic == null) {
            return;
        }
        // A topic with a click url opens as a link; otherwise the topic's own page opens.
        if (!TextUtils.isEmpty(topic.getClick_url())) {
            getRouter().openUrl(topic.getClick_url());
        } else {
            getRouter().openTopic(topic);
        }
    }
}
