/*
 * Holds the user list that backs the looping pager and pages more users in from the search API. It
 * seeds that list from a router cache entry chosen by key and appends each later page to that
 * cached entry as well. Item clicks from the adapter arrive here as positions and become view
 * callbacks, a follow request or a video call. A "dialog" event subscription tells the view when a
 * call starts.
 */
package app.garvavex;

import app.event.AppEventTracker;
import app.event.DataChangeListener;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;
import com.app.model.protocol.CoreProtocol;
import session.UserSession;
import app.view.BaseView;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import showReplyGuideIfNeeded.CallGuard;

public class GarvaVexPresenter extends BaseUserActivity implements DataChangeListener {
    public UserDynamicApi userService;
    public MainApi mainApi;
    public GarvaVexView view;
    /**
     * This is the paging state passed to searchUsers; each successful response replaces it.
     */
    public UserListP latestPage;
    /**
     * The adapter reads this list directly for its count and bindings, and it only grows by
     * appending.
     */
    public List<User> users;
    public List<User> dialogUsers;
    public String apiUrl;
    public String cacheKey;
    /**
     * Set while a search request is in flight so that loadMore cannot start a second request.
     */
    public boolean loading;

    public GarvaVexPresenter(GarvaVexView view) {
        this.loading = false;
        this.apiUrl = "";
        this.view = view;
        this.userService = ServiceLocator.getUserDynamicApi();
        this.mainApi = ServiceLocator.getMainApi();
        this.latestPage = new UserListP();
        this.users = new ArrayList<User>();
        this.dialogUsers = new ArrayList<User>();
        // Subscribes to "dialog" updates, which arrive in onDataChanged; onDestroy removes the
        // subscription.
        AppEventTracker.getInstance().register(GarvaVexPresenter.class, "dialog", false, this);
    }

    public List<User> getUsers() {
        return users;
    }

    public void initWithKey(String key) {
        this.cacheKey = key;
        // With no cached page, users stays empty, apiUrl stays "", and later loads start from the
        // fresh UserListP.
        UserListP page = getRouter().getCachedUserList(cacheKey);
        if (page != null) {
            users.addAll(page.getUsers());
            // latestPage holds the same list object as users until the first successful response
            // replaces latestPage.
            latestPage.setUsers(users);
            latestPage.setTotal_page(page.getTotal_page());
            latestPage.setCurrent_page(page.getCurrent_page());
            latestPage.setSelectIndex(page.getSelectIndex());
            this.apiUrl = page.getApiUrl();
        }
    }

    public UserListP getLatestPage() {
        return latestPage;
    }

    public void loadMore() {
        if (loading) {
            return;
        }

        if (latestPage.isLastPaged()) {
            // On the last page no request is made, but the view still gets requestDataFinish after
            // a short delay.
            finishRefreshDelayed();
        } else {
            loading = true;
            userService.searchUsers(apiUrl, latestPage, userListCallback);
        }
    }

    public User getUserAt(int position) {
        // The list must be non-empty, because a modulo by zero throws. For example, position 12
        // with 5 users gives index 2.
        return users.get(position % users.size());
    }

    public boolean hasDialogUser(User user) {
        // The check uses User.equals, and addDialogUser does not prevent duplicates.
        return dialogUsers.contains(user);
    }

    public void addDialogUser(User user) {
        dialogUsers.add(user);
    }

    public boolean isFirstLaunch() {
        // This returns true until markFirstLaunchDone has written false under the same preference
        // key.
        return SPManager.getInstance().getBoolean("garvavex_list_first", true);
    }

    public void markFirstLaunchDone() {
        SPManager.getInstance().putBoolean("garvavex_list_first", false);
    }

    public boolean isLastPage() {
        if (latestPage == null) {
            return true;
        }
        return latestPage.isLastPaged();
    }

    public void onBackClick() {
        view.close();
    }

    public void onPrivateMessageClick(int position) {
        view.onPrivateMessageOpen(position);
    }

    public void onAvatarClick(int position) {
        view.onAvatarOpen(position);
    }

    public void onInviteClick(int position) {
        // Clicks are dropped silently while the session is busy or CallGuard blocks, so neither
        // the view nor the call is triggered.
        if (UserSession.getInstance().isBusy()) {
            return;
        }
        if (CallGuard.isBlocked()) {
            return;
        }
        view.onInviteStarted();
        startVideoDating(getUserAt(position));
    }

    public void startVideoDating(User user) {
        ServiceLocator.getRouter().startCall(user, "video", "video_dating");
    }

    public void onFollowClick(final int position) {
        mainApi.setIntStatus(getUserAt(position).getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (GarvaVexPresenter.this.checkCallbackData(response, true)) {
                    if (response.getError() == CoreProtocol.ERROR_NONE) {
                        view.onFollowSuccess(position);
                    }
                    // The error reason is shown as a toast on success and on failure alike, once
                    // checkCallbackData accepts the response.
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP response) {
            // Finishing the view's request state and clearing loading come before any checks, so a
            // rejected or failed response still frees the next loadMore.
            view.requestDataFinish();
            loading = false;
            if (GarvaVexPresenter.this.checkCallbackData(response, true)) {
                if (response.getError() == CoreProtocol.ERROR_NONE) {
                    latestPage = response;
                    if (response.getUsers() != null) {
                        users.addAll(response.getUsers());
                        // New users go both into the live list and into the cached page, so
                        // reopening with the same key resumes from the extended list.
                        addToCachedList(response.getUsers());
                    }
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(response.getError_reason());
                }
            }
        }
    };

    /**
     * Nothing happens when no cache entry exists for cacheKey. Otherwise the entry's users, expiry
     * and page counters follow latestPage.
     */
    public final void addToCachedList(List<User> newUsers) {
        UserListP cachedPage = getRouter().getCachedUserList(cacheKey);
        if (cachedPage == null) {
            return;
        }

        cachedPage.getUsers().addAll(newUsers);
        cachedPage.setExpired_at(latestPage.getExpired_at());
        cachedPage.setCurrent_page(latestPage.getCurrent_page());
        cachedPage.setTotal_page(latestPage.getTotal_page());
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppEventTracker.getInstance().unregister(GarvaVexPresenter.class);
    }

    public void onPlaceholder(String key) {
    }

    @Override
    public void onIndexChanged(int data) {

    }

    @Override
    public void onDataChanged(String key, List data) {
        // Only a non-empty "dialog" update whose first element is a call counts. The cast assumes
        // the list holds AgoraDialog objects.
        if (key.equals("dialog")
                && null != data
                && data.size() > 0
                && ((AgoraDialog) data.get(0)).isCall()) {
            view.onInviteStarted();
        }
    }

    public void finishRefreshDelayed() {
        // A Handler created without a Looper binds to the calling thread's looper, so the finish
        // runs there after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200L);
    }
}
