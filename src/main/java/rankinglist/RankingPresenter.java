/*
 * Keeps one merged user list for the room and period. refresh starts from an empty request and
 * replaces the list. loadMore sends the saved page answer back to append the next page, but only
 * when no refresh is pending and the last page has not been reached. Each answer ends the view's
 * loading state and is then dropped if the period changed since it was sent.
 */
package rankinglist;

import app.api.LiveRoomApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's contribution ranking for one period (day, week or total), paged. pageRequest keeps the
 * last page answer and is sent back with the next request.
 */
public class RankingPresenter extends BasePresenter {
    public static final String TYPE_DAY = "day";
    public static final String TYPE_WEEK = "week";
    public static final String TYPE_TOTAL = "total";

    private final RankingView view;
    private final LiveRoomApi api;
    private final List<User> users = new ArrayList<>();
    private UserListP pageRequest = new UserListP();
    /**
     * The request of a refresh still awaiting its answer. loadMore is refused while this is set,
     * so no page is appended to a list that is about to be replaced.
     */
    private UserListP pendingRefresh;
    private String roomId;
    private String rankType = TYPE_DAY;

    public RankingPresenter(RankingView view) {
        this.view = view;
        this.api = ServiceLocator.getLiveRoomApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public String getRankType() {
        return rankType;
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public UserListP getPageRequest() {
        return pageRequest;
    }

    public void selectUser(User user) {
        view.showUserCard(user);
    }

    public void refresh() {
        pageRequest = new UserListP();
        pendingRefresh = pageRequest;
        load(pageRequest, false);
    }

    public void loadMore() {
        if (pendingRefresh != null) {
            view.requestDataFinish();
        } else if (pageRequest.isLastPaged()) {
            // No request is sent past the last page; the view is just told again whether the list
            // is empty.
            view.onDataChanged(users.isEmpty());
        } else {
            load(pageRequest, true);
        }
    }

    private void load(final UserListP request, final boolean append) {
        // The period is captured at send time so the answer can be compared with rankType when it
        // arrives.
        final String type = rankType;
        api.getUserList(roomId, type, request, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                // Cleared only by the answer to the latest refresh, even if that answer is later
                // dropped as belonging to another period.
                if (request == pendingRefresh) {
                    pendingRefresh = null;
                }
                view.requestDataFinish();
                // An answer for a tab the user has already left is dropped.
                if (!type.equals(rankType)) {
                    return;
                }
                if (!checkCallbackData(result, false) || !result.isSuccess()) {
                    if (result != null) {
                        view.showToast(result.getError_reason());
                    }
                    // On failure the list and pageRequest are left untouched, so the next loadMore
                    // resends the same request.
                    view.onDataChanged(users.isEmpty());
                    return;
                }
                if (!append) {
                    users.clear();
                }
                // The answer becomes the next request, carrying the server's paging state forward.
                pageRequest = result;
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                view.onDataChanged(users.isEmpty());
            }
        });
    }
}
