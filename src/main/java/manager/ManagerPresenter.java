/*
 * Holds one list of users for one type at a time. loadList replaces the list with the server's
 * copy. removeUser asks the server to undo the role or the mute and drops the user locally only
 * after success. After each change the view is told whether the list is now empty. getUsers hands
 * out the same list that ManagerAdapter reads.
 */
package manager;

import app.api.LiveRoomApi;
import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A room's managers ("manger") or muted users ("banned"), loaded whole, and the anchor's removal
 * of an entry (taking away the manager role, or lifting the mute).
 */
public class ManagerPresenter extends BasePresenter {
    /**
     * This exact string is sent as the type to getUserList, and anything other than TYPE_BANNED
     * selects the manager removal.
     */
    public static final String TYPE_MANAGER = "manger";
    public static final String TYPE_BANNED = "banned";

    private final ManagerView view;
    private final LiveRoomApi api;
    private final List<User> users = new ArrayList<>();

    public ManagerPresenter(ManagerView view) {
        this.view = view;
        this.api = ServiceLocator.getLiveRoomApi();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    /**
     * A rejected answer keeps the old list and reports its emptiness. A server error shows a toast
     * and keeps the old list. Success replaces the list, and null users leave it empty.
     */
    public void loadList(String roomId, final String type) {
        api.getUserList(roomId, type, new UserListP(), new RequestDataCallback<UserListP>(this) {
            @Override
            public void dataCallback(UserListP result) {
                if (!checkCallbackData(result, false)) {
                    view.showEmptyState(users.isEmpty());
                    return;
                }
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                } else {
                    users.clear();
                    if (result.getUsers() != null) {
                        users.addAll(result.getUsers());
                    }
                }
                view.showEmptyState(users.isEmpty());
            }
        });
    }

    public void removeUser(String roomId, String type, final User user) {
        // For example "banned" sends "cancel_banned", while "manger" or any other type sends
        // "cancel_manger".
        String action = TYPE_BANNED.equals(type) ? "cancel_banned" : "cancel_manger";
        api.sendRoomMessage(action, roomId, String.valueOf(user.getId()), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The user passed in came from this list, so the same object is the one
                    // removed.
                    users.remove(user);
                    view.showEmptyState(users.isEmpty());
                }
                // The server's error_reason is shown whether or not the removal succeeded.
                view.showToast(result.getError_reason());
            }
        });
    }
}
