/*
 * Keeps the viewer's current room and relays it to and from the live-room service. enterRoom
 * stores the room, subscribes to six event actions and asks the server to let the viewer in. Chat
 * and follow are single service calls, and leaveRoom drops the subscriptions and tells the server.
 * Events arrive in onDataChanged, where they are converted to beans and, except station gifts and
 * fights, filtered to this room before reaching the view. enterRoom must come first, because chat,
 * follow and the event filters all depend on the room it stores.
 */
package k.i.w.i.m.live.seelive;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** A viewer in a live room: enters and leaves it, chats, follows its anchor and hears its events. */
public class SeeLivePresenter extends BasePresenter implements DataChangeListener {
    /**
     * Actions subscribed in enterRoom. onDataChanged has a branch for each of them.
     */
    private static final String[] EVENTS = {"room_chat", "room_update", "room_rank", "room_close", "station_gift", "fight"};

    public interface SeeLiveView extends BaseView {
        /**
         * Called with the server's room after a successful enter, whatever its status or
         * watch_status.
         */
        void onRoomEntered(Room room);

        void onChatHistory(List<RoomChat> messages);

        /**
         * Called only with a non-empty list of chats whose room id matches this room.
         */
        void onMessagesAdded(List<RoomChat> messages);

        void onStationGift(Gift gift);

        void onRoomRankUpdated(RoomRank rank);

        /** The viewer was put out of the room (watch_status 1 blocked, 2 kicked). */
        void onPutOut(Room room);

        /** The anchor ended the broadcast. */
        void onLiveClosed();

        void onFollowed(boolean following);

        /** A PK event of the room's anchor ("accept", "start", "punish", "end", "score", "rank"...). */
        void onFight(String action, LiveFight fight);
    }

    private final SeeLiveView view;
    private final Gson gson = new Gson();
    /**
     * The room given to enterRoom, replaced by the server's copy after a successful enter. It is
     * null before enterRoom.
     */
    private Room room;

    public SeeLivePresenter(SeeLiveView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public Room getRoom() {
        return room;
    }

    public String getRoomId() {
        // Empty before enterRoom, so id filters compare against an empty string until then.
        return room == null ? "" : room.getId();
    }

    public void enterRoom(Room room) {
        this.room = room;
        // Subscribing comes before the enter request, so events that arrive while the reply is
        // pending still reach onDataChanged.
        for (String action : EVENTS) {
            AppEventTracker.getInstance().register(SeeLivePresenter.class, action, false, this);
        }
        // The room id must be numeric, or parseInt throws before any request is made.
        ServiceLocator.getLiveRoomApi().enterRoom(Integer.parseInt(room.getId()), "live", new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                // A reply the server marks as failed shows its reason and leaves the stored room
                // as the one that was passed in.
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // From here on, ids, status and the following flag come from the server's copy.
                SeeLivePresenter.this.room = result;
                view.onRoomEntered(result);
                // History loads only when the room's status is 1 and watch_status is 0. A viewer
                // who is put out gets none.
                if (result.getStatus() == 1 && result.getWatch_status() == 0) {
                    loadChatHistory();
                }
            }
        });
    }

    private void loadChatHistory() {
        ServiceLocator.getLiveRoomApi().getRoomChatList(getRoomId(), new RequestDataCallback<RoomChatListP>() {
            @Override
            public void dataCallback(RoomChatListP result) {
                if (result != null && result.isSuccess() && result.getRoom_chats() != null) {
                    view.onChatHistory(result.getRoom_chats());
                }
            }
        });
    }

    public void sendChat(boolean text, String content) {
        // Text goes as "chat" and anything else as "emoticon". Success is silent, and only a
        // failure with a non-empty reason is shown.
        ServiceLocator.getLiveRoomApi().sendRoomMessage(text ? "chat" : "emoticon", getRoomId(), content, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result != null && !result.isSuccess() && !TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Follows the anchor through the app's follow call. */
    public void follow() {
        // With no room stored there is no anchor, so the call is skipped.
        if (room == null) {
            return;
        }
        ServiceLocator.getMainApi().setIntStatus(room.getUser_id(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The stored room is marked as followed before the view is told.
                    room.setFollowing(true);
                    view.onFollowed(true);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Leaves the room on the server and stops hearing its events. */
    public void leaveRoom() {
        // Unsubscribing comes first, so no room event reaches the view once leaving starts. The
        // reply to the server's leave call is not handled.
        AppEventTracker.getInstance().unregister(SeeLivePresenter.class);
        if (room != null) {
            ServiceLocator.getLiveRoomApi().leaveRoom(Integer.parseInt(room.getId()), new RequestDataCallback<BaseProtocol>() {
            });
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the presenter runs the same leave path as leaveRoom.
        leaveRoom();
    }

    @Override
    public void onDataChanged(String action, List data) {
        // room_close is checked before the empty-data guard. The view hears of the close when
        // there is no data, or when the first item's id matches this room.
        if ("room_close".equals(action)) {
            if (data == null || data.isEmpty() || TextUtils.equals(parse(data.get(0), Room.class).getId(), getRoomId())) {
                view.onLiveClosed();
            }
            return;
        }
        // Every other action needs at least one item.
        if (data == null || data.isEmpty()) {
            return;
        }
        switch (action) {
            case "room_chat":
                // Chats for other rooms are dropped. A batch holding none for this room causes no
                // callback.
                List<RoomChat> chats = new ArrayList<>();
                for (Object item : data) {
                    RoomChat chat = parse(item, RoomChat.class);
                    if (TextUtils.equals(chat.getRoom_id(), getRoomId())) {
                        chats.add(chat);
                    }
                }
                if (!chats.isEmpty()) {
                    view.onMessagesAdded(chats);
                }
                break;
            case "room_update":
                // room_update, room_rank, station_gift and fight read only the first item.
                Room update = parse(data.get(0), Room.class);
                if (!TextUtils.equals(update.getId(), getRoomId())) {
                    break;
                }
                // Status 2 wins: a closed room is reported as closed even if its watch_status is
                // also non-zero.
                if (update.getStatus() == 2) {
                    view.onLiveClosed();
                } else if (update.getWatch_status() != 0) {
                    view.onPutOut(update);
                }
                break;
            case "room_rank":
                RoomRank rank = parse(data.get(0), RoomRank.class);
                if (TextUtils.equals(rank.getRoom_id(), getRoomId())) {
                    view.onRoomRankUpdated(rank);
                }
                break;
            case "station_gift":
                // Station gifts go to the view without a room check.
                view.onStationGift(parse(data.get(0), Gift.class));
                break;
            case "fight":
                LiveFight fight = parse(data.get(0), LiveFight.class);
                // Fights are not filtered by room either. A null action becomes an empty string,
                // so the view's switch on it can't throw.
                view.onFight(fight.getAction() == null ? "" : fight.getAction(), fight);
                break;
            default:
                break;
        }
    }

    private <T> T parse(Object item, Class<T> type) {
        // Items already of the target type are returned cast. Anything else is turned into a Gson
        // JSON tree and then read as that type.
        return type.isInstance(item) ? type.cast(item) : gson.fromJson(gson.toJsonTree(item), type);
    }
}
