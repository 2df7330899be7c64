package com.sylevik.m.dynamiclist;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.list.DynamicAdapter;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * One tab of the feed: the dynamics of one feed path, with pull to refresh and paging.
 */
public class DynamicFragmentHY extends BaseFragment implements DynamicFeedPresenter.FeedView {

    private static final String KEY_PATH = "feed_path";

    private DynamicFeedPresenter presenter;
    private RecyclerView recyclerView;
    private DynamicAdapter adapter;

    public static DynamicFragmentHY newInstance(String path) {
        DynamicFragmentHY fragment = new DynamicFragmentHY();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    public static DynamicFragmentHY newInstanceFromMenu(TabMenu menu) {
        return newInstance(menu.getUrl());
    }

    private String getPath() {
        Bundle args = getArguments();
        String path = args != null ? args.getString(KEY_PATH) : null;
        return path != null ? path : "/api/feeds";
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicFeedPresenter(this, getPath());
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_list_hy);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        getPresenter();
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refreshData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (!isVisible && adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.releaseAudio();
        }
        super.onDestroy();
    }

    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (presenter != null) {
            presenter.refreshData();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onFeedsLoaded(boolean isEmpty, boolean lastPage) {
        requestDataFinish(lastPage);
        setVisibility(R.id.tv_empty, isEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChanged(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
