/*
 * Shows a paged list of blacklisted users inside a pull-to-refresh layout. onCreateContent finds
 * the views and configures the list, and onAfterCreate then builds the adapter around the
 * presenter and requests the first page. Pull-to-refresh and load-more events go straight to the
 * presenter. The presenter answers through setEmptyState, which ends loading based on the
 * last-page flag, toggles the empty label and redraws the list.
 */
package com.sylevik.blacklist;

import app.blacklist.BlacklistView;
import app.blacklist.BlacklistPresenter;
import app.blacklist.BlacklistAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.sylevik.mysetting.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HYBlackListWidget extends BaseWidget implements BlacklistView {
    public RecyclerView recyclerView;
    public BlacklistPresenter presenter;
    public BlacklistAdapter adapter;

    public HYBlackListWidget(Context context) {
        super(context);
    }

    public HYBlackListWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public HYBlackListWidget(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter)
            presenter = new BlacklistPresenter(this);
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The adapter receives the presenter itself rather than a list, and recyclerView is
        // already set because onCreateContent runs first.
        adapter = new BlacklistAdapter(presenter);
        recyclerView.setAdapter(adapter);
        presenter.refreshUsers();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_blacklist_hy);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        // With no item animator, the full redraws done by notifyDataSetChanged in setEmptyState
        // happen without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // Each time results arrive, the presenter's last-page flag is passed to requestDataFinish.
        requestDataFinish(presenter.getUserListPage().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        // The whole list is rebound, whether the update came from a refresh or from an appended
        // page.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshUsers();
    }

}
