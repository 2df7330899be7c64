/*
 * Pages users from the say-hello search endpoint into a growing list that the adapter reads.
 * refreshUsers resets the paging state in data and requests from the start, while loadMore sends
 * data, the last page received, to get the next one. The shared callback appends each page's
 * users, replaces data with the page and tells the view whether the list is empty. Bad responses
 * and server errors end the view's loading state without touching the list.
 */
package sayhello;

import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;
import app.router2.BaseRouterActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/** Pages the users to greet, with the free chat cards left. */
public class SayHelloPresenter extends BaseUserActivity {
    public static final String LIST_URL = "/api/user_search/say_hello";
    public DynamicDataSource view;
    public UserDynamicApi userApi;
    /**
     * Paging state passed with each request; after a successful page it is that response.
     */
    public UserListP data = new UserListP();
    public List<User> users = new ArrayList<>();

    public SayHelloPresenter(DynamicDataSource view) {
        this.view = view;
        this.userApi = ServiceLocator.getUserDynamicApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public UserListP getData() {
        return data;
    }

    public List<User> getUserList() {
        return users;
    }

    public User getUser(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public BaseRouterActivity getRepository() {
        return getRouter();
    }

    public void refreshUsers() {
        // Null users marks a fresh load, so the callback clears the old list before adding the
        // first page.
        data.setUsers(null);
        data.setCurrent_page(0);
        userApi.searchUsers(LIST_URL, data, callback);
    }

    public void loadMore() {
        // Past the last page no request is sent; the view only ends its loading state.
        if (data.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        userApi.searchUsers(LIST_URL, data, callback);
    }

    private final RequestDataCallback<UserListP> callback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP page) {
            view.hideProgress();
            if (!checkCallbackData(page, true)) {
                view.requestDataFinish();
                return;
            }
            if (page.getError() != CoreProtocol.ERROR_NONE) {
                view.requestDataFinish();
                view.showToast(page.getError_reason());
                return;
            }
            // data still holds the state the request was made with here, so null users, as set by
            // refreshUsers, drops the old list.
            if (data.getUsers() == null) {
                users.clear();
            }
            if (page.getUsers() != null) {
                users.addAll(page.getUsers());
            }
            // Replaced only after the check above, which must read the request's state.
            data = page;
            view.onDataStateChanged(users.isEmpty());
        }
    };
}
