/*
 * Lists the users a share can be sent to, with paging and pull-to-refresh driven by
 * SelectUsersPresenter, which also holds the selection and performs the share. The fragment
 * switches between browse mode and select mode by keeping three flags in step (its own selectMode,
 * the presenter's and the adapter's) and redraws the adapter after each change. Its TabMenu and
 * ShareParam arrive as params from newInstance and are handed to the presenter in onCreateContent,
 * before the adapter is built.
 */
package k.i.w.i.share.users;

import shareusers.SelectUsersAdapter;
import shareusers.SelectUsersPresenter;
import shareusers.SelectUsersView;

import userparams.SelectUsersParams;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import k.i.w.i.share.select.R;
import k.i.w.i.share.select.ShareSelectActivity;

public class SelectUsersFragment extends BaseFragment implements SelectUsersView {
    public TabMenu tabMenu;
    public ShareParam shareParam;
    public RecyclerView recyclerView;
    public SelectUsersAdapter adapter;
    public SelectUsersPresenter presenter;
    public boolean selectMode = false;

    public static SelectUsersFragment newInstance(TabMenu tabMenu, ShareParam shareParam) {
        SelectUsersFragment fragment = new SelectUsersFragment();
        // The arguments travel through SelectUsersParams and are read back in onCreateContent. A
        // fragment created without them finishes its activity there.
        fragment.setParams(new SelectUsersParams(tabMenu, shareParam));
        return fragment;
    }

    // 将当前选择数量同步给宿主 Activity
    @Override
    public void onRightClick() {
        if (getActivity() instanceof ShareSelectActivity) {
            ((ShareSelectActivity) getActivity()).showSelectedCount(presenter.getSelectedCount());
        }
    }

    // 退出选择模式
    public void cancelSelectMode() {
        if (selectMode) {
            selectMode = false;
            presenter.setSelectMode(false);
            adapter.selectMode = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public SelectUsersPresenter getPresenter() {
        // The presenter is created once and reused, so it and its selection survive repeated
        // calls.
        if (presenter == null) {
            presenter = new SelectUsersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void finishActivity() {
        // The activity closes 200 ms after this call. The catch absorbs the NullPointerException
        // thrown when the fragment has been detached by then and getActivity() returns null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    // 选择模式下提交分享，否则进入选择模式
    public void toggleSelectMode() {
        if (selectMode) {
            // Sharing with nothing selected only shows a toast and stays in select mode.
            if (presenter.getSelectedCount() == 0) {
                showToast("请选择分享用户");
                return;
            }
            presenter.share();
        } else {
            // This branch runs only when selectMode is false, so the toggle always enters select
            // mode here.
            selectMode = !selectMode;
            presenter.setSelectMode(true);
            adapter.selectMode = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_select_users);

        SelectUsersParams params = getParams(SelectUsersParams.class);
        // Without params there is no list URL or share data to load, so the host activity is
        // closed.
        if (null == params) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }

        tabMenu = params.getTabMenu();
        shareParam = params.getShareParam();
        // Each value is passed on only when it is present, so a missing TabMenu leaves the
        // presenter without a list URL.
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
        }
        if (shareParam != null) {
            presenter.setShareParam(shareParam);
        }

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SelectUsersAdapter(presenter);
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
        // Refreshes on any visibility change while the presenter holds no users (null or empty),
        // so an empty tab retries its first load.
        if (null == presenter.getUsers() || presenter.getUsers().size() == 0) {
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
        // Both indicators are stopped because the caller doesn't say whether a refresh or a
        // load-more finished. smartRefreshLayout is inherited and stays null until onCreateContent
        // assigns it.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
        }
    }

    public int getSelectedCount() {
        // Returns -1 outside select mode, so callers can tell browsing apart from zero users
        // selected.
        if (selectMode) return presenter.getSelectedCount();
        return -1;
    }

    @Override
    public void updateEmptyView(boolean isEmpty) {
        // Ends the refresh indicators, redraws the list and shows the empty text only when isEmpty
        // is true.
        requestDataFinish();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setVisibility(R.id.tv_empty, isEmpty);
    }
}
