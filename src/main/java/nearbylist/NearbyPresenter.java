/*
 * Keeps a page cursor (userListP) and the users gathered so far for a grid. refresh empties the
 * cursor's users and page so the next answer replaces the list. loadMore asks for the following
 * page unless the cursor says it was the last. The shared callback appends each page, makes that
 * page the new cursor and tells the view whether the list is empty. With no url the nearby list is
 * requested, otherwise a search on that url.
 */
package nearbylist;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/** Pages users from the tab's list address (or the nearby list without one) for a two-column grid. */
public class NearbyPresenter extends BaseUserActivity {
    public NearbyView view;
    public UserDynamicApi userApi;
    public UserListP userListP = new UserListP();
    public List<User> users = new ArrayList<>();
    public String url;

    public NearbyPresenter(NearbyView view) {
        this.view = view;
        this.userApi = ServiceLocator.getUserDynamicApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    /** Shows a list kept from earlier (the home tab's cache or a page opened from here). */
    public void setUserListP(UserListP page) {
        // The given page becomes the cursor and its users replace the list; page itself must not
        // be null, since its users are read.
        userListP = page;
        users.clear();
        if (page.getUsers() != null) {
            users.addAll(page.getUsers());
        }
        view.onRequestFinished(users.isEmpty());
    }

    public void refresh() {
        // Null users on the cursor is the mark the callback checks to drop the old rows before
        // adding the first page.
        userListP.setUsers(null);
        // Page 0 restarts paging from the beginning.
        userListP.setCurrent_page(0);
        request();
    }

    public void loadMore() {
        if (userListP.isLastPaged()) {
            // On the last page no request is sent; the view is only told paging is done.
            view.requestDataFinish(true);
            return;
        }
        request();
    }

    private void request() {
        if (TextUtils.isEmpty(url)) {
            userApi.getNearbyUsers(userListP, callback);
        } else {
            userApi.searchUsers(url, userListP, callback);
        }
    }

    private final RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP page) {
            view.hideProgress();
            // An answer that fails checkCallbackData only ends the loading state and keeps list
            // and cursor.
            if (!checkCallbackData(page, true)) {
                view.requestDataFinish();
                return;
            }
            // A server error keeps list and cursor, so the same page is asked for again on the
            // next loadMore.
            if (page.getError() != CoreProtocol.ERROR_NONE) {
                view.requestDataFinish();
                view.showToast(page.getError_reason());
                return;
            }
            // The cursor still carrying null users means this answer follows refresh, so the old
            // rows go first.
            if (userListP.getUsers() == null) {
                users.clear();
            }
            if (page.getUsers() != null) {
                users.addAll(page.getUsers());
            }
            // The answer becomes the cursor, so the next loadMore asks for the page after it.
            userListP = page;
            view.onRequestFinished(users.isEmpty());
        }
    };
}
