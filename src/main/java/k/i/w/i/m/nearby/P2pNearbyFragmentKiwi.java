/*
 * Shows nearby users in a two-column grid inside one tab, with NearbyPresenter doing the paging
 * and this fragment handling the view and location permission. On first load it either uses a
 * cached list for a selected tab or checks location permission. That check fetches the device
 * location when permission is held or shows a dialog when it is not, and refreshes the presenter
 * in both cases. The presenter reports back through onRequestFinished, which closes the refresh
 * state and redraws the grid. Opening a user dialog link leaves a snapshot of the list in the
 * function router, and onResume takes it back.
 */
package k.i.w.i.m.nearby;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.api.AppApi;
import app.image.BasePresenter;

import com.app.activity.BaseFragment;
import com.app.dialog.ConfirmDialog2;
import com.app.fragment.SimpleCoreFragment;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.views.WGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.p2pvideo.R;

import nearbylist.NearbyAdapter;
import nearbylist.NearbyPresenter;
import nearbylist.NearbyView;

public class P2pNearbyFragmentKiwi extends BaseFragment implements NearbyView {
    public NearbyPresenter presenter;
    /**
     * Read from the fragment params in onCreateContent; it stays null when the fragment is built
     * with a plain constructor, as the widget's fallback tabs do.
     */
    public TabMenu tabMenu;
    public RecyclerView recyclerView;
    public NearbyAdapter adapter;
    /**
     * Both permissions are passed together to hasPermissions in checkLocationPermission.
     */
    public String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static P2pNearbyFragmentKiwi newInstance(TabMenu tabMenu) {
        P2pNearbyFragmentKiwi instance = new P2pNearbyFragmentKiwi();
        // The tab menu travels as a fragment parameter and is read back by getParams in
        // onCreateContent.
        SimpleCoreFragment.setParams(instance, tabMenu);
        return instance;
    }

    @Override
    public void onItemClick(int postion) {
        User user = presenter.getUser(postion);
        // A null user or an empty click link ends the click with no action.
        if (user == null)
            return;
        if (TextUtils.isEmpty(user.getClick_url()))
            return;

        // Only dialog links get a snapshot: the paging counters, a new list holding the currently
        // loaded users, the API path and the tapped index (tapping the fifth card stores 4).
        if (user.getClick_url().startsWith("app://users/dialog")) {
            UserListP userListP = new UserListP();
            userListP.setTotal_page(presenter.getUserListP().getTotal_page());
            userListP.setCurrent_page(presenter.getUserListP().getCurrent_page());
            List<User> users = new ArrayList<>();
            users.addAll(presenter.getUsers());
            userListP.setUsers(users);
            if (tabMenu != null) {
                userListP.setApiUrl(tabMenu.getUrl());
            } else {
                userListP.setApiUrl("/api/user_search/video_category/3");
            }
            userListP.setSelectIndex(postion);
            // The snapshot is keyed by this class's simple name, and that key is also stored as
            // temp data under "user_list_key".
            presenter.getFunctionRouter().putUserListP(getClass().getSimpleName(), userListP);
            presenter.getAppController().putTempData("user_list_key", getClass().getSimpleName());
        }
        // Every non-empty link is opened here, whether or not a snapshot was stored above.
        presenter.getFunctionRouter().openUrl(user.getClick_url());
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        findViewById(R.id.tv_start_location).setOnClickListener(startLocationListener);
    }

    /**
     * Runs on every resume; a stored snapshot replaces the presenter's list and is removed at
     * once, so it is applied only once.
     */
    public final void restoreCachedList() {
        if (presenter.getFunctionRouter().containsUserListP(getClass().getSimpleName())) {
            UserListP userListP = presenter.getFunctionRouter().getUserListP(getClass().getSimpleName());
            if (userListP != null) {
                presenter.setUserListP(userListP);
                presenter.getFunctionRouter().removeUserListP(getClass().getSimpleName());
            }

        }
    }

