/*
 * Looks up a room by the typed keyword, then shows either the room or the empty state when the
 * server reports no success.
 */
package liveroom;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Room;

/**
 * Finds the live room of the user with the given id (user id or super number).
 */
public class LiveRoomSearchPresenter extends BasePresenter {
    private final LiveRoomSearchView view;

    public LiveRoomSearchPresenter(LiveRoomSearchView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void searchRoom(String keyword) {
        view.showProgress();
        ServiceLocator.getLiveRoomApi().getRoomInfo(keyword, new RequestDataCallback<Room>(this) {
            @Override
            public void dataCallback(Room room) {
                // When checkCallbackData rejects the answer, neither the room nor the empty state
                // is shown.
                if (!checkCallbackData(room, true)) {
                    return;
                }
                if (room.isSuccess()) {
                    view.showRoom(room);
                } else {
                    view.showEmptyState();
                }
            }
        });
    }
}
