/*
 * Holds the topic tabs and the topic list and fills both in place from getTopicList answers, so
 * the adapter and the view read the same list objects. loadTabs asks with no category and page 0
 * and refills both lists. loadTopics asks for the category set through setCategoryId and replaces
 * only the topics. Each answer passes checkCallbackData first. A failed answer shows its error
 * reason as a toast and leaves both lists as they were.
 */
package chattopic;

import app.api.ChatApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation topics to start a chat with a user: the category tabs, and one batch of topics of
 * the selected category at a time.
 */
public class TopicPresenter extends BasePresenter {
    private final TopicView view;
    private final ChatApi api;
    private final List<Topic> topics = new ArrayList<>();
    private final List<TopicTab> tabs = new ArrayList<>();
    private String userId = "";
    private String categoryId = "";

    public TopicPresenter(TopicView view) {
        this.view = view;
        this.api = ServiceLocator.getChatApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public Topic getTopic(int position) {
        // A position from a row bound before a reload returns null here instead of throwing.
        return position >= 0 && position < topics.size() ? topics.get(position) : null;
    }

    /** The first answer carries the tabs and the first batch of topics. */
    public void loadTabs() {
        // Both lists are cleared before adding, so each answer replaces them. A null part in the
        // answer leaves that list empty.
        api.getTopicList("", "", 0, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result.isErrorNone()) {
                    topics.clear();
                    if (result.getTopics() != null) {
                        topics.addAll(result.getTopics());
                    }
                    tabs.clear();
                    if (result.getTab() != null) {
                        tabs.addAll(result.getTab());
                    }
                    // The view receives the presenter's own tabs list, so a later loadTabs changes
                    // what it holds.
                    view.onTabsLoaded(tabs);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Replaces the list with the given page of the selected category. */
    public void loadTopics(final int page) {
        api.getTopicList("", categoryId, page, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result.isErrorNone()) {
                    topics.clear();
                    if (result.getTopics() != null) {
                        topics.addAll(result.getTopics());
                    }
                    // isLoadMore is true for any page above 1: page 2 gives true, while page 0 or
                    // 1 gives false. In both cases the topic list has been replaced, not appended
                    // to.
                    view.onTopicsLoaded(page > 1);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }
}
