/*
 * Keeps the search key, a page cursor and the users gathered so far. search stores the key, with
 * null becoming empty, and refreshes. refresh starts from a fresh cursor and replaces the list,
 * and loadMore appends the next page unless the cursor was the last. Each answer ends loading and
 * reports whether the list is empty. invite sends the chosen user's id with the same key and
 * passes an accepted fight or the error reason to the view.
 */
package pkinvite;

import app.api.LiveRoomApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchors that the anchor of room `key` can invite to a PK, paged, and the invite itself.
 */
public class PkInvitePresenter extends BasePresenter {
    private final PkInviteView view;
    private final LiveRoomApi api;
    private final List<User> users = new ArrayList<>();
    private UserListP pageData = new UserListP();
    private String key = "";

    public PkInvitePresenter(PkInviteView view) {
        this.view = view;
        this.api = ServiceLocator.getLiveRoomApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public UserListP getPageData() {
        return pageData;
    }

    public int getUserCount() {
        return users.size();
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void search(String key) {
        this.key = key == null ? "" : key;
        refresh();
    }

    public void refresh() {
        // A fresh cursor asks for the first page; the old rows are cleared only when that answer
        // succeeds, so a failed refresh keeps them.
        pageData = new UserListP();
        load(pageData, false);
    }

    public void loadMore() {
        if (pageData.isLastPaged()) {
            // On the last page no request is made, but the view still gets onDataChanged with the
            // current emptiness.
            view.onDataChanged(users.isEmpty());
        } else {
            load(pageData, true);
        }
    }

    private void load(UserListP request, final boolean append) {
        api.getUserListPage(key, request, new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                view.requestDataFinish();
                // A failed answer keeps list and cursor as they were; the reason is shown only
                // when a result exists.
                if (!checkCallbackData(result, false) || !result.isSuccess()) {
                    if (result != null) {
                        view.showToast(result.getError_reason());
                    }
                    view.onDataChanged(users.isEmpty());
                    return;
                }
                if (!append) {
                    users.clear();
                }
                // The answer becomes the cursor, so the next loadMore asks for the page after it.
                pageData = result;
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                view.onDataChanged(users.isEmpty());
            }
        });
    }

    public void invite(User user) {
        view.onRequestStart();
        view.showProgress();
        api.getLiveFight("invite", user.getId(), key, new RequestDataCallback<LiveFight>(this) {
            @Override
            public void dataCallback(LiveFight fight) {
                view.hideProgress();
                // A result that fails checkCallbackData ends here, with the progress already
                // hidden.
                if (!checkCallbackData(fight, true)) {
                    return;
                }
                // Only a successful fight reaches onFightAccepted; any other answer shows its
                // error reason.
                if (fight.isSuccess()) {
                    view.onFightAccepted(fight);
                } else {
                    view.showError(fight.getError_reason());
                }
            }
        });
    }
}
