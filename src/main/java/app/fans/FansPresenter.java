/*
 * Loads the current user's fans page by page and keeps them in a list that the adapter reads.
 * refresh resets paging and bumps a generation counter. loadMore asks for the next page or, on the
 * last page, only ends the view's loading state after a short delay. Each response passes a
 * generation check and then a shared callback. That callback either replaces or extends the list
 * and updates the empty state.
 */
package app.fans;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

/**
 * 我的粉丝Presenter
 */
public class FansPresenter extends BaseUserActivity {

    public List<User> users;
    public FansView view;
    public UserListP userListData;
    public MainApi dataRequester;
    /**
     * Increased on each refresh. A response is accepted only if the generation captured when it
     * was requested still matches, so pages requested before a refresh are dropped.
     */
    private int requestGeneration;

    public FansPresenter(FansView view) {
        this.view = view;
        users = new ArrayList<>();
        this.userListData = new UserListP();
        dataRequester = ServiceLocator.getMainApi();
    }

    public List<User> getUsers() {
        return users;
    }

    public UserListP getUserListP() {
        return userListData;
    }

    public void loadMore() {
        if (userListData.isLastPaged()) {
            // No request is made, but the view's finish call is still sent 200 ms later, so the
            // loading indicator ends as it would after a real response.
            finishRequestDelayed();
        } else {
            dataRequester.loadUserList(userListData, guarded(requestGeneration));
        }
    }

    private RequestDataCallback<UserListP> guarded(final int generation) {
        return new RequestDataCallback<UserListP>(false, true) {
            @Override
            public void dataCallback(UserListP result) {
                if (generation == requestGeneration) {
                    userListCallback.dataCallback(result);
                }
            }
        };
    }

    public void finishRequestDelayed() {
        // new Handler() binds to the calling thread's looper, so this needs a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void refresh() {
        // A null user list in the paging state marks the next response as a first page, which
        // makes the callback clear the old list instead of appending.
        userListData.setUsers(null);
        view.showProgress();
        requestGeneration++;
        dataRequester.loadUserList(userListData, guarded(requestGeneration));
    }

    public User getUserAt(int position) {
        // Returns null for any position outside 0 to size-1, so callers check for null instead of
        // catching an exception.
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP result) {
            view.requestDataFinish();
            // Goes through the overridden checkCallbackData, which may show dialogs and returns
            // false to stop processing here.
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.getError() == CoreProtocol.ERROR_NONE) {
                if (userListData.getUsers() == null) {
                    users.clear();
                }
                // The response becomes the new paging state for the next loadMore and for
                // isLastPaged. For example, after a refresh 20 users replace the list; the next
                // loadMore sees a non-null user list and appends.
                userListData = result;
                if (null != result.getUsers()) {
                    users.addAll(result.getUsers());
                }
                view.setEmptyState(users.isEmpty());
            } else {
                view.showToast(result.getError_reason());
            }
        }
    };

    @Override
    public BaseView getIView() {
        return view;
    }

}
