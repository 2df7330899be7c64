/*
 * Keeps the user list that RecommendAdapter displays and loads it page by page through
 * UserDynamicApi. It asks for nearby users when keyword is empty and searches by keyword
 * otherwise. refresh and loadMore share userListCallback and pass it the userList from the last
 * response. refresh sets userList's users to null, which tells the callback to clear the list and
 * allows a banner row to be inserted. The presenter also registers for "interaction" events so the
 * current user's newbie task info can be updated.
 */
package app.recommend;

import app.event.AppEventTracker;
import app.event.DataChangeListener;

import android.os.Handler;
import android.text.TextUtils;

import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class RecommendPresenter extends BaseUserActivity implements DataChangeListener {

    public RecommendView view;
    /**
     * The list the adapter reads; it is filled only by userListCallback and cleared there on a
     * refresh.
     */
    public List<User> users;
    public String keyword;
    public UserDynamicApi userRequest;
    /**
     * Last accepted page response; passed back into every nearby or search request.
     */
    public UserListP userList;
    public List<Banner> banners;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        users = new ArrayList<>();
        userList = new UserListP();
        banners = new ArrayList<>();
        userRequest = ServiceLocator.getUserDynamicApi();
        ServiceLocator.getMainApi();
        ServiceLocator.getApiService();
        // Registers this presenter as the listener for "interaction" events, handled in
        // onDataChanged.
        AppEventTracker.getInstance().register(RecommendPresenter.class, "interaction", false, this);
    }

    public UserListP getUserList() {
        return userList;
    }


    public void onUserClick(int position) {
        User user=getUserAt(position);
        if (user==null)return;
        view.openUserDetail(user);
    }

    public User getUserAt(int position) {
        // Returns null for a null list or an index outside 0..size-1, so callers must check for
        // null.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }


    @Override
    public void onDataChanged(String action, List objs) {
        if (objs == null) {
            return;
        }
        // Only the "interaction" action is handled: the first element is cast to InterAction, and
        // only newbie task info is copied onto the runtime user before the view refreshes it.
        if (TextUtils.equals(action, "interaction")) {
            InterAction ia = (InterAction) objs.get(0);
            if (ia.isNewbieTaskInfo()) {      //新人任务
                User myUser = BaseRuntimeData.getInstance().getUser();
                myUser.setNewbie_task_info(ia.getNewbie_task_info());
                view.refreshUser(myUser);
            }
        }
    }

    @Override
    public void onStateChanged(int type) {
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void loadMore() {
        // On the last page no request is made; the loading state still ends, after the delay.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                userRequest.getNearbyUsers(userList, userListCallback);
            } else {
                userRequest.searchUsers(keyword, userList, userListCallback);
            }
        }
    }

    @Override
    public BaseView getIView(){
        return view;
    }

    public void refresh() {
        // The null users list marks a first-page load for userListCallback.
        userList.setUsers(null);
        if (TextUtils.isEmpty(keyword)) {
            userRequest.getNearbyUsers(userList, userListCallback);
        } else {
            userRequest.searchUsers(keyword, userList, userListCallback);
        }
    }

    public List<User> getUsers() {
        return users;
    }

    public void finishLoadingDelayed() {
        // The no-argument Handler posts to the calling thread's Looper, so requestDataFinish runs
        // there 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP obj) {
            // Called first, so loading ends for errors and duplicate pages as well as successes.
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.getError() == CoreProtocol.ERROR_NONE) {
                    boolean needInsertBanner = false;
                    // A null list means refresh was called, so earlier rows are dropped and a
                    // banner may be inserted.
                    if (userList.getUsers() == null) {
                        needInsertBanner = true;
                        users.clear();
                    }
                    // A response for the page already stored is ignored before rows are added,
                    // which keeps rows from being duplicated; tabs and empty state are not updated
                    // in that case.
                    if (userList.getUsers() != null
                            && userList.getCurrent_page() == obj.getCurrent_page()) {
                        return;
                    }
                    userList = obj;
                    if (obj.getUsers() != null) {
                        users.addAll(obj.getUsers());
                    }
                    // For example, with banners present and a first page of 10 users, a banner
                    // item goes in at index 4 and the list grows to 11; with 4 or fewer users no
                    // banner is added.
                    if (banners.size() > 0 && users.size() > 4) {
                        if (needInsertBanner) {
                            User item4 = new User();
                            item4.setBanners(banners);
                            users.add(4, item4);
                        }
                    }
                    view.showTabs(obj.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(obj.getError_reason());
                }
            }
        }
    };


}
