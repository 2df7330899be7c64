/*
 * Holds the user and banner lists behind the recommendation screen, fills them from network calls
 * and reports the results through RecommendView. requestUsers clears the page state so the next
 * response counts as a first page, while loadMore reuses that state to fetch the next page of
 * nearby users or keyword search results. userCallback appends each new page, drops a repeat of
 * the current page, and on a first page inserts a banner row. The adapter reads this same users
 * list through getUsers and getUser.
 */
package app.recommend2;

import app.api.ApiService;
import app.api.MainApi;
import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;

import android.os.Handler;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import filter.FilterDialog;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

/**
 * Presenter 层：继承 BaseUserActivity 复用 checkCallbackData / setExpiredAt 等业务方法。
 * 职责：
 * 1. 调用 ChatApi 获取用户列表、搜索
 * 2. 更新 users 数据源
 * 3. 调用 View 接口更新界面
 */
public class RecommendPresenter extends BaseUserActivity {

    public RecommendView view;
    /**
     * Shared with the adapter by reference; it may contain one user whose only data is the banner
     * list.
     */
    public List<User> users;

    public List<Banner> banners;

    /**
     * Page state from the last accepted response; a null user list here marks the next response as
     * a first page.
     */
    public UserListP userListP;
    public UserDynamicApi userRepo;
    public MainApi ringRepo;
    public ApiService bannerRepo;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.banners = new ArrayList<>();
        this.userListP = new UserListP();
        this.userRepo = ServiceLocator.getUserDynamicApi();
        this.ringRepo = ServiceLocator.getMainApi();
        this.bannerRepo = ServiceLocator.getApiService();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    // ==================== 搜索 ====================

    public String keyword;

    public void delayFinishLoading() {
        // The no-argument Handler uses the calling thread's Looper, so this must be called on a
        // thread that has one; the view is told loading finished after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }

    public void requestUsers() {
        // Clearing the users in the page state makes userCallback clear the list and allow the
        // banner row to be inserted.
        userListP.setUsers(null);
        // The age filter is read from preferences on every request, defaulting to an empty string.
        userListP.setAge(SPManager.getInstance().getString(FilterDialog.KEY_AGE, ""));
        if (TextUtils.isEmpty(keyword)) {
            userRepo.getNearbyUsers(userListP, userCallback);
        } else {
            userRepo.searchUsers(keyword, userListP, userCallback);
        }
    }

    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    // ==================== 分页加载 ====================

    public void loadMore() {
        // On the last page no request is sent, and the 200 ms delay still ends the view's loading
        // state.
        if (userListP.isLastPaged()) {
            delayFinishLoading();
        } else {
            userListP.setAge(SPManager.getInstance().getString(FilterDialog.KEY_AGE, ""));
            if (TextUtils.isEmpty(keyword)) {
                userRepo.getNearbyUsers(userListP, userCallback);
            } else {
                userRepo.searchUsers(keyword, userListP, userCallback);
            }
        }
    }

    // ==================== 业务操作 ====================

    public UserListP getPageData() {
        return userListP;
    }

    /**
     * Takes an already loaded page directly: it applies the expiry and appends the users, then
     * fetches banners, whose callback in turn calls requestUsers.
     */
    public void onUserListLoaded(UserListP userListP) {
        if (userListP == null) {
            return;
        }
        setExpiredAt(userListP.getExpired_at());
        if (this.userListP.getUsers() == null) {
            users.clear();
        }
        this.userListP = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
        loadBanners();
        view.showEmptyState(users.isEmpty());
    }

    public RequestDataCallback<UserListP> userCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP p) {
            // Loading is ended before any check, so it also ends for rejected or failed responses.
            view.requestDataFinish();
            boolean isAdd = false;
            if (RecommendPresenter.this.checkCallbackData(p, true)) {
                if (p.getError() == CoreProtocol.ERROR_NONE) {
                    if (userListP.getUsers() == null) {
                        users.clear();
                        isAdd = true;
                    }
                    // Skip duplicate data
                    if (userListP.getUsers() != null
                            && userListP.getCurrent_page() == p.getCurrent_page()) {
                        // Once a page is held, a response for the same page number is dropped; for
                        // example, page 2 arriving twice is appended only once.
                        return;
                    }

                    userListP = p;
                    if (p.getUsers() != null) {
                        users.addAll(p.getUsers());
                    }
                    // The banner row is inserted only on a first page with at least five users, so
                    // it becomes the fifth row; for example, 10 users become 11 rows with banners
                    // at index 4.
                    if (banners.size() > 0 && users.size() > 4 && isAdd) {
                        User user = new User();
                        user.setBanners(banners);
                        users.add(4, user);
                    }
                    view.showTabs(p.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public void ringUser(final int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        // The position is captured at call time and passed back to the view on success, and the
        // user is marked ringed in place so a rebind shows it.
        ringRepo.fetchRingByCode("recommend", user.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring p) {
                if (RecommendPresenter.this.checkCallbackData(p, true)) {
                    if (p.isSuccess()) {
                        if (user != null) {
                            user.setIs_ringed(true);
                        }
                        view.onRingResult(true, position);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public List<User> getUsers() {
        return users;
    }

    public void loadBanners() {

        bannerRepo.fetchBanners("home", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP bannerListP) {
                if (RecommendPresenter.this.checkCallbackData(bannerListP, false)) {
                    if (bannerListP.isSuccess()) {
                        banners.clear();
                        banners.addAll(bannerListP.getBanners());
                    }
                }
                // Runs whether or not the banners loaded, so every banner response is followed by
                // a user request.
                requestUsers();
            }
        });
    }

    public List<Banner> getBannerList() {
        return banners;
    }

    public User getUser(int position) {
        User user = null;
        if (users != null) {
            // A negative or too-large position, or a null list, returns null instead of throwing.
            if (position < 0 || position >= users.size()) {
                return null;
            }
            user = users.get(position);
        }
        return user;
    }
}
