/*
 * A single-column list fragment whose rows come from a DynamicDataSource presenter that is shared
 * with the adapter. On first load the presenter gets the menu's URL, then either the cached
 * UserListP (only when the menu is selected) or a fresh fetch. Later pages come only from pull-up
 * load-more. The presenter reports back through onListLoaded, which closes the loading state,
 * toggles the empty view and redraws the list. requestDataFinish also tells a BaseFragment parent,
 * if there is one, that refreshing has ended.
 */
package k.i.w.i.m.positiveenergy;

import callback.ImageLoader;

import energy.DynamicDataSource;
import energy.PositiveEnergyAdapter;
import energy.TopicSquareAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiLocator;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.WGridLayoutManager;

public class PositiveEnergyFragmentKiwi extends ScrollListenerFragment
        implements TopicSquareAdapter, ImageLoader {
    /**
     * Created lazily in getPresenter and passed to the adapter in onCreateContent, so it must
     * exist before the content is built.
     */
    public DynamicDataSource presenter;
    public PositiveEnergyAdapter adapter;
    public RecyclerView recyclerView;
    public BaseFragment parentFragment;
    public TabMenu menu;

    public static PositiveEnergyFragmentKiwi newInstance(TabMenu menu) {
        PositiveEnergyFragmentKiwi fragment = new PositiveEnergyFragmentKiwi();
        fragment.setParams(menu);
        return fragment;
    }

    public void loadData() {
        presenter.refreshData();
    }

    @Override
    public void addViewAction() {
        // Load-more is wired only if the refresh layout was found, but the recycler view is used
        // unchecked, so it must already be assigned.
        if (smartRefreshLayout != null)
            smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public final void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDataSource(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The parent is captured once and only when it is a BaseFragment; otherwise it stays null
        // and requestDataFinish skips the notification.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        menu = getParams(TabMenu.class);
        setContentView(R.layout.fragment_positive_energy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-down refresh is off; a new first page comes only from loadData or from
        // onFragmentVisibleChange.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        // With no item animator, notifyDataSetChanged repaints rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));
        adapter = new PositiveEnergyAdapter(presenter);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onFirstLoad() {
        className = "PositiveEnergyFragment";
        super.onFirstLoad();

        UserListP userListP = null;
        if (menu != null) {
            // The URL is set before either branch, so both the cached list and a fresh fetch page
            // against the menu's endpoint.
            presenter.setUrl(menu.getUrl());
            if (menu.isIs_select()) {
                userListP = (UserListP) ApiLocator.getAppFacade()
                        .readCachedValue("yuanfen", true);
            }
        }

        // If the menu is null, not selected, or has nothing cached, this falls through to a
        // network refresh.
        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.setUserListP(userListP);
        } else {
            loadData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Runs only when the fragment becomes visible with an expired session. A non-empty list is
        // first scrolled to the top so the refreshed first page is in view.
        if (presenter != null && presenter.isSessionExpired() && isVisibleToUser) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUserList().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.refreshData();
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (parentFragment != null)
            parentFragment.onFinishRefresh();
    }

    /**
     * 数据加载完成后刷新列表
     *
     * @param isEmpty 是否显示为空
     */
    @Override
    public void onListLoaded(boolean isEmpty) {
        // Passes whether the last page has been reached, which ends the load state before the
        // adapter is redrawn.
        requestDataFinish(presenter.getListData().isLastPaged());
        setVisibility(R.id.tv_empty, isEmpty);
        refreshAdapter();
    }

}
