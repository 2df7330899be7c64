/*
 * Holds the blocked-user list and drives its paging and removal through the main API, reporting
 * results to a BlacklistView. refreshUsers and loadMore both send the current page object to
 * refreshUserList with the shared userCallback. The callback checks whether that page object's
 * user list is null to decide between replacing the list and appending to it. users is the one
 * list the adapter reads, so each successful change to it is followed by setEmptyState.
 */
package app.blacklist;

import android.os.Handler;

import app.api.MainApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class BlacklistPresenter extends BaseUserActivity {

    public BlacklistView view;

    public UserListP userListPage;

    public List<User> users;

    public MainApi userModel;

    public BlacklistPresenter(BlacklistView iView) {
        view = iView;
        userListPage = new UserListP();
        users = new ArrayList<>();
        userModel = ServiceLocator.getMainApi();
    }

    public UserListP getUserListPage() {
        return userListPage;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the current list.
     */
    public User getUser(int p) {
        return users.get(p);
    }

    /**
     * Removes the row only after the server answers with error 0. Removing the captured user covers
     * the list having shrunk or been refreshed before the reply arrives.
     */
    public void removeUser(final int p) {
        final User user = getUser(p);
        userModel.fetchGeneralByCode(user.getId(),
                new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        if (checkCallbackData(object, true)) {
                            if (object.getError() == CoreProtocol.ERROR_NONE) {
                                users.remove(user);
                                view.setEmptyState(users.isEmpty());
                            } else {
                                view.showToast(object.getError_reason());
                            }
                        }
                    }
                });
    }

    public void finishRefreshDelayed() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void refreshUsers() {
        // Clearing the page's users marks this request as a fresh load; userCallback checks that
        // mark to empty the list before adding.
        userListPage.setUsers(null);
        userModel.refreshUserList(userListPage, userCallback);
    }

    public void loadMore() {
        // On the last page no request is sent, and the loading state is closed after the short
        // delay instead.
        if (userListPage.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            userModel.refreshUserList(userListPage, userCallback);
        }
    }

    public RequestDataCallback<UserListP> userCallback =
            new RequestDataCallback<UserListP>() {
                @Override
                public void dataCallback(UserListP current) {
                    // This runs before the result check, so the loading state also ends on failed
                    // or empty replies.
                    view.requestDataFinish();
                    if (checkCallbackData(current, true)) {
                        if (current.getError() == CoreProtocol.ERROR_NONE) {
                            // For example, after refreshUsers the old page has null users, so the
                            // list is cleared and refilled; after loadMore the old page still
                            // holds its users, so the new page is appended.
                            if (userListPage.getUsers() == null) {
                                users.clear();
                            }
                            // The reply becomes the page sent by the next loadMore and supplies
                            // isLastPaged.
                            userListPage = current;
                            if (current.getUsers() != null) {
                                users.addAll(current.getUsers());
                            }
                            view.setEmptyState(users.isEmpty());
                        } else {
                            view.showToast(current.getError_reason());
                        }
                    }
                }
            };

    @Override
    public BaseView getIView() {
        return view;
    }

}
