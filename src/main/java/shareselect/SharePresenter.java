/*
 * Asks the friend-list api each time loadUserList is called and reports to the ShareView through
 * one callback for both outcomes: the reply on success, or null on any failure.
 */
package shareselect;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

/**
 * Loads the tabs of the share-target picker (recent contacts, friends...).
 */
public class SharePresenter extends BaseUserActivity {
    private final ShareView view;

    public SharePresenter(ShareView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadUserList() {
        ServiceLocator.getUserDynamicApi().getFriendList(new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP userListP) {
                // A reply that fails the base check still reaches the view as null, so the view
                // hears back on every outcome.
                if (!checkCallbackData(userListP, true)) {
                    view.onUserListLoaded(null);
                    return;
                }
                if (userListP.isErrorNone()) {
                    view.onUserListLoaded(userListP);
                } else {
                    // On a server-side error the reason is shown as a toast before the null result
                    // is passed on.
                    view.showToast(userListP.getError_reason());
                    view.onUserListLoaded(null);
                }
            }
        });
    }
}
