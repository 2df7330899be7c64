/*
 * Backs the anchor's end-of-live screen. loadRoomData fetches the ended room and remembers its id,
 * and loadDetail then fetches that room's users by contribution into the users list that the
 * adapter reads. loadDetail uses the stored roomId, so it needs loadRoomData first; before that it
 * asks with an empty id. Taps on contributors come back through onItemClick and go on to the view.
 */
package finishlive;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

/** The summary of a broadcast that has just ended: its room and who gave the most. */
public class FinishLivePresenter extends BasePresenter {
    private final DynamicDataSource view;
    private final List<User> users = new ArrayList<>();
    /**
     * Empty until loadRoomData sets it; loadDetail sends whatever is held here.
     */
    private String roomId = "";

    public FinishLivePresenter(DynamicDataSource view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<User> getUserList() {
        return users;
    }

    /** Loads the ended room roomId. */
    public void loadRoomData(String roomId) {
        this.roomId = roomId;
        ServiceLocator.getLiveRoomApi().getRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (!checkCallbackData(room, false)) {
                    return;
                }
                if (room.isSuccess()) {
                    view.bindRoom(room);
                } else {
                    view.showToast(room.getError_reason());
                }
            }
        });
    }

    /** Loads the room's contributors. */
    public void loadDetail() {
        ServiceLocator.getLiveRoomApi().getRoomUsers(roomId, "contribution", new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP result) {
                // A rejected or failed reply leaves the earlier list untouched and skips the view
                // update.
                if (!checkCallbackData(result, false) || !result.isSuccess()) {
                    return;
                }
                users.clear();
                if (result.getUsers() != null) {
                    users.addAll(result.getUsers());
                }
                // Passes true when the list ends up empty, for example when the reply has null
                // users.
                view.setContributeVisible(users.isEmpty());
            }
        });
    }

    public void onItemClick(int position) {
        view.onItemClick(position);
    }
}
