/*
 * Runs one voice-room session for a LantaRenView. enterRoom registers for two push actions, then
 * asks the server to let the user in. Only after success does it mark the session as inside and
 * load the room and its earlier chat. While inside is true, loaded rooms and matching pushes reach
 * the view through onRoomLoaded and onMessagesAdded. The inside and leaving flags handle an exit
 * requested while the enter call is still pending. Seat, mic, chat, setting and gift calls change
 * no local state and report only failures, as toasts.
 */
package com.module.hy.voiceroom;

import android.text.TextUtils;

import app.api.LantaRenApi;
import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The user inside a voice room: enters and leaves it, takes and leaves a seat, mutes the mic, chats, changes its settings. */
public class LantaRenPresenter extends BasePresenter implements DataChangeListener {
    /**
     * The push actions this presenter registers for. onDataChanged treats "voice_room" as a change
     * to a room and any other registered action as chat messages.
     */
    private static final String[] EVENTS = {"voice_room", "voice_room_chat"};

    public interface LantaRenView extends BaseView {
        void onRoomLoaded(VoiceRoom room);

        void onMessagesAdded(List<RoomChat> messages);

        /** The family's room was found: the user enters it. */
        void enterRoom(int roomId);

        /** The room could not be entered or the user left it. */
        void onRoomLeft(VoiceRoom room);
    }

    private final LantaRenView view;
    private final LantaRenApi api = ServiceLocator.getLantaRenApi();
    private final Gson gson = new Gson();
    /**
     * Set by enterRoom, and sent with every later server call of this session.
     */
    private int roomId;
    /**
     * The last successful room reply. It stays null until the first load after entering.
     */
    private VoiceRoom room;
    /**
     * True from a successful enter until exitRoom. Room replies and pushes are dropped while it is
     * false.
     */
    private boolean inside;
    /**
     * Set by exitRoom and cleared by enterRoom. It tells a pending enter callback to exit instead
     * of loading.
     */
    private boolean leaving;

