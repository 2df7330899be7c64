/*
 * A pager page that lists the user's quick voice replies, with the presenter fetching the data and
 * the adapter drawing it. It is built like the common-words page but turns off load-more. Choosing
 * a reply posts it on the default EventBus and closes the host activity, and with it the dialog.
 */
package com.chat.topicgroup.quikvoice;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import quickreply.QuickReplyPresenter;
import quickreply.QuickVoiceReplyAdapter;
import quickreply.QuickReplyView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.QuickReply;
import com.chat.topicgroup.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class QuickVoiceReplyFragment extends BaseFragment implements QuickReplyView {

    public static QuickVoiceReplyFragment newInstance() {
        return new QuickVoiceReplyFragment();
    }
    public SwipeRecyclerView recyclerView;
    public QuickVoiceReplyAdapter adapter;
    public QuickReplyPresenter presenter;

    @Override
    public QuickReplyPresenter getPresenter() {
        // The presenter is created on the first call and reused afterwards. onCreateContent and
        // onAfterCreate use the field directly, so it must be set before they run.
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmptyState(boolean isLoadMore) {
        requestDataFinish();
        // showEmptyState does the same as a data callback: it stops the indicators and redraws the
        // whole list, and isLoadMore is not used.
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
    public void onReplySelected(QuickReply quickReply) {
        // Type code 3 marks a voice reply, where the other pages use 1 and 2.
        CustomBus bus = new CustomBus(3,"",quickReply);
        EventBus.getDefault().post(bus);
        getActivity().finish();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // This page reuses the common-words layout, so it relies on the same refreshLayout and
        // recyclerview ids.
        setContentView(R.layout.fragment_quik_common_words);
        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // With load-more disabled, only pull-to-refresh starts a request from the layout.
        smartRefreshLayout.setEnableLoadMore(false);
        recyclerView= (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new QuickVoiceReplyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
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
