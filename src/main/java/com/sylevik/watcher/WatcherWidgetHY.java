/*
 * Reuses the fans presenter and adapter for a visitor list. The presenter's refresh is overridden
 * to request visitors into the same userListCallback, so the fans adapter shows visitors instead
 * of fans. The list loads once after creation and again on each pull-to-refresh. setEmptyState
 * toggles the empty text and redraws the list.
 */
package com.sylevik.watcher;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.api.ServiceLocator;
import app.fans.FansAdapter;
import app.fans.FansPresenter;
import app.fans.FansView;
import app.image.BasePresenter;
import k.i.w.i.m.assemble.R;

/** The users who opened the signed-in user's profile, newest first, in one list; a tap opens one's profile. */
public class WatcherWidgetHY extends BaseWidget implements FansView {
    public FansPresenter presenter;
    public FansAdapter adapter;

    public WatcherWidgetHY(Context context) {
        super(context);
    }

    public WatcherWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatcherWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // The anonymous subclass replaces only refresh; the rest of FansPresenter's behaviour
            // stays as it is.
            presenter = new FansPresenter(this) {
                @Override
                public void refresh() {
                    // The stored users are emptied before the request, so until the reply arrives
                    // the presenter holds none.
                    userListData.setUsers(null);
                    ServiceLocator.getUserDynamicApi().getVisitorList(userListCallback);
                }
            };
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.fragment_fans_hy);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built around the presenter, so getPresenter must already have created it.
        adapter = new FansAdapter(presenter);
        recyclerView.setAdapter(adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more is off because refresh fetches the whole visitor list in one request.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public void setEmptyState(boolean show) {
        // The list is redrawn whether the empty text is shown or hidden, so the rows always match
        // the presenter's users.
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
    }
}
