package videocall;

import android.app.Activity;

import com.app.controller.AppController;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the users a video screen loaded as the list the full-screen user pager pages through: it
 * is stored in the router under the screen's name, and "user_list_key" names it.
 */
public final class VideoCallHelper {
    private VideoCallHelper() {
    }

    public static void handleUserListLoaded(Activity activity, UserListP userListP) {
        if (activity == null || activity.isFinishing() || userListP == null || userListP.getUsers() == null) {
            return;
        }
        String key = activity.getClass().getSimpleName();
        AppController controller = AppController.getInstance();
        controller.getRouter().putUser(key, userListP);
        controller.putTempData("user_list_key", key);
    }

    public static void handleUsersLoaded(Activity activity, List userList) {
        if (userList == null) {
            return;
        }
        List<User> users = new ArrayList<>();
        for (Object item : userList) {
            if (item instanceof User) {
                users.add((User) item);
            }
        }
        UserListP userListP = new UserListP();
        userListP.setUsers(users);
        handleUserListLoaded(activity, userListP);
    }
}
