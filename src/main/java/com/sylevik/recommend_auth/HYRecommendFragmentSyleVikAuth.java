/*
 * Shows a two-column grid of users for one tab, backed by the app.recommend presenter and adapter.
 * onFirstLoad sets the tab URL as the presenter keyword, then loadData shows progress and asks the
 * presenter to refresh. The presenter reports back through showEmptyState, which closes paging and
 * redraws, and through showTabs, which passes the list to UserViewHelper. Tapping a user opens
 * that user's click URL through the presenter's router, and the parent fragment is told when a
 * refresh finishes.
 */
package com.sylevik.recommend_auth;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import app.image.BasePresenter;
import app.recommend.RecommendAdapter;
import app.recommend.RecommendPresenter;
import app.recommend.RecommendView;
import app.recommend.UserViewHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class HYRecommendFragmentSyleVikAuth extends ScrollListenerFragment implements RecommendView {
    public RecommendPresenter presenter;
    public RecyclerView recyclerView;
    public RecommendAdapter adapter;
    public BaseFragment parentFragment;
    public TabMenu tabMenu;

    @Override
    public void openUserDetail(User user) {
        // A null user, or one with an empty click URL, is ignored, so no URL is opened.
        if (user == null) return;
        if (TextUtils.isEmpty(user.getClick_url())){
            return;
        }
        presenter.getRouter().openUrl(user.getClick_url());
    }

    @Override
    public void refreshUser(User user) {
        if (user==null) return;
        // Only logs the user; no row is redrawn.
        MLog.d("humian","user+++++++++++++++"+user);
    }

    public static HYRecommendFragmentSyleVikAuth newInstance(TabMenu tabMenu){
        HYRecommendFragmentSyleVikAuth auth=new HYRecommendFragmentSyleVikAuth();
        auth.setParams(tabMenu);
        return auth;
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) presenter = new RecommendPresenter(this);
        return presenter;
    }

    public void loadData() {
        showProgress();
        // Unlike the one-column recommend list, this loads through presenter.refresh and never
        // touches audio.
        presenter.refresh();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public final void refreshList() {
        if (null != adapter && null != recyclerView) adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only when the session has expired and the fragment is becoming visible; the list
        // scrolls to the top only if it already holds users.
        if (null != presenter
                && presenter.isSessionExpired()
                && isVisible) {
            if (null != recyclerView
                    && null != adapter
                    && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            loadData();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (null != parentFragment) {
            parentFragment.onFinishRefresh();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The parent is captured once and only if it is a BaseFragment; otherwise
        // requestDataFinish skips the parent call.
        if (null == parentFragment && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        tabMenu = (TabMenu) getParams(TabMenu.class);

        setContentView(R.layout.fragment_recommend_sylevik_auth_hy);
        MLog.d("shizhe",""+tabMenu);
        // rootView is read only after super.onCreateContent, with the layout set before it.
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A span count of 2 lays the users out in two columns, and no spacing decoration is added.
        recyclerView.setLayoutManager(new WGridLayoutManager(getActivity(), 2));
        adapter = new RecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Paging state comes from the presenter's user list, so load-more stops once that list
        // reports its last page.
        requestDataFinish(presenter.getUserList().isLastPaged());
        refreshList();
    }

    @Override
    public void showTabs(List list) {
        // The presenter's list is handed to UserViewHelper.showUsers together with this fragment.
        UserViewHelper.showUsers(this, list);
    }

    @Override
    public void onFirstLoad() {
        // className must be set before super.onFirstLoad so the base class sees it.
        className = "RecommendFragment";
        super.onFirstLoad();
        if (tabMenu != null) {
            presenter.setKeyword(tabMenu.getUrl());
        }
        loadData();
    }
}
