/*
 * Shows one tab's families as a paged list driven by FamilyListPresenter. The TabMenu travels in
 * the fragment arguments and is handed to the presenter when getPresenter first makes it. The
 * first visible load refreshes and the refresh layout only loads more. Each finished request
 * updates the no-more-data state and calls the optional refresh callback.
 */
package com.sylevik.family.recommend;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.family.FamilyListAdapter;
import app.family.FamilyListPresenter;
import app.family.FamilyListView;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sylevik.family.R;

import familylist.FamilyRefreshCallback;

/** One tab of the family plaza: the families of the tab's list, paged. */
public class FamilyRecommendFragment extends BaseFragment implements FamilyListView {

    private static final String TAB = "tab";

    public FamilyListPresenter presenter;
    public FamilyListAdapter adapter;
    public RecyclerView recyclerView;
    public FamilyRefreshCallback refreshCallback;

    public static FamilyRecommendFragment newInstance(TabMenu tab) {
        Bundle args = new Bundle();
        // Stored as a Serializable so it survives the fragment being recreated from its arguments.
        args.putSerializable(TAB, tab);
        FamilyRecommendFragment fragment = new FamilyRecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setRefreshCallback(FamilyRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public BasePresenter getPresenter() {
        // Made on first use by any caller, so either loadData or onCreateContent can come first.
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
            if (getArguments() != null) {
                presenter.setTabMenu((TabMenu) getArguments().getSerializable(TAB));
            }
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_family_recommend);
        super.onCreateContent(savedInstanceState);
        getPresenter();
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; new pages come only from load-more, and reloads only from
        // loadData.
        smartRefreshLayout.setEnableRefresh(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter = new FamilyListAdapter(presenter));
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    /** Reloads the first page; the refresh callback hears when it ends. */
    public void loadData() {
        getPresenter();
        presenter.refresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Before any page has arrived, load-more starts with a refresh instead of asking for a
        // next page.
        if (presenter.getFamilyList() == null) {
            presenter.refresh();
        } else {
            presenter.loadMore();
        }
    }

    @Override
    public void showEmptyState(boolean show) {
        setVisibility(R.id.tv_empty, show);
        notifyDataSetChanged(adapter);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null && presenter != null && presenter.getFamilyList() != null) {
            // The last page turns load-more into a no-more-data state; without a list yet, the
            // state is left as it is.
            smartRefreshLayout.setNoMoreData(presenter.getFamilyList().isLastPaged());
        }
        if (refreshCallback != null) {
            // The callback hears of every request that ends here, not only refreshes.
            refreshCallback.onRefresh();
        }
    }
}
