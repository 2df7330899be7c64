/*
 * Drives a user's dynamics screen on top of DynamicDataSource. List loads, refreshes and paging,
 * along with follow, block and report, go to the base class. Its list-change and like hooks become
 * calls on the UserDynamicView. loadUser only stores the id that sayHi later sends, so it has to
 * run before sayHi. Chat and profile openings are handed to the router.
 */
package dynamicfeed;

import app.dynamic.adapter.DynamicDataSource;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

/**
 * Presenter of a user's dynamics screen: the list, greeting (accost) the user, chat, and the
 * per-dynamic menu actions.
 */
public class UserDynamicPresenter extends DynamicDataSource {
    private final UserDynamicView view;

    public UserDynamicPresenter(UserDynamicView view) {
        super(view);
        this.view = view;
    }

    @Override
    protected void onListChanged(int position) {
        // The view gets whether the list is now empty along with the changed position, so it can
        // switch to its empty state.
        view.onDataChanged(getDynamicList().isEmpty(), position);
    }

    @Override
    protected void onLiked(int position) {
        // Only the like case reaches this hook, so the first argument is always true here.
        view.showLikeAnimation(true, position);
    }

    public void loadUser(int userId) {
        // Assigns the inherited userId field; nothing is loaded at this point.
        this.userId = userId;
    }

    public Dynamic getItem(int position) {
        return getDynamic(position);
    }

    public BaseProtocol getPageData() {
        return getDataSource();
    }

    public void loadData() {
        refreshData();
    }

    public void loadMore() {
        loadMoreData();
    }

    public void resetCache() {
        refreshAfterChange();
    }

    public void showMoreMenu(int position) {
        Dynamic dynamic = getDynamic(position);
        // The menu is skipped when no dynamic, or a dynamic with no user, is found at that
        // position.
        if (dynamic != null && dynamic.getUser() != null) {
            view.showMoreMenu(dynamic);
        }
    }

    /** Greets (accosts) the user whose dynamics are shown. */
    public void sayHi() {
        api.fetchRingByCode("user_dynamic", userId, new RequestDataCallback<Ring>(this) {
            @Override
            public void dataCallback(Ring ring) {
                // The error reason is shown only when checkCallbackData accepts the reply; the
                // ring is not used in any other way.
                if (checkCallbackData(ring, true)) {
                    view.showToast(ring.getError_reason());
                }
            }
        });
    }

    public void reportDynamic(String dynamicId, String userId) {
        report(dynamicId, userId);
    }

    public void toggleFollow(User user) {
        changeFollow(user);
    }

    public void toggleBlack(User user) {
        changeBlack(user);
    }

    /** Chat and profile openings go through this presenter. */
    public UserDynamicPresenter getChatPresenter() {
        // Returns itself, so callers reach openChat and showUserInfo on the same presenter.
        return this;
    }

    public void openChat(UserForm form) {
        getRouter().openChat(form);
    }

    public void showUserInfo(int userId) {
        getRouter().openUserDetail(userId);
    }
}
