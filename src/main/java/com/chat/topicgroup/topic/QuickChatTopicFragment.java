/*
 * A pager page that shows chat topics grouped into category tabs for the user id passed in its
 * arguments. onCreateContent gives the id to the presenter, binds the list and tab bar, and asks
 * for the tabs. onTabsLoaded builds the tabs and takes the flagged tab as the presenter's
 * category. Selecting a tab, tapping change-batch or calling reloadTopics fetches page 1 for the
 * current category. Clicking a topic reports it to an optional listener, posts it on the default
 * EventBus with code 2, and closes the host activity.
 */
package com.chat.topicgroup.topic;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Topic;
import com.app.model.protocol.bean.TopicTab;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.chat.topicgroup.R;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

import chattopic.TopicAdapter;
import chattopic.TopicPresenter;
import chattopic.TopicView;

import org.greenrobot.eventbus.EventBus;

import tabentity.TopicTabEntity;
import com.chat.topicgroup.topic.OnTopicSelectListener;

public class QuickChatTopicFragment extends BaseFragment implements TopicView,View.OnClickListener{

    public TopicPresenter presenter;
    public RecyclerView recyclerView;
    public CommonTabLayout tabLayout;
    /**
     * The argument key for the user id; newInstance stores only the id, not the User object.
     */
    public static String USER_ID_KEY = "userId";
    public TopicAdapter adapter;
    public static QuickChatTopicFragment newInstance(User user) {
        Bundle args = new Bundle();
        args.putInt(USER_ID_KEY,user.getId());
        QuickChatTopicFragment fragment = new QuickChatTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TopicPresenter getPresenter() {
        // The presenter is created on the first call and reused afterwards. onCreateContent and
        // the listeners read the field directly, so it must be set before they run.
        if (presenter == null) {
            presenter = new TopicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_change_batch) {
            // 点击换一批，重新加载话题数据
            presenter.loadTopics(1);
        }
    }

    public TopicSelectListener topicSelectListener;
    public OnTopicSelectListener tabSelectListener = new OnTopicSelectListener() {
        @Override
        public void onTabSelect(int position) {
            MLog.d("zhangsan","选中的position:"+position);
            List<TopicTab> tabs=presenter.getTabs();
            // Positions past the end of the presenter's tab list are ignored; for example, with 3
            // tabs, position 3 does nothing.
            if(tabs.size()>position){
                TopicTab tab=tabs.get(position);
                presenter.setCategoryId(tab.getCategory_id());
                presenter.loadTopics(1);
            }
        }
        // Tapping the tab that is already selected does not reload topics.
        @Override
        public void onTabReselect(int position) {

        }
    };

    /**  选中话题处理 2--> 该状态代表为点选了 话题内容 */
    @Override
    public void onTopicClick(int typeChild) {
        // The listener call requires a non-null topic, but the bus event and finish happen either
        // way.
        Topic topic = presenter.getTopic(typeChild);
        // 回调选中的话题内容
        if(topicSelectListener !=null
                && topic !=null){
            topicSelectListener.onTopicContentSelected(topic.getContent());
        }
        CustomBus bus = new CustomBus(2,"",topic);
        EventBus.getDefault().post(bus);
        getActivity().finish();
    }

    /**
     * 通知刷新列表。
     */
    @Override
    public void onTopicsLoaded(boolean isLoadMore) {
        // isLoadMore is not used, and the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    public interface TopicSelectListener{
        // 话题内容选中回调
        void onTopicContentSelected(String content);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_quick_chat_topic);
        // Bundle.getInt yields 0 if the key is absent. The id reaches the presenter as a string,
        // before loadTabs below needs it.
        int userId = getArguments().getInt(USER_ID_KEY);
        presenter.setUserId(String.valueOf(userId));
        recyclerView = (RecyclerView) findViewById(com.bravatro.kiwi.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TopicAdapter(presenter);
        recyclerView.setAdapter(adapter);
        tabLayout = (CommonTabLayout) findViewById(com.bravatro.kiwi.R.id.commonTabLayout);
        tabLayout.setOnTabSelectListener(tabSelectListener);
        findViewById(R.id.tv_change_batch).setOnClickListener(this);
        // Only the tab list is requested here, and onTabsLoaded then sets the initial category.
        presenter.loadTabs();
    }

    /**
     * 重置话题列表
     */
    public void reloadTopics() {
        // The dialog's manager button calls this. It makes the same request as change-batch: page
        // 1 for the presenter's current category.
        presenter.loadTopics(1);
    }

    @Override
    public void onTabsLoaded(List<TopicTab> list) {
        ArrayList<TopicTabEntity> tabs = new ArrayList<>();
        int selectIndex=-1;
        // If several tabs have is_select equal to 1, the last one wins; flags [0,1,1] give
        // selectIndex 2 and that tab's category. With none flagged, selectIndex stays -1, the
        // presenter's category is left unchanged, and no tab is forced.
        for (int i = 0; i < list.size(); i++) {
            TopicTab tab = list.get(i);
            tabs.add(new TopicTabEntity(tab.getName(),tab.getCategory_id()));
            if(tab.getIs_select()==1){
                presenter.setCategoryId(tab.getCategory_id());
                selectIndex=i;
            }
        }
        tabLayout.setTabData2(tabs);
        if(selectIndex!=-1){
            tabLayout.setCurrentTab(selectIndex);
        }
        // The list is redrawn with whatever topics the presenter currently holds.
        adapter.notifyDataSetChanged();
    }
}
