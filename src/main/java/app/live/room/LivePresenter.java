/*
 * Presenter for a live room that fetches room and gift data through the service locator's APIs and
 * passes the results to a RoomView. loadRoom stores the room it receives, and loadRoomGift reads
 * that stored room for its request parameters and gift version code, so gift loading depends on a
 * room having loaded first. closeRoom changes a status and reloads the room on success.
 */
package app.live.room;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.image.BaseUserActivity;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.bean.Room;

import anchor.Anchor;
import app.view.BaseView;
import listener.ActionListener;

public class LivePresenter extends BaseUserActivity implements ActionListener {

    public RoomView view;
    public Room room;
    public Anchor anchor;

    /**
     * The anchor is fetched from the router once here and kept for getAnchorImp.
     */
    public LivePresenter(RoomView view) {
        this.view = view;
        anchor = ServiceLocator.getRouter().getAnchor();
        unregisterListener(this);
    }

    public void loadRoom() {
        ServiceLocator.getLiveRoomApi().requestRoom(new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room object) {
                if (checkCallbackData(object, true)) {
                    // Only a successful response replaces the stored room; error code -301 goes to
                    // showError, and any other error is shown as a toast.
                    if (object.getError() == CoreProtocol.ERROR_NONE) {
                        room = object;
                        // The live notice is shown only when its text is non-empty, while face
                        // attributes are passed on for every successful response.
                        if(!TextUtils.isEmpty(object.getLive_notice()))
                            view.showLiveNotice(object);
                        view.showFaceAttributes(object.getFace_attributes());
                    } else if (object.getError_code() == -301) {
                        view.showError(object.getError_reason());
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void loadRoomGift() {
        // Before any room has loaded, both parameters stay empty strings; for example, a gift
        // request made first sends "" and "".
        String attributes = "";
        String prove = "";
        if (room != null) {
            attributes = room.getFace_attributes();
            prove = room.getPoster_url();
        }
        ServiceLocator.getLiveRoomApi().requestRoomGift(attributes, prove,
                new RequestDataCallback<Room>() {
                    @Override
                    public void dataCallback(Room object) {
                        if (checkCallbackData(object, true)) {
                            if (object.getError() == CoreProtocol.ERROR_NONE) {
                                // The gift response takes the version code of the last loaded
                                // room, if one has loaded.
                                if (room != null) {
                                    object.setGift_version_code(room.getGift_version_code());
                                }
                                view.showGiftList(object);
                            } else {
                                view.showToast(object.getError_reason());
                                view.showGiftFailure(object);
                            }
                        }
                    }
                });
    }

    public Anchor getAnchorImp() {
        return anchor;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    public void closeRoom() {
        ServiceLocator.getChatDialogApi().changeStatus("close", new RequestDataCallback<BaseProtocol>( this) {
            @Override
            public void dataCallback(BaseProtocol object) {
                // The progress indicator is hidden before the response is checked, so it clears on
                // both success and error.
                view.hideProgress();
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        // A successful close triggers a fresh loadRoom, which updates the stored
                        // room.
                        loadRoom();
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void requestEmptyRoom() {
        // Sends an empty request with a null callback, so no response reaches the view.
        ServiceLocator.getLiveRoomApi().sendRoomRequest("",null);

    }

    @Override
    public boolean onAction(Object data) {
        view.onActionDone();
        return true;
    }

    @Override
    public void onCancel(Object data) {
        view.onActionDone();
    }
}
