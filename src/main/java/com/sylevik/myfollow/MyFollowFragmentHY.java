/*
 * Shows a paged, single-column list whose data and paging live in MyFollowPresenter, created
 * lazily in getPresenter. First load, pull-to-refresh, and becoming visible while the presenter
 * wants a refresh all fetch the first page; load-more fetches the next page. The presenter reports
 * back through dataChanged, which updates the empty view, the refresh state and the adapter.
 * Hiding or destroying the fragment calls release on the adapter.
 */
package com.sylevik.myfollow;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.sylevik.fans.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import follow.MyFollowAdapter;
import follow.MyFollowPresenter;
import follow.MyFollowView;

import app.image.BasePresenter;

public class MyFollowFragmentHY extends BaseFragment implements MyFollowView {
    public MyFollowPresenter presenter;
    public RecyclerView recyclerView;
    public MyFollowAdapter adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_hy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        // The adapter gets whatever the presenter field holds at this moment, so getPresenter must
        // have run before this method.
        adapter = new MyFollowAdapter(presenter);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        showProgress();
        presenter.getFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshflayout) {
        presenter.getNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.getFirstPage();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when becoming visible while the presenter asks for a refresh. It scrolls
        // back to the top first only when the list already has items.
        if (presenter != null && presenter.needRefresh() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getList().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            presenter.getFirstPage();
        }
        // Hiding the fragment releases the adapter, as onDestroy does.
        if (!isVisible) {
            if (adapter != null) {
                adapter.release();
            }
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MyFollowPresenter(this);
        }
        return presenter;
    }

    @Override
    public void dataChanged(boolean isEmpty, int position) {
        // requestDataFinish receives whether the last page has been loaded. Position -1 redraws
        // the whole list; any other value redraws only that row, so dataChanged(false, 3) updates
        // row 3 alone.
        requestDataFinish(presenter.getPageResult().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        requestDataFinish(presenter.getPageResult().isLastPaged());
        if (adapter != null) {
            if (position == -1) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyItemChanged(position);
            }
        }
    }



}
