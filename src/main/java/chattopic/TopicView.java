/*
 * Callbacks for the topic screen: a picked row, a reloaded topic list, and loaded tabs.
 */
package chattopic;

import app.view.BaseView;

import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public interface TopicView extends BaseView {
    void onTopicClick(int position);

    void onTopicsLoaded(boolean isLoadMore);

    void onTabsLoaded(List<TopicTab> tabs);
}
