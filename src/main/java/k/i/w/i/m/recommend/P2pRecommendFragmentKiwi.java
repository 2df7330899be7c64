package k.i.w.i.m.recommend;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiLocator;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.fragment.SimpleCoreFragment;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.p2pvideo.P2pVideoWidgetKiwi;
import k.i.w.i.m.p2pvideo.R;

import p2p.P2pRecommendAdapter;
import p2p.P2pRecommendPresenter;
import p2p.P2pRecommendView;

/**
 * 推荐列表
 */
public class P2pRecommendFragmentKiwi extends BaseFragment implements P2pRecommendView {
    public P2pRecommendPresenter presenter;
    public P2pRecommendAdapter adapter;
    public RecyclerView recyclerView;
    public TabMenu menu;
    /**
     * Optional; when set, it is called after every load result.
     */
    public P2pVideoWidgetKiwi.GuideListener listener;


    public static P2pRecommendFragmentKiwi newInstance(TabMenu menu) {
        P2pRecommendFragmentKiwi fragment = new P2pRecommendFragmentKiwi();
        SimpleCoreFragment.setParams(fragment, menu);
        return fragment;
    }

    @Override
    public void onUserClick(int id) {
        // The same id is used to look up the user and later as the snapshot's select index. Users
        // that are missing or have no click URL are ignored.
        User user = presenter.getUser(id);
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getClick_url())) {
            return;
        }
        if (user.getClick_url().startsWith("app://users/dialog")) {
            // 缓存当前列表，供打开的页面使用
            UserListP userListP = new UserListP();
            // The page counters are copied so the opened page can continue paging from where this
            // list stopped.
            userListP.setCurrent_page(presenter.getUserListP().getCurrent_page());
            userListP.setTotal_page(presenter.getUserListP().getTotal_page());

            // A new list is filled so the snapshot's list is separate from the presenter's, which
            // later loads may change.
            List<User> userList = new ArrayList<>();
            userList.addAll(presenter.getUsers());

            userListP.setUsers(userList);
            // Without a menu, a fixed search endpoint is recorded so the opened page still has an
            // API to page against.
            if (menu == null) {
                userListP.setApiUrl("/api/user_search/video_category/1");
            } else {
                userListP.setApiUrl(menu.getUrl());
            }

            userListP.setSelectIndex(id);
            // The key is the class's simple name. The same key is stored as temp data under
            // "user_list_key" and read back by restoreUserList.
            presenter.getRouter().putUserList(this.getClass().getSimpleName(), userListP);
            presenter.getAppController().putTempData(
                    "user_list_key", this.getClass().getSimpleName());
        }
        // Reached for every user with a click URL; only dialog URLs get the snapshot first.
        presenter.getRouter().openUrl(user.getClick_url());

    }


    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new P2pRecommendPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        menu = getParams(TabMenu.class);
        setContentView(R.layout.fragment_p2p_recommend_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new WGridLayoutManager(getContext(), 2));
        adapter = new P2pRecommendAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onFirstLoad() {
        className = "P2pRecommendFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (menu != null) {
            presenter.setUrl(menu.getUrl());
            if (menu.isIs_select()) {
                userListP = (UserListP) ApiLocator.getAppFacade()
                        .readCachedValue("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("recommend", "userListP ");
            presenter.setUserListP(userListP);
        } else {
            loadRecommendData();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisibleToUser) {
        super.onFragmentVisibleChange(isVisibleToUser);
        // Runs only when the fragment becomes visible with an expired session. A non-empty list is
        // scrolled to the top before the first page is reloaded.
        if (presenter != null && presenter.isSessionExpired() && isVisibleToUser) {
            if (recyclerView != null && adapter != null) {
                if (presenter.getUsers().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
            presenter.refreshUsers();
        }

    }


    public void loadRecommendData() {
        // The progress indicator is shown only on this path; pull refresh and visibility refresh
        // call the presenter directly.
        showProgress();
        presenter.refreshUsers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restoring on every resume brings back the list the opened page left in the router, if
        // there is one.
        restoreUserList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshUsers();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreUsers();
    }


    public void setListener(P2pVideoWidgetKiwi.GuideListener listener) {
        this.listener = listener;
    }

    public final void refreshAdapter() {
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 恢复缓存的用户列表
    public final void restoreUserList() {
        // The entry is removed only after a non-null list is applied, so each stored list is
        // restored at most once. A stored null is left in place.
        if (presenter.getRouter().hasUserList(this.getClass().getSimpleName())) {
            UserListP userListP =
                    presenter.getRouter().getUserList(this.getClass().getSimpleName());
            if (userListP != null) {
                presenter.setUserListP(userListP);
                presenter.getRouter().removeUserList(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onUsersLoaded(boolean isEmpty) {
        setVisibility(R.id.tv_empty, isEmpty);
        // Passes whether the last page has been reached, so the load state ends before the adapter
        // redraws.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        refreshAdapter();

        if (listener != null) {
            // The guide listener fires on every load result, including empty ones.
            listener.onGuideAction();
        }
    }
}
