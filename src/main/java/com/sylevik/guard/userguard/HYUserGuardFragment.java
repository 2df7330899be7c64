/*
 * Lists a user's guard entries a page at a time through a GuardPresenter and GuardAdapter, reusing
 * the fans list layout. The caller must set userId before the content is created, because
 * onCreateContent hands it to the presenter only once. First load and pull-to-refresh call
 * presenter.refresh, and load-more calls loadMore. The presenter reports back through
 * showEmptyView and showUser.
 */
package com.sylevik.guard.userguard;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.User;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sylevik.guard.R;

import app.guard2.GuardAdapter;
import app.guard2.GuardPresenter;
import app.guard2.GuardView;
import app.image.BasePresenter;

/** The users one user guards, closest first, in the guard list's rows; a row opens that user's profile. */
public class HYUserGuardFragment extends BaseFragment implements GuardView {

    public String guardType;
    public int userId;
    public GuardPresenter presenter;
    public GuardAdapter adapter;

    public void setGuardType(String guardType) {
        this.guardType = guardType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GuardPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fans_hy);
        super.onCreateContent(savedInstanceState);
        // The presenter is used directly here, so getPresenter must already have created it; a
        // userId set after this point no longer reaches the presenter.
        presenter.setType(userId);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GuardAdapter(presenter);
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
    public void showEmptyView(boolean show) {
        setVisibility(R.id.tv_empty, show);
        adapter.notifyDataSetChanged();
        // The footer stops offering more once the presenter's guard list reports its last page.
        smartRefreshLayout.setNoMoreData(presenter.getGuardList().isLastPaged());
    }

    @Override
    public void showGiftsPage() {
    }

    @Override
    public void showUser(User user) {
        // A tapped row opens that user's profile by id through the presenter's router.
        presenter.getRouter().openUserProfile(user.getId());
    }
}
