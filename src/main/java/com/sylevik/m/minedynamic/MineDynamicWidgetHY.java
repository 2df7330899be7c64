/*
 * Shows the caller's own posts from a MineDynamicPresenter, which reports back to this widget as
 * its AudioStateListener. onCreateContent wires the refresh layout and the MineDynamicAdapter and
 * registers with EventBus. onAfterCreate loads the first page, and pull to refresh and load-more
 * call the presenter again. Replies come back through onPlayVisibilityChanged for list loads and
 * onPlayStateChanged2 for single rows. Audio is paused on pause and on destroy, and the EventBus
 * registration is dropped on destroy.
 */
package com.sylevik.m.minedynamic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sylevik.m.dynamiclist.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dynamic.adapter.AudioStateListener;
import app.image.BasePresenter;
import app.mine.dynamic.MineDynamicAdapter;

/** The caller's own posts (normal skin): pull to refresh, paging, like, play, delete. */
public class MineDynamicWidgetHY extends BaseWidget implements AudioStateListener {
    private MineDynamicPresenter presenter;
    private MineDynamicAdapter adapter;

    public MineDynamicWidgetHY(Context context) {
        super(context);
    }

    public MineDynamicWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineDynamicWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // The widget itself is the listener the presenter reports to.
            presenter = new MineDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_mine_dynamic_hy);
        super.onCreateContent();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MineDynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so bus events reach the widget only
        // between those two points.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        presenter.refreshData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    /**
     * Delivered on the main thread because the handler touches the adapter. Only the Integer 18
     * triggers anything; other Integers posted to the bus are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer event) {
        if (event == 18) {
            presenter.refreshAfterChange();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStateChanged2(boolean liked, int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onPlayVisibilityChanged(boolean empty, int position) {
        // Ends the refresh or load-more indicator with the last-page flag of the presenter's data
        // source before anything is redrawn.
        requestDataFinish(presenter.getDataSource().isLastPaged());
        setVisibility(R.id.tv_empty, empty ? VISIBLE : GONE);
        // Position -1 redraws the whole list; any other value redraws that row alone.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseAudio();
    }

    @Override
    public void onDestroy() {
        // Audio is paused and the bus subscription dropped before the base class tears the widget
        // down.
        adapter.pauseAudio();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
