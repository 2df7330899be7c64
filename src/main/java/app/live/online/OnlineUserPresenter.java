/*
 * Loads a room's online users page by page into one list that the adapter reads directly. refresh
 * and loadMore both send pageRequest through the same callback. The callback stores each response
 * as the next pageRequest, which makes it the paging cursor for the following loadMore, and
 * appends the page's users to the list. setRoomId must be called before either request because the
 * room id goes into each request. The view is told when loading ends, whether the list is empty,
 * and about any error.
 */
package app.live.online;

import app.api.LiveRoomApi;
import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

public class OnlineUserPresenter extends BaseUserActivity {

    public OnlineUserView view;
    /**
     * Holds the last page returned by the server, and is sent back as the cursor for the next
     * request.
     */
    public UserListP pageRequest;
    /**
     * Shared by reference with the adapter through getUsers, and changed only by the callback.
     */
    public List<User> users;
    public LiveRoomApi userService;
    public String roomId;

    public OnlineUserPresenter(OnlineUserView view) {
        this.view = view;
        this.pageRequest = new UserListP();
        this.users = new ArrayList<>();
        this.userService = ServiceLocator.getLiveRoomApi();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadMore() {
        // On the last page no request is sent, but the view is still told loading is finished so
        // its indicator stops.
        if (pageRequest.isLastPaged()) {
            view.requestDataFinish();
        } else {
            userService.getUserListFiltered(getRoomId(), pageRequest, userListCallback);
        }
    }

    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP rankPList) {

            // Called before the data checks so loading also ends when the response is rejected or
            // carries an error.
            view.requestDataFinish();
            if (!checkCallbackData(rankPList, false)) {
                return;
            }

            if (rankPList.getError() == CoreProtocol.ERROR_NONE) {
                // no users on the current page means a refresh, so the old list is dropped
                if (pageRequest.getUsers() == null) {
                    users.clear();
                }
                // The response replaces the request, so the next loadMore continues from this
                // page.
                pageRequest = rankPList;
                if (rankPList.getUsers() != null) {
                    users.addAll(rankPList.getUsers());
                }
                // Empty state comes from the accumulated list, so an empty later page does not
                // mark the list empty.
                view.setEmptyState(users.isEmpty());
            } else {
                // On an error the loaded list is kept unchanged and only the reason is shown.
                view.showToast(rankPList.getError_reason());
            }
        }
    };

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void refresh() {
        // Clearing the users is what makes the callback drop the old list before appending.
        pageRequest.setUsers(null);
        userService.getUserListFiltered(getRoomId(), pageRequest, userListCallback);
    }

    public User getUser(int position) {

        // Rejects out-of-range positions: with 3 users, position 3 or -1 returns null.
        if (null == users || users.size() <= position || position < 0) {
            return null;
        }

        return users.get(position);
    }

    public List<User> getUsers() {
        return users;
    }

    public String getRoomId() {
        return roomId;
    }

    public UserListP getPageRequest() {
        return pageRequest;
    }

}
