/*
 * Lists users a page at a time, with a FansPresenter fetching the data and a FansAdapter drawing
 * its rows. getPresenter builds the presenter lazily through createPresenter, and onCreateContent
 * builds the adapter from that same presenter. First load and pull-to-refresh both call
 * presenter.refresh, and load-more calls presenter.loadMore. The presenter reports back through
 * setEmptyState, which toggles the empty label, redraws the rows and sets the footer's
 * no-more-data state from the presenter's user list.
 */
package com.sylevik.fans;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.fans.FansAdapter;
import app.fans.FansPresenter;
import app.fans.FansView;
import app.image.BasePresenter;

/** The users who follow the signed-in user, page by page. */
public class FansFragmentHY extends BaseFragment implements FansView {
    protected FansPresenter presenter;
    private FansAdapter adapter;

    /**
     * FriendsFragmentHY overrides this to use a friends-only presenter; getPresenter calls it only
     * while the presenter field is still null.
     */
    protected FansPresenter createPresenter() {
        return new FansPresenter(this);
    }

    /**
     * Receives whatever the presenter field holds at this moment, which is null unless
     * getPresenter has already run.
     */
    protected FansAdapter createAdapter() {
        return new FansAdapter(presenter);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_hy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void setEmptyState(boolean show) {
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
        smartRefreshLayout.setNoMoreData(presenter.getUserListP().isLastPaged());
    }
}