    public View.OnClickListener startLocationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_start_location) {
                requestLocationPermission();
            }
        }
    };

    public void showLocationDisabledDialog(String msg) {
        // Confirming with type "open_location" asks for location permission again; cancelling does
        // nothing.
        ConfirmDialog2 dialog = new ConfirmDialog2(activity, "定位未开启", msg, "开启定位", "确定", "open_location", new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel(String type) {

            }

            @Override
            public void onConfirm(String type, String param) {
                if ("open_location".equals(type)) {
                    requestLocationPermission();
                }
            }
        });
        dialog.setConfirmTextColor(getResources().getColor(com.sylevik.nearby_hy.R.color.confirm_button_color));
        dialog.setCancelTextColor(getResources().getColor(com.sylevik.nearby_hy.R.color.confirm_button_color));
        dialog.show();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }
        return presenter;
    }

    public void loadLocation() {
        RequestDataCallback<Location> listener = new RequestDataCallback<Location>() {
            @Override
            public void dataCallback(Location object) {
                // A null location is ignored and leaves the stored runtime location as it was.
                if (object != null) {
                    RuntimeData.getInstance().updateLocation(object);
                }
            }
        };
        // The no-permission panel is hidden before the fetch starts, not when it returns.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        AppApi.getInstance().fetchLocation(listener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Params are read before the layout is set, so the tab menu is available to the later
        // lifecycle steps.
        tabMenu = getParams(TabMenu.class);

        setContentView(R.layout.fragment_p2p_nearby_kiwi);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // With no item animator, no item animations run when refreshAdapter redraws the whole
        // list.
        recyclerView.setItemAnimator(null);
        WGridLayoutManager gridLayoutManager = new WGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter shares the presenter field, so it reads the same user list that the
        // presenter pages.
        adapter = new NearbyAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabMenu != null) {
            // Drops the tab menu's reference to this destroyed fragment.
            tabMenu.setFragment(null);
        }
    }

    @Override
    public void onFirstLoad() {
        // Set before super.onFirstLoad so the base class already sees this name.
        className = "P2pNearbyFragment";
        super.onFirstLoad();
        UserListP userListP = null;
        if (tabMenu != null) {
            presenter.setUrl(tabMenu.getUrl());
            // The cached list is read only for the selected tab; a hit skips the permission check
            // and its refresh.
            if (tabMenu.isIs_select()) {
                userListP = (UserListP) AppApi.getInstance().readCachedValue("yuanfen", true);
            }
        }

        if (userListP != null) {
            MLog.e("near", "userListP ");
            presenter.setUserListP(userListP);
        } else {
            checkLocationPermission();
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // Reloads only when the fragment becomes visible and the presenter reports an expired
        // session; a non-empty grid is scrolled to the top first.
        if (presenter != null && presenter.isSessionExpired() && visible) {
            if (recyclerView != null && adapter != null && presenter.getUsers().size() > 0) {
                recyclerView.scrollToPosition(0);
            }

            presenter.refresh();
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

    @Override
    public void onResume() {
        super.onResume();
        restoreCachedList();
    }

    public final void requestLocationPermission() {
        PermissionManager.getInstance().requestLocationPermission(new PermissionCallback() {
            // On grant the panel is hidden and the check runs again, which now loads the location
            // and refreshes; denial and forced denial leave the screen unchanged.
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                checkLocationPermission();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> permissionsDenied) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, false);
    }

    public void checkLocationPermission() {
        if (PermissionManager.getInstance().hasPermissions(locationPermissions)) {
            loadLocation();
        } else {
            showLocationDisabledDialog("请在手机设置中开启定位服务来使用附近功能");
        }
        // The list is refreshed whether or not permission is held, so users load even without a
        // location.
        presenter.refresh();
    }

    public final void refreshAdapter() {
        // Skipped before onCreateContent has built the grid.
        if (adapter != null && recyclerView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFinished(boolean empty) {
        // The last-page flag from the presenter's list tells the refresh layout whether more pages
        // can load; the empty view follows the empty flag.
        requestDataFinish(presenter.getUserListP().isLastPaged());
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        setVisibility(R.id.tv_empty, empty);
        refreshAdapter();
    }

}
