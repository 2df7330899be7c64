package shareselect;

import app.view.BaseView;

import com.app.model.protocol.UserListP;

public interface ShareView extends BaseView {
    /** The share-target tabs; null when they could not be loaded. */
    void onUserListLoaded(UserListP userListP);
}
