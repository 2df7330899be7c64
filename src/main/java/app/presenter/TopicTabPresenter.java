/*
 * Loads the topic tabs for a keyword and the topics of the chosen category. loadTabs stores the
 * keyword and fetches page 0 with an empty category, taking the tab list and topics from the
 * reply. loadTopics then reuses that keyword with the category given to setCategory. Both requests
 * write into the same topics list.
 */
package app.presenter;

import app.api.ChatApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.TopicListP;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;

import java.util.ArrayList;
import java.util.List;

import app.view.TopicTabView;
import app.base.BaseView;

public class TopicTabPresenter extends BaseUserActivity {

    public TopicTabView view;
    public ChatApi api;
    public String category;
    public String keyword;

    public List<Topic> topics;
    public List<TopicTab> tabs;

    public TopicTabPresenter(TopicTabView view) {
        this.view = view;
        this.api = ServiceLocator.getChatApi();
        this.topics = new ArrayList<>();
        this.tabs = new ArrayList<>();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<TopicTab> getTabs() {
        return tabs;
    }

    /**
     * Only forwards the index to the view; the category is unchanged and no topics are loaded.
     */
    public void selectTab(int index){
        view.setCurrentTab(index);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void loadTabs(String keyword) {
        this.keyword = keyword;
        // Sends an empty category and page 0; the reply supplies both the tabs and the topics.
        api.getTopicList(keyword, "", 0, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP model) {
                view.hideProgress();
                if(!checkCallbackData(model, false)){
                    return;
                }
                if (model.isSuccess()) {
                    if(model.getTopics() != null) {
                        // Appended without clearing first, so calling loadTabs twice keeps the
                        // earlier topics too.
                        topics.addAll(model.getTopics());
                    }
                    // Tabs are replaced, not merged, on each successful reply.
                    tabs.clear();
                    tabs.addAll(model.getTab());
                    view.showTabs(tabs);
                } else {
                    view.showToast(model.getError_reason());
                }
            }
        });
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public Topic getTopic(int index){
        // Returns null for an index at or past size.
        if(index >= topics.size()){
            return null;
        }
        return topics.get(index);
    }

    public void loadTopics(int page) {
        // The list is cleared so only this page is held; the keyword comes from loadTabs and is
        // null until loadTabs has run.
        topics.clear();
        api.getTopicList(this.keyword, this.category, page, new RequestDataCallback<TopicListP>() {
            @Override
            public void dataCallback(TopicListP model) {
                // Unlike loadTabs, this callback hides no progress.
                if(!checkCallbackData(model, false)){
                    return;
                }
                if (model.isSuccess()) {
                    if(model.getTopics() != null) {
                        topics.addAll(model.getTopics());
                    }
                    view.onListLoaded(topics.isEmpty());
                } else {
                    view.showToast(model.getError_reason());
                }
            }
        });
    }
}