    public LantaRenPresenter(LantaRenView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public VoiceRoom getRoom() {
        return room;
    }

    public void enterRoom(int roomId) {
        this.roomId = roomId;
        // Cleared so that an exit from an earlier session does not cancel this enter.
        leaving = false;
        // Registration happens before the request, but onDataChanged drops every push until inside
        // becomes true.
        for (String action : EVENTS) {
            AppEventTracker.getInstance().register(LantaRenPresenter.class, action, false, this);
        }
        api.enterRoom(roomId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result == null || !result.isSuccess()) {
                    view.showToast(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    // Unregistering by class removes both actions. onRoomLeft(null) tells the view
                    // there is no room name to show.
                    AppEventTracker.getInstance().unregister(LantaRenPresenter.class);
                    view.onRoomLeft(null);
                    return;
                }
                inside = true;
                // Example: the user taps exit while the enter call is pending. exitRoom
                // unregisters, sets leaving and returns, because inside is still false. When the
                // enter then succeeds, inside becomes true and leaving is true, so exitRoom runs
                // again, sends the exit call and reports onRoomLeft.
                if (leaving) {
                    exitRoom();
                    return;
                }
                loadRoom();
                // The earlier chat is fetched alongside the room itself. The two callbacks can
                // arrive in either order.
                api.fetchRoomChat(String.valueOf(roomId), new RequestDataCallback<RoomChatListP>() {
                    @Override
                    public void dataCallback(RoomChatListP chats) {
                        if (chats != null && chats.isSuccess() && chats.getRoom_chats() != null) {
                            view.onMessagesAdded(chats.getRoom_chats());
                        }
                    }
                });
            }
        });
    }

    /** The family's voice room: the server finds it, or opens it for the family's patriarch or an elder. */
    public void findFamilyRoom(int familyId) {
        // This does not enter the room. The found id goes to the view, which calls enterRoom
        // itself.
        api.fetchRoomBase(familyId, "family", new RequestDataCallback<VoiceRoomBaseP>() {
            @Override
            public void dataCallback(VoiceRoomBaseP result) {
                if (result == null || !result.isSuccess()) {
                    view.showToast(result == null ? "网络异常，请稍后再试" : result.getError_reason());
                    view.onRoomLeft(null);
                } else {
                    view.enterRoom(Integer.parseInt(result.getId()));
                }
            }
        });
    }

    public void loadRoom() {
        // The reply is used only if it passes checkCallbackData, succeeds and arrives while still
        // inside. A load that answers after exitRoom therefore cannot refill the screen.
        api.fetchLantaRen(roomId, "", new RequestDataCallback<VoiceRoom>() {
            @Override
            public void dataCallback(VoiceRoom result) {
                if (checkCallbackData(result, false) && result.isSuccess() && inside) {
                    room = result;
                    view.onRoomLoaded(result);
                }
            }
        });
    }

    /** The seat the user sits on, or null. */
    public SeatUser getMySeat() {
        if (room == null || room.getSeats() == null) {
            return null;
        }
        // Matches the current user's id, parsed from runtime data, against each seat's user_id.
        // The first match wins.
        int me = Integer.parseInt(BaseRuntimeData.getInstance().getUserId());
        for (SeatUser seat : room.getSeats()) {
            if (seat.getUser_id() == me) {
                return seat;
            }
        }
        return null;
    }

    public void takeSeat(int number) {
        api.changeRoomSeat(roomId, number, "", toastOnFailure());
    }

    public void leaveSeat() {
        SeatUser seat = getMySeat();
        if (seat != null) {
            api.leaveRoomSeat(roomId, seat.getNumber(), toastOnFailure());
        }
    }

    public void setMicMuted(boolean muted) {
        // muted true sends 1 and false sends 0.
        api.muteRoomSeat(roomId, muted ? 1 : 0, toastOnFailure());
    }

    public void sendMessage(String content, boolean barrage) {
        // barrage true sends the type "barrage", and false sends "chat". A null reply is ignored.
        api.sendBarrage(String.valueOf(roomId), content, barrage ? "barrage" : "chat", new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage result) {
                if (result != null && !result.isSuccess()) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Lets the family's tourists in, or no longer. */
    public void toggleTouristMode() {
        // Sends the opposite of the last loaded tourist_mode: 1 when it is off, 0 when it is on.
        // It needs a loaded room; the settings sheet only opens once one exists.
        api.setRoomVisibility(roomId, room.isTourist_mode() ? 0 : 1, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, false)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Saves one of the room's settings ("name", "mode"); the room's event brings it back to the screen. */
    public void saveSetting(String key, String value) {
        api.fetchRoomWithClass(roomId, key, value, VoiceRoomBaseP.class, new RequestDataCallback<VoiceRoomBaseP>() {
            @Override
            public void dataCallback(VoiceRoomBaseP result) {
                if (checkCallbackData(result, false)) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /** Sends the gift to the users of the chosen seats (user ids joined by commas). */
    public void sendGift(Gift gift, String userIds) {
        // The count sent is never below 1: a gift whose num is 0 goes out as 1.
        ServiceLocator.getGiftApi().sendGift("full_voice_room", userIds, gift.getId(), Math.max(gift.getNum(), 1),
                String.valueOf(roomId), "", "voice_room", new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        if (result != null && !result.isSuccess() && !TextUtils.isEmpty(result.getError_reason())) {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    public void exitRoom() {
        // Unregistering and setting leaving come first, so pushes stop even if the user was never
        // inside.
        AppEventTracker.getInstance().unregister(LantaRenPresenter.class);
        leaving = true;
        if (!inside) {
            return;
        }
        // inside is cleared before the request, so a second call, such as onDestroy after the exit
        // button, sends no second exit.
        inside = false;
        api.exitRoomSeat(roomId, 0, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                // The view is told the user left whatever the reply, including null.
                view.onRoomLeft(room);
            }
        });
    }

    @Override
    public void onDestroy() {
        exitRoom();
    }

    @Override
    public void onDataChanged(String action, List data) {
        if (data == null || data.isEmpty() || !inside) {
            return;
        }
        if ("voice_room".equals(action)) {
            // Only the first element is read. It triggers a reload only when its id is this
            // room's.
            if (parse(data.get(0), VoiceRoom.class).getId() == roomId) {
                loadRoom();
            }
            return;
        }
        List<RoomChat> chats = new ArrayList<>();
        for (Object item : data) {
            RoomChat chat = parse(item, RoomChat.class);
            // Chat items are kept only if their room_id, compared as a string, equals this room's
            // id.
            if (TextUtils.equals(chat.getRoom_id(), String.valueOf(roomId))) {
                chats.add(chat);
            }
        }
        if (!chats.isEmpty()) {
            view.onMessagesAdded(chats);
        }
    }

    private RequestDataCallback<BaseProtocol> toastOnFailure() {
        return new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result != null && !result.isSuccess()) {
                    view.showToast(result.getError_reason());
                }
            }
        };
    }

    private <T> T parse(Object item, Class<T> type) {
        // Pushed items may already be of the wanted type. Anything else is converted through a
        // Gson JSON tree, so maps of the same fields become typed objects.
        return type.isInstance(item) ? type.cast(item) : gson.fromJson(gson.toJsonTree(item), type);
    }
}
