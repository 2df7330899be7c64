/*
 * Shows a paged, pull-to-refresh list of join applications for one mode and family id, with a
 * select-all toggle and agree and ignore buttons. onCreateContent reads the arguments written by
 * newInstance and finds the views, addViewAction attaches one shared click listener to the three
 * controls, and onAfterCreate binds the RecyclerView to an adapter backed by the presenter.
 * Loading starts in onFirstLoad or on a qualifying visibility change through refreshList. The
 * presenter reports results through onDataUpdated, and resetSelectAll keeps the select-all icon
 * and the presenter's selection in step.
 */
package com.sylevik.family.joinapply;

import familyapply.FamilyApplyAdapter;
import familyapply.FamilyApplyPresenter;
import familyapply.FamilyApplyView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.BasePresenter;
import app.image.BaseUserActivity;
import isWebActivityShowing.NormalClickListener;

import com.braletia.shape.AnsenImageView;
import com.app.activity.BaseFragment;
import com.sylevik.family.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 入族申请列表
 */
public class FamilyApplyListFragment extends BaseFragment
        implements FamilyApplyView {

    /**
     * Bundle keys used both by newInstance to store the arguments and by onCreateContent to read
     * them, so the two must match.
     */
    private static final String MODE = "mType";
    private static final String FAMILY_ID = "mFamilyId";

    public static FamilyApplyListFragment newInstance(String type, String familyId) {
        Bundle args = new Bundle();
        args.putString(MODE, type);
        args.putString(FAMILY_ID, familyId);
        FamilyApplyListFragment fragment = new FamilyApplyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unchecks the select-all icon and clears the presenter's selection together, so the icon does
     * not stay checked after the selection is emptied; the null check covers a call made before
     * onCreateContent has found the icon.
     */
    @Override
    public void resetSelectAll() {
        if(selectAllIcon != null){
            selectAllIcon.setSelected(false);
        }
        presenter.clearSelection();
    }

    public FamilyApplyAdapter adapter;
    public RecyclerView recyclerView;
    public FamilyApplyPresenter presenter;
    public LinearLayout selectAllLayout;
    public String type;
    public String familyId;
    public AnsenImageView selectAllIcon;
    public TextView agreeButton;
    public TextView ignoreButton;

    /**
     * The three views are used here without null checks, so onCreateContent must already have
     * assigned them when this runs.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        agreeButton.setOnClickListener(clickListener);
        ignoreButton.setOnClickListener(clickListener);
        selectAllLayout.setOnClickListener(clickListener);
    }

    //事件处理
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Agree and ignore both go through processApply and differ only in the code passed,
            // "1" for agree and "2" for ignore.
            int id = v.getId();
            if (id == R.id.tv_agree) {
                presenter.processApply("1");

            } else if (id == R.id.tv_ignore) {
                presenter.processApply("2");
            }else if(id == R.id.ll_select_all){
                // The icon's selected state is flipped before updateSelectAll is called, so the
                // icon already shows its new state when the presenter is told about the change.
                if(selectAllIcon.isSelected()){
                    selectAllIcon.setSelected(false);
                }else{
                    selectAllIcon.setSelected(true);
                }
                presenter.updateSelectAll();
            }
        }
    };

    /**
     * Creates the presenter on demand, sets the mode and family id, then refreshes from the first
     * page; the order matters because refresh uses the query set just before it.
     */
    public final void refreshList() {
        getPresenter();
        presenter.loadApplies(type, familyId);
        presenter.refresh();
    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyApplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        this.recyclerView.setItemAnimator(null);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        this.adapter = new FamilyApplyAdapter(this.presenter);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_family_apply);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        type = getArguments().getString(MODE);
        familyId = getArguments().getString(FAMILY_ID);
        recyclerView  = (RecyclerView) findViewById(R.id.recyclerview);

        selectAllLayout = (LinearLayout) findViewById(R.id.ll_select_all);
        selectAllIcon = (AnsenImageView) findViewById(R.id.iv_select_all);

        ignoreButton = (TextView) findViewById(R.id.tv_ignore);
        agreeButton = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        refreshList();
    }

    /**
     * When the fragment turns visible and isSessionExpired returns true, it scrolls back to the
     * top if rows exist. It then clears the selection, so no checked state carries over to the
     * reloaded rows, and reloads the list.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        BaseUserActivity listPresenter = presenter;
        if (listPresenter != null && listPresenter.isSessionExpired() && isVisible) {
            if (recyclerView != null && adapter != null && presenter.getList().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            resetSelectAll();
            refreshList();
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
     * Ends the refresh or load-more state using the page's last-page flag, shows the empty text
     * only when showEmpty is true, and redraws the list.
     */
    @Override
    public void onDataUpdated(boolean showEmpty) {
        requestDataFinish(presenter.getPage().isLastPaged());
        setVisibility(R.id.tv_empty, showEmpty);
        notifyDataSetChanged(adapter);
    }
}
