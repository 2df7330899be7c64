/*
 * Shows one user's dynamics in a SwipeRecyclerView driven by a DynamicDataSource, which loads
 * pages and calls back through DynamicListener to redraw rows and play like or accost animations.
 * Pull-to-refresh is turned off: loading starts from outside through toggleLike or loadData, and
 * further pages come from the refresh layout's load-more. A CountListener passed to toggleLike
 * receives the total entry count each time the whole list changes. EventBus registration in
 * onCreateContent is undone in onDestroy, and the adapter's items are saved on pause and released
 * on resume and destroy.
 */
package com.sylevik.userdetail.userdynamic;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.image.BasePresenter;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.views.WLinearLayoutManager;
import com.sylevik.userdetail.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import dynamic.DynamicDataSource;
import dynamic.DynamicListener;
import dynamic.TopicSquareAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import svga.SvgaCallback;

/**
 * 动态
 */
public class HYUserDynamicFragment extends BaseFragment implements DynamicListener {

    private SwipeRecyclerView recyclerView;
    private DynamicDataSource presenter;
    private TopicSquareAdapter adapter;

    CountListener countListener;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before super.onCreateContent and the lookups that follow, which
        // need the inflated views.
        setContentView(R.layout.fragment_user_dynamic_hy);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Refresh is disabled, leaving only load-more active on this layout.
        smartRefreshLayout.setEnableRefresh(false);
        initRecyclerView();
        EventBus.getDefault().register(this);
    }


    @Subscribe
    public void onEventMainThread(Integer eventCode) {
        // Code 18 clears the presenter's update flag and redraws all rows; other codes are
        // ignored, as is 18 before the adapter exists.
        switch (eventCode) {
            case 18:
                if (adapter != null) {
                    presenter.clearUpdateFlag();
                    adapter.notifyDataSetChanged();
                }
                break;
        }

    }

    public interface CountListener {
        void onCountChanged(int count);
    }

    /**
     * Stores the listener for onDataChanged and makes sure the presenter exists before passing it
     * the user id. The adapter is marked when the id belongs to the presenter's current user, and
     * then a refresh is requested.
     */
    public void toggleLike(int userId, CountListener countListener) {
        this.countListener = countListener;
        getPresenter();
        presenter.updateLike(userId);
        if (adapter != null) {
            adapter.setCurrentUserSelected(userId == presenter.getCurrentUser().getId());
        }
        loadData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items are released on resume only when the adapter holds any; onPause saves them under
        // the same condition.
        if (adapter != null) {
            if (adapter.hasItems()) {
                adapter.releaseViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseViews();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            if (adapter.hasItems()) {
                adapter.saveItems();
            }
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onLoadMore(RefreshLayout refresh) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refresh) {
        // Items are saved before the presenter refreshes.
        if (adapter != null && adapter.hasItems()) {
            adapter.saveItems();
        }
        presenter.refresh();
    }

    @Override
    public void onDataChanged(boolean isEmpty, int position) {
        // Loading finishes with the page's last-page flag, and the empty text follows isEmpty.
        // Position -1 means the whole list changed, so all rows are redrawn and the total entry
        // count is reported; any other position redraws just that row.
        requestDataFinish(presenter.getPage().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        if (adapter == null) {
            return;
        }
        if (position == -1) {
            adapter.notifyDataSetChanged();
            if (countListener != null) {
                countListener.onCountChanged(presenter.getPage().getTotal_entries());
            }
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void animateAccost(boolean success, int adapterPosition) {
        if (recyclerView == null) {
            return;
        }
        // Only a row currently laid out can be animated; a position with no view returns without
        // changes.
        final View view = recyclerView.getLayoutManager().findViewByPosition(adapterPosition);
        if (view == null) {
            return;
        }
        final SVGAImageView svgImg = (SVGAImageView) view.findViewById(R.id.svga_accost);
        final AnsenTextView svgContainer = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
        // The container is deselected while the one-loop animation plays and selected again in
        // onFinished.
        svgContainer.setSelected(false);

        svgImg.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                svgContainer.setSelected(true);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        svgImg.setLoops(1);
        svgImg.startAnimation("svag_dynamic_accost.svga");
    }


    @Override
    public void animateLike(boolean isLike, int adapterPosition) {

        if (recyclerView == null) {
            return;
        }
        final View view = recyclerView.getLayoutManager()
                .findViewByPosition(adapterPosition);
        if (view == null) {
            return;
        }
        final SVGAImageView svgImg = (SVGAImageView) view.findViewById(R.id.svga_like);
        final AnsenImageView likeIconIv = (AnsenImageView) view.findViewById(R.id.iv_like);
        final AnsenTextView likeCountTv = (AnsenTextView) view.findViewById(R.id.tv_like);
        // The item's like count is shown immediately, and the icon stays hidden during the
        // one-loop animation. It reappears selected when the animation finishes.
        likeCountTv.setText(presenter.getItem(adapterPosition).getLike_num());
        likeIconIv.setSelected(false);
        likeIconIv.setVisibility(View.INVISIBLE);

        svgImg.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                likeIconIv.setVisibility(View.VISIBLE);
                likeIconIv.setSelected(true);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        svgImg.setLoops(1);
        svgImg.startAnimation("svag_dynamic_like.svga");
    }


    private void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WLinearLayoutManager(getContext()));
        // The adapter receives the presenter field as it stands here, so getPresenter must already
        // have run.
        adapter = new TopicSquareAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public BasePresenter getPresenter() {

        if (presenter == null){
            presenter = new DynamicDataSource(this);
        }
        return presenter;
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        activity.registerActivityResult(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("dev", "onActivityResult");
        // Handles only request 25 with result 200 and non-null extras. The item at the returned
        // position takes the like flag and count, and just that row is redrawn; a missing item
        // ends handling.
        if (25 == requestCode && resultCode == 200 && data.getExtras() != null) {
            int adapterPosition = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            if (presenter.getItem(adapterPosition) == null){
                return;
            }
            presenter.getItem(adapterPosition).setIs_like(isLike);

            presenter.getItem(adapterPosition).setLike_num(likeNum);

            if (adapter != null) {
                adapter.notifyItemChanged(adapterPosition);
            }
        }
    }

    public void loadData() {
        // Makes sure the presenter exists before asking it to refresh.
        getPresenter();
        presenter.refresh();
    }
}
