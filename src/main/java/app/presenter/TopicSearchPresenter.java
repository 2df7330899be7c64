/*
 * Searches topics by the keyword and category set beforehand, and fills a shared list. The view is
 * told whether it is empty once a page arrives.
 */
package app.presenter;

import app.api.ChatApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;

import java.util.ArrayList;
import java.util.List;

import app.view.TopicSearchView;
import app.base.BaseView;

/**
 * Topic presenter
 */
public class TopicSearchPresenter extends BaseUserActivity {

    public List<Topic> topics;
    public String keyword;
    public String category;

    public TopicSearchView view;
    public ChatApi api;

    public TopicSearchPresenter(TopicSearchView view) {
        this.view = view;
        this.topics = new ArrayList<>();
        this.api = ServiceLocator.getChatApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadTopics(int page) {
        // The list is cleared before the request, so only the requested page is held; it stays
        // empty until a successful reply.
        topics.clear();
        api.getTopicList(this.keyword, category, page, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP model) {
                if(!checkCallbackData(model, true)){
                    return;
                }
                if (model.isSuccess()) {
                    if(model.getTopics() != null) {
                        topics.addAll(model.getTopics());
                    }
                    // True when the page had no topics, including a null topics field.
                    view.onListLoaded(topics.isEmpty());
                } else {
                    view.showToast(model.getError_reason());
                }
            }
        });
    }

    /**
     * Takes effect only on the next loadTopics call.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
