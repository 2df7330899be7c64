package videocall;

import com.app.model.protocol.UserListP;

import java.util.List;

/**
 * The 1:1 video screen, told when a list of users to call has loaded.
 */
public interface VideoCallCoreDelegate {
    void onUserListLoaded(UserListP userListP);

    void onUsersLoaded(List userList);
}
