/*
 * Shows a paged list of dynamic posts with refresh, load-more, a like animation and video
 * autoplay, backed by a lazily created DynamicDataSource presenter. onCreateContent inflates the
 * layout, finds the create button, empty group and refresh layout, and registers with EventBus.
 * addViewAction wires refresh, clicks and the scroll listener, and onAfterCreate triggers the
 * first refresh. Each time scrolling settles, the first fully visible video item is found, and the
 * shared player inherited from RecyclerViewVideoWidgetHY is moved into that row. Registration with
 * EventBus is paired with unregistering in onDestroy, and audio is paused on pause and destroy.
 */
package com.sylevik.m.dynamiclist_auth.minedynamicauth;

import app.dynamic.adapter.AudioStateListener;
import app.dynamic.adapter.DynamicDataSource;
import app.dynamic.adapter.DynamicListAdapter;

import app.adapter.BaseViewHolder;

import app.image.BasePresenter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sylevik.m.RecyclerViewVideoWidgetHY;
import com.sylevik.m.dynamiclist_auth.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import dynamicui.RoundRectOutlineProvider;

import isWebActivityShowing.NormalClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import svga.SvgaCallback;

/**
 * 作用描述：动态 主页
 */
public class MineDynamicWidgetAuthHY extends RecyclerViewVideoWidgetHY implements AudioStateListener {
    private ImageView createDynamicButton;
    /**
     * Created on first getPresenter or loadInitialData call and reused; it is handed to the
     * adapter and acts as the list's data source.
     */
    private DynamicDataSource presenter;
    private DynamicListAdapter adapter;
    private Group emptyGroup;
    /**
     * Row that currently hosts the player; its iv_video cover is hidden while it plays and shown
     * again when the player moves elsewhere.
     */
    private BaseViewHolder currentHolder;

    public MineDynamicWidgetAuthHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineDynamicWidgetAuthHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MineDynamicWidgetAuthHY(Context context) {
        super(context);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDataSource(this);
        }
        return presenter;
    }

    @Override
    public void setupLayout() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged rebinds a row in place without the default
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives presenter as it is at this moment, so it must already exist here or
        // the adapter gets null.
        adapter = new DynamicListAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        setViewOnClick(createDynamicButton, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
        setViewOnClick(R.id.top_view_left, clickListener);
    }

    @Override
    public void finish() {
        // Releases the presenter before the base finish runs.
        presenter.release();
        super.finish();
    }

    @Override
    public void onPlayStateChanged2(boolean playing, int position) {
        if (recyclerView != null) {

            // Returns null for rows not laid out, in which case no animation plays; the layout
            // manager itself is not null-checked.
            View childView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (childView != null) {

                SVGAImageView svgaView = (SVGAImageView) childView.findViewById(R.id.svga_like);
                AnsenImageView likeIcon = (AnsenImageView) childView.findViewById(R.id.iv_like);
                AnsenTextView likeText = (AnsenTextView) childView.findViewById(R.id.tv_like);

                // Refreshes the visible count from the presenter's item before the animation runs.
                likeText.setText(presenter.getDynamic(position).getLike_num());

                likeIcon.setSelected(false);
                // The static icon is hidden during the animation, then shown and selected in
                // onFinished.
                likeIcon.setVisibility(INVISIBLE);
                svgaView.setCallback(new SvgaCallback() {
                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onFinished() {
                        likeIcon.setVisibility(VISIBLE);
                        likeIcon.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onPause() {

                    }
                });
                svgaView.setLoops(1);
                svgaView.playAssetAnimation("svag_dynamic_like.svga");
            }
        }
    }

    @Override
    public void onPlayVisibilityChanged(boolean visible, int position) {
        // Despite its name, this handles a data load: it ends refresh or load-more with the
        // last-page flag and shows the empty group when visible is true.
        requestDataFinish(presenter.getDataSource().isLastPaged());
        setVisibility(emptyGroup, visible);
        if (adapter == null) {
            return;
        }
        // A position of -1 rebinds the whole list; any other value rebinds only that row.
        if (position == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        loadInitialData();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_mine_dynamic_hy_auth);
        super.onCreateContent();
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Paired with the unregister in onDestroy, so events are delivered only between content
        // creation and destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Audio is stopped before unregistering so nothing keeps playing after the widget is
            // gone.
            adapter.pauseAudio();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        // Only the value 18 is acted on; every other Integer event is ignored, as are all events
        // before the adapter exists.
        if (event == 18 && adapter != null) {
            presenter.refreshAfterChange();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when the adapter reports audio playing, so an idle player is left alone.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 滑动监听，寻找需要播放的视频
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a fully settled list is scanned, so the player is not moved mid-fling.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            checkVisibleVideo(recyclerView);
        }

        /**
         * 找到当前显示的条目中的视频并播放
         */
        private void checkVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Example: with rows 2 to 4 fully visible, row 2 text and rows 3 and 4 video, the loop
            // starts row 3 and never reaches row 4.
            int firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            final int lastCompletelyVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            for (int position = firstCompletelyVisible; position <= lastCompletelyVisible; position++) {
                Dynamic data = presenter.getDynamic(position);
                if (data != null && data.isVideo()) {
                    // 找到第一个 需要播放的条目并开始播放
                    startVideo(recyclerView, data, position);
                    break;
                }
            }
        }
    };

    /**
     * 发布动态、返回按钮点击事件
     */
    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int vId = v.getId();
            if (vId == R.id.iv_create_dynamic) {
                presenter.getRouter().openCreateDynamic();
            } else if (vId == R.id.top_view_left) {
                finish();
            }
        }
    };

    private void startVideo(RecyclerView recyclerView, final Dynamic data, final int position) {
        // 当前正在播放的视频
        if (playPosition == position) {
            return;
        }
        View child = recyclerView.getLayoutManager().findViewByPosition(position);
        if (child == null) {
            return;
        }
        // 获取到列表用来装视频播放组件的容器
        final BaseViewHolder holder = (BaseViewHolder) child.getTag();
        if (holder == null) {
            return;
        }
        // The holder is resolved now, but the player is swapped in a runnable queued on the list's
        // UI thread, which runs later.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (currentHolder != null) {
                    // The previous row's cover is restored before the player leaves it.
                    currentHolder.setVisibility(R.id.iv_video, VISIBLE);
                }
                releasePlayer();
                currentHolder = holder;
                if (currentHolder != null) {
                    currentHolder.setVisibility(R.id.iv_video, GONE);
                }

                videoView.setUrl(data.getVideoForm().url);

                PrepareView prepareView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                prepareView.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);

                // A View can have only one parent, so the player is detached from its old row
                // before addView, which would otherwise throw.
                detachPlayerFromParent(videoView);
                prepareView.addView(videoView, 0);
                // Registered with VideoViewManager under the "list" tag.
                VideoViewManager.instance().add(videoView, "list");

                ViewGroup playerContainer = (ViewGroup) currentHolder.findView(R.id.player_container);
                playerContainer.setOutlineProvider(new RoundRectOutlineProvider(DisplayHelper.dp2px(5)));
                playerContainer.setClipToOutline(true);
                videoView.setContainer(playerContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangeCallback() {
                    @Override
                    public void onRenderStart() {
                        ((ImageView) currentHolder.findView(R.id.iv_video)).setVisibility(GONE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView player, int state) {

                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView player, int state) {

                    }

                });
                videoView.start();
                // Set only inside the runnable, so until it runs a repeat call for the same
                // position is not short-circuited.
                playPosition = position;
            }
        });
    }

    private void loadInitialData() {
        if (presenter == null) {
            // Ensures the presenter exists, since onAfterCreate can run before anything else has
            // created it.
            getPresenter();
        }
        presenter.refreshData();
    }
}
