package liveroom;

import app.view.BaseView;

import com.app.model.protocol.bean.Room;

public interface LiveRoomSearchView extends BaseView {
    void showRoom(Room room);

    /**
     * Nothing is live under the searched id.
     */
    void showEmptyState();
}
