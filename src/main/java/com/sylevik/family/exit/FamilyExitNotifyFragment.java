/*
 * Shows a paged, pull-to-refresh list of family exit notices for one mode and family id, which
 * newInstance puts in the argument bundle. onCreateContent inflates the layout and reads the
 * arguments, and onAfterCreate gives the vertical RecyclerView an adapter backed by the presenter.
 * Loading starts from onFirstLoad, or from a qualifying visibility change, through loadData.
 * Refresh and load-more gestures go straight to the presenter, which reports back through
 * onDataUpdated.
 */
package com.sylevik.family.exit;

import familyexit.FamilyExitAdapter;
import familyexit.FamilyExitPresenter;
import familyexit.FamilyExitView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.BaseUserActivity;

import com.app.activity.BaseFragment;
import com.sylevik.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 家族退出通知
 */
public class FamilyExitNotifyFragment extends BaseFragment
        implements FamilyExitView {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreateContent, which
     * reads them back, so both sides must use these same constants.
     */
    private static final String MODE = "mType";
    private static final String FAMILY_ID = "mFamilyId";

    public static FamilyExitNotifyFragment newInstance(String mode, String familyId) {
        Bundle args = new Bundle();
        args.putString(MODE, mode);
        args.putString(FAMILY_ID, familyId);
        FamilyExitNotifyFragment fragment = new FamilyExitNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FamilyExitAdapter adapter;
    public RecyclerView recyclerView;
    public FamilyExitPresenter presenter;
    public String type;
    public String familyId;

    /**
     * Creates the presenter on demand, gives it the mode and family id, then asks for the first
     * page; the query is set before refresh so the request uses these values.
     */
    public final void loadData() {
        getPresenter();
        presenter.loadExitNotices(type, familyId);
        presenter.refresh();
    }


    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyExitPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        this.adapter = new FamilyExitAdapter(this.presenter);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_family_exitnotice);
        type = getArguments().getString(MODE);
        familyId = getArguments().getString(FAMILY_ID);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        loadData();
    }

    /**
     * Reloads only when the fragment becomes visible while the presenter's isSessionExpired
     * returns true; if rows are already listed, the view first scrolls back to the top so the
     * reloaded first page is in view.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        BaseUserActivity listPresenter = presenter;
        if (listPresenter != null && listPresenter.isSessionExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getList().size() > 0) {
                recyclerView.scrollToPosition(0);
            }

            loadData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.refresh();
    }


    /**
     * Passes the presenter page's last-page flag to requestDataFinish to end the refresh or
     * load-more state, shows the empty text only when showEmpty is true, then redraws the adapter.
     */
    @Override
    public void onDataUpdated(boolean showEmpty) {
        requestDataFinish(presenter.getPage().isLastPaged());
        setVisibility(R.id.tv_empty, showEmpty);
        notifyDataSetChanged(adapter);
    }
}
