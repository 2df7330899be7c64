/*
 * Display callbacks that the live-room presenter calls with room data, gift results and errors, on
 * top of the base view contract.
 */
package app.live.room;

import com.app.model.protocol.bean.Room;

import app.view.BaseView;

public interface RoomView extends BaseView {

    void showError(String errorMsg);
    void onActionDone();
    void showLiveNotice(Room room);
    void showFaceAttributes(String attributes);
    void showGiftList(Room room);
    void showGiftFailure(Room room);
}
