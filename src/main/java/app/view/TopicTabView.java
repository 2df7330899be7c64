/*
 * Callbacks that show a list of TopicTab, select a tab by index and report an empty list.
 */
package app.view;

import com.app.model.protocol.bean.TopicTab;

import java.util.List;

public interface TopicTabView extends app.base.BaseView {
    void setCurrentTab(int index);

    void showTabs(List<TopicTab> tabs);

    void onListLoaded(boolean empty);
}
