/*
 * Shows one share tab's recent contacts in a pull-to-refresh RecyclerView and lets the user switch
 * the list into multi-select mode. A DynamicDataSource from getPresenter holds the rows, the URL
 * and share parameters read from the fragment arguments, and the selection. The adapter is built
 * over that same object. Refresh and load-more gestures, the first load and visibility changes all
 * call into it, and its callbacks here stop the refresh indicators, redraw the list and toggle the
 * empty view. The hosting ShareSelectActivity drives selection through toggleSelectMode,
 * cancelSelectMode and getSelectedCount.
 */
package k.i.w.i.share.recent;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.share.select.R;
import k.i.w.i.share.select.ShareSelectActivity;

import recentcontact.DynamicDataSource;
import recentcontact.RecentContactAdapter;
import recentcontact.TopicSquareAdapter;

import shareargs.FragmentArgs;

public class RecentContactFragment extends BaseFragment implements TopicSquareAdapter {

    public RecentContactAdapter adapter;
    public DynamicDataSource presenter;
    public TabMenu tabMenu;
    public ShareParam shareParam;
    /**
     * Kept in step with presenter.setSelectMode and adapter.selectMode; getSelectedCount reports
     * -1 while it is false.
     */
    public boolean selectMode = false;
    public RecyclerView recyclerView;

    /**
     * Packs the tab and share parameters into a FragmentArgs via setParams; onCreateContent reads
     * them back and finishes the activity if they are missing.
     */
    public static RecentContactFragment newInstance(
            TabMenu tabMenu, ShareParam shareParam
    ) {
        RecentContactFragment fragment
                = new RecentContactFragment();
        FragmentArgs args = new FragmentArgs(tabMenu, shareParam);
        fragment.setParams(args);
        return fragment;
    }

    /**
     * Forwards the presenter's current selection count to the host activity, so that two picked
     * contacts make its right button read 完成(2).
     */
    @Override
    public void onSelectConfirm() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ShareSelectActivity) {
            ((ShareSelectActivity) activity).showSelectedCount(
                    presenter.getSelectedCount());
        }
    }

    public void cancelSelectMode() {
        if (selectMode) {
            // Always turns true into false here, since this branch runs only in select mode.
            selectMode = !selectMode;
            presenter.setSelectMode(false);
            adapter.selectMode = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public DynamicDataSource getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDataSource(this);
        }
        return presenter;
    }

    @Override
    public void finishDelayed() {
        this.delayFinishActivity(200L);
    }

    /**
     * The first call enters select mode. Later calls act as the confirm button: with nothing
     * picked, it only shows a toast asking the user to choose someone; otherwise it hands off to
     * presenter.onConfirm and stays in select mode.
     */
    public void toggleSelectMode() {
        if (selectMode) {
            if (presenter.getSelectedCount() == 0) {
                showToast("请选择分享用户");
                return;
            }
            presenter.onConfirm();
            return;
        }
        selectMode = !selectMode;
        presenter.setSelectMode(true);
        adapter.selectMode = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_select_recent_contact);

        FragmentArgs args = getParams(FragmentArgs.class);
        if (args == null) {
            activity.finish();
            return;
        }
        tabMenu = args.getTabMenu();
        shareParam = args.getShareParam();

        // presenter is dereferenced here, so it has to exist before onCreateContent runs. The URL
        // and share parameters are passed on only when present.
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
        }
        if (shareParam != null) {
            presenter.setShareParam(shareParam);
        }

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentContactAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.refreshData();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads on any visibility change, shown or hidden, while the list is still null or
        // empty, so a tab whose earlier load returned nothing tries again.
        if (presenter.getData() == null ||
                presenter.getData().size() == 0) {
            presenter.refreshData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshData();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both finish calls are made because this one callback ends either a refresh or a
        // load-more, and the layout may not be bound yet.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Returns -1 outside select mode. ShareSelectActivity.refreshTopBar treats any negative value
     * as browsing, so 0 means selecting with nothing picked.
     */
    public int getSelectedCount() {
        if (selectMode) {
            return presenter.getSelectedCount();
        }
        return -1;
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // Ends any running refresh or load-more first, then redraws the rows and shows tv_empty
        // only when isEmpty is true.
        requestDataFinish();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(R.id.tv_empty, isEmpty);
    }
}
