/*
 * Backs the viewer's screen after a broadcast ended. liveParam is the ended room's id,
 * loadRoomInfo fetches that room into room, and follow toggles following its anchor.
 * loadRecommendRooms sends the current recommendList as paging state and keeps the reply, which
 * the adapter reads by position. setLiveParam must come before loadRoomInfo, and follow does
 * nothing until a room has loaded.
 */
package finishlive;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;

import java.util.List;

/** The ended room (its id is the screen's parameter) and a batch of live rooms to go on to. */
public class FinishSeeLivePresenter extends BasePresenter {
    private final FinishSeeLiveView view;
    private String liveParam;
    private Room room;
    /**
     * The batch shown now; null means no batch yet, so the next request asks for the first batch.
     */
    private LiveRoomP recommendList;

    public FinishSeeLivePresenter(FinishSeeLiveView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void setLiveParam(String liveParam) {
        this.liveParam = liveParam;
    }

    public Room getRoom() {
        return room;
    }

    public LiveRoomP getRecommendList() {
        return recommendList;
    }

    public List<Room> getRecommendRooms() {
        return recommendList == null ? null : recommendList.getRooms();
    }

    public Room getRecommendRoom(int position) {
        List<Room> rooms = getRecommendRooms();
        // Returns null when there is no batch or the position falls outside it.
        if (rooms == null || position < 0 || position >= rooms.size()) {
            return null;
        }
        return rooms.get(position);
    }

    public FinishSeeLivePresenter chatAdapter() {
        return this;
    }

    public void enterRoom(LiveRoomP rooms) {
        getRouter().openLiveRoom(rooms);
    }

    public void loadRoomInfo() {
        ServiceLocator.getLiveRoomApi().getRoomInfo(liveParam, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result.isErrorNone()) {
                    room = result;
                    view.bindRoom(result);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Each call asks for the batch after the one shown; past the last batch it starts again. */
    public void loadRecommendRooms() {
        ServiceLocator.getLiveRoomApi().updateLiveRoom(recommendList, new RequestDataCallback<LiveRoomP>() {
            @Override
            public void dataCallback(LiveRoomP result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                boolean empty = result.getRooms() == null || result.getRooms().isEmpty();
                // Worked case: batch 3 is shown and the next reply is empty, so recommendList is
                // reset to null and a second request starts over. If that reply is empty too,
                // recommendList is already null, so the empty reply is kept and the empty view
                // shows instead of another request.
                if (empty && recommendList != null) {
                    recommendList = null;
                    loadRecommendRooms();
                    return;
                }
                recommendList = result;
                view.setEmptyVisible(empty);
            }
        });
    }

    /** Follows the anchor, or unfollows when already following. */
    public void follow() {
        if (room == null) {
            return;
        }
        // Captured before the request, so the reply flips the state the user saw and not a value
        // changed meanwhile.
        final boolean following = room.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    room.setFollowing(!following);
                    view.setFollowSelected(!following);
                }
                // The reply's reason text is shown on success as well as on failure.
                view.showToast(result.getError_reason());
            }
        };
        // setIntAction is sent when already following and setIntStatus otherwise, both with the
        // anchor's user id.
        if (following) {
            ServiceLocator.getMainApi().setIntAction(room.getUser_id(), callback);
        } else {
            ServiceLocator.getMainApi().setIntStatus(room.getUser_id(), callback);
        }
    }
}
