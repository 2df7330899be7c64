/*
 * Shows a refreshable list of topics. onCreateContent inflates the layout and sets up the refresh
 * layout and list. onAfterCreate attaches an adapter that reads from the lazily created presenter,
 * starts the first load and wires the title bar. Each pull-to-refresh asks the presenter to
 * reload. The TopicSquareAdapter callback onDataLoaded then ends the refresh state, toggles the
 * empty view and redraws the list.
 */
package com.sylevik.m.topicSquare;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.sylevik.m.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import topic.DynamicDataSource;
import topic.TopicSquareAdapter;
import topic.TopicSquareItemAdapter;

/**
 * 话题广场
 */
public class TopicSquareListWidgetHY extends BaseWidget implements TopicSquareAdapter {
    public RecyclerView recyclerView;
    public DynamicDataSource presenter;
    public TopicSquareItemAdapter adapter;

    public TopicSquareListWidgetHY(Context context) {
        super(context);
    }

    public TopicSquareListWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSquareListWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the data source once, passing this widget as its callback target; later calls return
     * the same instance.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new DynamicDataSource(this);
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Uses the presenter field directly, so getPresenter must already have run. The adapter is
        // built on that presenter and reads its rows from it.
        this.recyclerView.setAdapter((adapter = new TopicSquareItemAdapter(this.presenter)));
        this.presenter.refreshData();
        setText(R.id.txt_top_center, "话题广场");
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        // Tapping the top-left area closes the screen.
        setViewOnClick(R.id.view_top_left, new isWebActivityShowing.NormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent() {
        // The layout is loaded first so the findViewById calls below find their views;
        // smartRefreshLayout is inherited from the base widget.
        loadLayout(R.layout.widget_topic_square_hy);
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        this.smartRefreshLayout.setPrimaryColors(Color.parseColor("#F7F7F7"));
        // With no item animator, notifyDataSetChanged redraws the rows without change animations.
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.presenter.refreshData();
    }

    @Override
    public void onDataLoaded(boolean isEmpty) {
        // Passes whether the loaded page is the last one.
        requestDataFinish(this.presenter.getPageData().isLastPaged());
        // The empty view is visible only when isEmpty is true.
        setVisibility(R.id.tv_empty, isEmpty);
        this.adapter.notifyDataSetChanged();
    }
}
