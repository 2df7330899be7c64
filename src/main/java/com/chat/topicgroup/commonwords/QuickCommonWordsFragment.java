/*
 * A pager page that lists the user's common phrases, with the presenter fetching the data and the
 * adapter drawing it. Pull-to-refresh and load-more are forwarded to the presenter, and when data
 * arrives onDataLoaded stops the indicators and redraws the list. Choosing a phrase posts it on
 * the default EventBus and closes the host activity.
 */
package com.chat.topicgroup.commonwords;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.FastWord;
import com.chat.topicgroup.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import fastword.FastWordAdapter;
import fastword.FastWordPresenter;
import fastword.FastWordView;

import org.greenrobot.eventbus.EventBus;

public class QuickCommonWordsFragment extends BaseFragment implements FastWordView {

    public static QuickCommonWordsFragment newInstance() {
        return new QuickCommonWordsFragment();
    }
    public SwipeRecyclerView recyclerView;
    public FastWordAdapter adapter;
    public FastWordPresenter presenter;

    /**
     * 选择常用语处理
     */
    @Override
    public void onFastWordSelected(FastWord fastWord){
        // Type code 1 marks a common-word payload, while the topic and voice pages post the same
        // event class with codes 2 and 3. Finishing the host activity closes the whole dialog, not
        // just this page.
        CustomBus bus = new CustomBus(1,"",fastWord);
        EventBus.getDefault().post(bus);
        getActivity().finish();
    }

    @Override
    public FastWordPresenter getPresenter() {
        // The presenter is created on the first call and reused afterwards. onCreateContent and
        // onAfterCreate read the field directly, so it must already be set when they run.
        if (presenter == null) {
            presenter = new FastWordPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDataLoaded(boolean isLoadMore) {
        requestDataFinish();
        // The null check covers data arriving before onCreateContent builds the adapter.
        // isLoadMore is not used, and the whole list is redrawn either way.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // 初始化数据后，刷新一下。
        presenter.refresh();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_quik_common_words);
        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView= (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new FastWordAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both indicators are stopped whichever gesture started the request, and the null check
        // covers a call made before the inherited smartRefreshLayout is bound.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }
}
