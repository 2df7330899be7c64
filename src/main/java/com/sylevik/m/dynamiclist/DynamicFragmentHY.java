/*
 * Shows one feed tab. The fragment keeps the feed path in its arguments, builds a
 * DynamicFeedPresenter for that path lazily, and gives the presenter to the DynamicAdapter as the
 * source of the rows' data and actions. The first showing, pull to refresh and load-more all call
 * the presenter, which answers through onFeedsLoaded and onItemChanged. Row audio is paused when
 * the tab is hidden and released when it is destroyed, and results registered through the host
 * activity update one row's likes.
 */
package com.sylevik.m.dynamiclist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dynamic.list.DynamicAdapter;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.bean.Dynamic;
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

    /**
     * The path travels in the arguments Bundle, and getPath reads it back when the presenter is
     * built.
     */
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
        // With no arguments, or no value under the key, the tab falls back to the main feed path.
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
        // With no item animator, the single-row updates from onItemChanged redraw in place without
        // a change animation.
        recyclerView.setItemAnimator(null);
        // The presenter must exist before the adapter is built, because the field itself is passed
        // in.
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
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        // Registers this tab for results through the host activity; onActivityResult below then
        // filters those results.
        activity.registerActivityResult(this);
    }

    /** A like in the picture preview (request 25, result 200) lands on the row of the page shown that opened it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result carrying ADAPTER_POSITION 4, LIKE_NUM and IS_LIKE rewrites row 4's like count
        // and state and redraws only that row. Without an Intent the position is -1.
        int position = data == null ? -1 : data.getIntExtra("ADAPTER_POSITION", -1);
        Dynamic dynamic = presenter == null ? null : presenter.getItem(position);
        if (requestCode == 25 && resultCode == 200 && isMenuVisible() && dynamic != null) {
            dynamic.setLike_num(data.getStringExtra("LIKE_NUM"));
            dynamic.setIs_like(data.getBooleanExtra("IS_LIKE", false));
            onItemChanged(position);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only hiding the tab pauses audio; becoming visible again does not restart it.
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
            // Jumps to the top at once, unlike the smooth scroll in scrollToTop, then reloads from
            // a fresh page object.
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
        // Ends the refresh or load-more indicator, passing lastPage, then shows the empty text
        // only when no rows remain and redraws every row.
        requestDataFinish(lastPage);
        setVisibility(R.id.tv_empty, isEmpty ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChanged(int position) {
        // Does nothing until onCreateContent has built the adapter.
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }
}
