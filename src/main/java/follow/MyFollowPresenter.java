/*
 * Pages through the followed users into users. pageResult is both the paging state sent with each
 * request and the last page received. getFirstPage and getNextPage share pageCallback, which
 * clears users only when the request carried no users (a first-page request) and then appends the
 * reply. toggleFollow sends the follow or unfollow request for one row and flips its flag only
 * after success.
 */
package follow;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the signed-in user follows, page by page; a row can be unfollowed and followed again.
 */
public class MyFollowPresenter extends BaseUserActivity {
    private final MyFollowView view;
    private final List<User> users = new ArrayList<>();
    private UserListP pageResult = new UserListP();

    public MyFollowPresenter(MyFollowView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<User> getList() {
        return users;
    }

    public UserListP getPageResult() {
        return pageResult;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    /** The list is reloaded when the page the server gave has expired. */
    public boolean needRefresh() {
        return isSessionExpired();
    }

    public void getFirstPage() {
        // No users on the paging state tells the callback (and the server) that this is page one.
        pageResult.setUsers(null);
        ServiceLocator.getUserDynamicApi().getFollowList(pageResult, pageCallback);
    }

    public void getNextPage() {
        if (pageResult.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        ServiceLocator.getUserDynamicApi().getFollowList(pageResult, pageCallback);
    }

    private final RequestDataCallback<UserListP> pageCallback = new RequestDataCallback<UserListP>(false, true, this) {
        @Override
        public void dataCallback(UserListP result) {
            // Ends the view's loading state before screening, so it also stops on rejected and
            // failed replies.
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (!result.isErrorNone()) {
                view.showToast(result.getError_reason());
                return;
            }
            // At this point pageResult is still the state sent with this request, and null users
            // on it mark a first page. After getFirstPage the reply replaces the list; after
            // getNextPage the state holds the previous page, so the reply is appended.
            if (pageResult.getUsers() == null) {
                users.clear();
            }
            pageResult = result;
            if (result.getUsers() != null) {
                users.addAll(result.getUsers());
            }
            // -1 stands where toggleFollow passes the changed row's position.
            view.dataChanged(users.isEmpty(), -1);
        }
    };

    public void toggleFollow(final int position) {
        final User user = getUser(position);
        if (user == null) {
            return;
        }
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // Flipped only after the server accepts, so a failed request leaves the row as
                    // it was.
                    user.setFollowing(!user.isFollowing());
                    view.dataChanged(users.isEmpty(), position);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        };
        // setIntAction is sent for a user already followed and setIntStatus for one not followed,
        // both with the user's id.
        if (user.isFollowing()) {
            ServiceLocator.getMainApi().setIntAction(user.getId(), callback);
        } else {
            ServiceLocator.getMainApi().setIntStatus(user.getId(), callback);
        }
    }

    public void openUser(int position) {
        User user = getUser(position);
        if (user != null) {
            getRouter().openUserDetail(user.getId());
        }
    }
}
