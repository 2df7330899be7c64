/*
 * Shows a one-column list of recommended users for one tab, backed by a RecommendPresenter and
 * drawn by a RecommendAdapter. getPresenter creates the presenter lazily, onCreateContent builds
 * the list, and onFirstLoad starts loading, either from a cached user list or through loadData.
 * Presenter callbacks such as showEmptyState close the paging state and redraw the list, and
 * requestDataFinish also tells the parent fragment that the refresh ended. Audio played by the
 * adapter is paused or stopped on pause, destroy, hide and reload.
 */
package com.sylevik.recommend;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiLocator;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;
import com.sylevik.recommend_hy.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.image.BasePresenter;
import app.recommend2.RecommendAdapter;
import app.recommend2.RecommendPresenter;
import app.recommend2.RecommendView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import svga.SvgaCallback;

public class HYRecommendFragment extends ScrollListenerFragment implements RecommendView {

    public RecommendPresenter presenter;
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    public BaseFragment parentFragment;
    public TabMenu tabMenu;

    /**
     * The tab is stored with setParams so that onCreateContent can read it back through getParams.
     */
    public static HYRecommendFragment newInstance(TabMenu tabMenu) {
        HYRecommendFragment recommendFragment = new HYRecommendFragment();
        recommendFragment.setParams(tabMenu);
        return recommendFragment;
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is built on the first call and the same instance is returned afterwards.
        if (presenter == null)
            presenter = new RecommendPresenter(this);
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The parent is taken only once, and only when it is a BaseFragment; otherwise it stays
        // null and requestDataFinish skips the parent notification.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        tabMenu = (TabMenu) getParams(TabMenu.class);
        // The content view is set before super.onCreateContent, and rootView is only read after
        // that call.
        setContentView(R.layout.fragment_recommend_hy);
        MLog.d("shizhe",""+tabMenu);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-down refresh is turned off, so new rows arrive only through loadData and
        // onLoadMore.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        // Rows are separated by a gap of 1dp, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        adapter = new RecommendAdapter(getActivity(), presenter);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the progress view, asks the presenter for banners, and pauses any audio the adapter is
     * playing.
     */
    public void loadData() {
        showProgress();
        presenter.loadBanners();
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // The last-page flag from the presenter's page data tells the base class whether load-more
        // can continue.
        requestDataFinish(presenter.getPageData().isLastPaged());
        refreshList();
    }

    public final void refreshList() {
        if (adapter != null && recyclerView != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onFirstLoad() {
        // className is set before super.onFirstLoad so the base class sees this value.
        className = "RecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            // The tab's URL is passed to the presenter as its search keyword.
            presenter.setSearchKeyword(tabMenu.getUrl());
            if (tabMenu.isIs_select()) {
                // the selected tab may start from a cached list
                userListP = (UserListP) ApiLocator.getAppFacade().readCachedValue("yuanfen", true);
            }
        }
        // The cached list is used only when banners are already loaded; for example, a selected
        // tab with a cache but an empty banner list still goes through loadData.
        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            if (presenter.getBannerList() == null || presenter.getBannerList().isEmpty()) {
                loadData();
            } else {
                presenter.onUserListLoaded(userListP);
            }
        } else {
            MLog.e("recommend", "onFirstLoad");
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.pauseAudio();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the session has expired and the fragment is becoming visible,
        // scrolling back to the top first if any users are listed.
        if (null != presenter && presenter.isSessionExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
        // Hiding the fragment stops audio outright rather than pausing it.
        if (adapter != null && !isVisible && adapter.isAudioPlaying()) {
            adapter.stopAudio();
        }
    }

    @Override
    public void onRingResult(boolean success, int position) {
        if (recyclerView != null) {
            // findViewByPosition returns null for a row that is not laid out, and then no
            // animation is played.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                SVGAImageView svgaImageView = view.findViewById(R.id.svga_accost);
                AnsenTextView svgaContainer = view.findViewById(R.id.iv_svga_container);
                // The callback only reacts to the start of playback, marking the container as
                // selected once.
                svgaImageView.setCallback(new SvgaCallback() {
                    @Override
                    public void onStart() {
                        if (!svgaContainer.isSelected()) svgaContainer.setSelected(true);
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onStep(int i, double v) {

                    }
                });
                // The animation asset plays a single loop.
                svgaImageView.setLoops(1);
                svgaImageView.playAsset("svag_dynamic_accost.svga");
            }
        }
    }

    @Override
    public void showTabs(List<TabMenu> menuList) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping audio on pause keeps sound from continuing after the fragment leaves the
        // foreground.
        if (adapter != null) {
            adapter.stopAudio();
        }
    }
}
