/*
 * Fetches users through searchUsers from the url set on the base class and keeps every loaded page
 * in one list, which the adapter reads by position. refreshData starts from a new UserListP and
 * replaces the list. loadMore passes the last reply back as the paging cursor and appends. The
 * loading flag drops calls while a request runs. Picking and sharing are inherited, and the view
 * is told to update its counter or close.
 */
package shareusers;

import app.api.ServiceLocator;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import shareselect.ShareTargetPresenter;

/**
 * Share targets listed page by page from the tab's url.
 */
public class SelectUsersPresenter extends ShareTargetPresenter {
    private final SelectUsersView view;
    /**
     * Returned as it stands by getUsers and read by position through the target getters.
     */
    private final List<User> users = new ArrayList<>();
    /**
     * The last successful reply, which is passed back as the cursor for the next page; null until
     * the first load succeeds.
     */
    private UserListP lastPage;
    private boolean loading;

    public SelectUsersPresenter(SelectUsersView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public int getTargetCount() {
        return users.size();
    }

    @Override
    public int getTargetId(int position) {
        return users.get(position).getId();
    }

    @Override
    public String getTargetAvatar(int position) {
        return users.get(position).getAvatar_url();
    }

    @Override
    public String getTargetName(int position) {
        return users.get(position).getShowName();
    }

    public void refreshData() {
        load(null);
    }

    public void loadMore() {
        // Without a cursor, or after the server marked the last page, the view is only told to end
        // its loading state.
        if (lastPage == null || lastPage.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        load(lastPage);
    }

    private void load(final UserListP page) {
        if (loading) {
            return;
        }
        loading = true;
        // A null page means the first page, requested with a new empty UserListP.
        ServiceLocator.getUserDynamicApi().searchUsers(getUrl(), page == null ? new UserListP() : page,
                new RequestDataCallback<UserListP>() {
                    @Override
                    public void dataCallback(UserListP result) {
                        // Cleared before the reply is checked, so any outcome allows the next
                        // load.
                        loading = false;
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (!result.isErrorNone()) {
                            view.showToast(result.getError_reason());
                            view.requestDataFinish();
                            return;
                        }
                        lastPage = result;
                        // A refresh replaces the list and a further page appends to it.
                        if (page == null) {
                            users.clear();
                        }
                        if (result.getUsers() != null) {
                            users.addAll(result.getUsers());
                        }
                        // Reported after each successful load, also when the page brought no
                        // users.
                        view.updateEmptyView(users.isEmpty());
                    }
                });
    }

    public void share() {
        shareSelected();
    }

    @Override
    protected void onSelectionChanged() {
        view.onRightClick();
    }

    @Override
    protected void onShared() {
        view.finishActivity();
    }
}
