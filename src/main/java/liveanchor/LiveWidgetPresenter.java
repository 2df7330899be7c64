/*
 * attachRoom must run first: it sets the room and roomId, registers for the room's events only
 * once, and starts four loads whose answers go to the view. Server events arrive in onDataChanged,
 * are converted to beans and dispatched to LiveWidgetView. fight events go through onFight, which
 * moves fightPhase. Outgoing chat and control actions go through sendRoomAction or fightAction,
 * both sent with roomId, and a failed answer is shown as a toast. release, also run from
 * onDestroy, unregisters the events and marks the room as not live.
 */
package liveanchor;

import android.text.TextUtils;

import app.api.ServiceLocator;
import app.event.AppEventTracker;
import app.event.DataChangeListener;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.util.SPManager;
import com.bravatro.giftview.GiftView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import anchor.Anchor;
import fight.FightPhase;
import liveapi.LiveApiKiwi;
import pk.PkPresenter;
import rtc.RtcEngineHelper;

/**
 * The anchor's own live room: loads what the room shows, turns the server's room events into the
 * view's callbacks, and keeps the PK state. A PK goes IDLE, then INVITING (this anchor asked) or
 * INVITED (the other asked), FIGHTING once it is accepted and the streams connect, SETTLING while
 * its timed round runs, PUNISHMENT after the result, and IDLE again when it ends.
 */
public class LiveWidgetPresenter extends BasePresenter implements PkPresenter, DataChangeListener {
    /**
     * onDataChanged switches on these same names, so a name added here needs a case there or it is
     * ignored.
     */
    private static final String[] EVENTS = {"room_chat", "room_message", "room_barrage", "room_enter", "room_notice",
            "room_update", "room_rank", "room_close", "station_gift", "rectify_start", "rectify_end", "live_user",
            "level_upgrade", "air_drop", "air_drop_activities", "fight", "dialog"};

    private final LiveWidgetView view;
    private final Gson gson = new Gson();
    /**
     * Changed only through setFightPhase, which skips repeats so the view hears each change once.
     */
    private final FightPhase fightPhase = new FightPhase();
    private Room room;
    /**
     * Starts empty and is set by attachRoom; every room request sends it.
     */
    private String roomId = "";
    /**
     * The PK last received from an event or a fightAction answer. It is kept when the phase
     * returns to IDLE, which is why isAnchor also checks the phase.
     */
    private LiveFight currentFight;
    private Anchor anchor;
    /**
     * Guards registration so a second attachRoom does not register the events twice; release
     * clears it.
     */
    private boolean attached;

    public LiveWidgetPresenter(LiveWidgetView view) {
        this.view = view;
        // The anchor is taken once, when the presenter is built.
        anchor = ServiceLocator.getRouter().getAnchor();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /** Starts the room: it is marked live, its events are followed and what it shows is loaded. */
    public void attachRoom(Room room) {
        this.room = room;
        // A null id becomes the empty string.
        roomId = room.getId() == null ? "" : room.getId();
        getApi().setRoomStatus(roomId, true);
        if (!attached) {
            attached = true;
            for (String action : EVENTS) {
                AppEventTracker.getInstance().register(LiveWidgetPresenter.class, action, false, this);
            }
        }
        loadChatHistory();
        loadBanners();
        loadWishBanners();
        refreshRoom();
    }

    public Room getRoom() {
        return room;
    }

    public String getRoomId() {
        return roomId;
    }

    public LiveApiKiwi getApi() {
        return LiveApiKiwi.getInstance();
    }

    /** The beauty camera behind the broadcast, or null without one. */
    public Anchor getAnchorImp() {
        return anchor;
    }

    /** True while this anchor is in a PK with another anchor. */
    public boolean isAnchor() {
        // Example: with a fight held but the phase at INVITING this returns false; only FIGHTING,
        // SETTLING or PUNISHMENT count.
        int phase = fightPhase.getPhase();
        return currentFight != null && (phase == FightPhase.FIGHTING || phase == FightPhase.SETTLING
                || phase == FightPhase.PUNISHMENT);
    }

    @Override
    public FightPhase getFightPhase() {
        return fightPhase;
    }

    @Override
    public LiveFight getCurrentFight() {
        return currentFight;
    }

    public void setPkFight(LiveFight fight) {
        currentFight = fight;
    }

    public void setFightPhase(int phase) {
        // A repeated phase returns early, so two accept events notify the view only once.
        if (fightPhase.getPhase() == phase) {
            return;
        }
        fightPhase.setPhase(phase);
        view.onFightStateChanged(phase);
    }

    public void refreshRoom() {
        ServiceLocator.getLiveRoomApi().getRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                // A failed answer shows its reason and stops. A successful one reaches the view as
                // both loaded and updated, and then the back state is refreshed.
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                view.onRoomLoaded(result);
                view.onRoomUpdated(result);
                view.onBackStateChanged();
            }
        });
    }

    public void loadGifts() {
        GiftView.preload("live");
    }

    private void loadChatHistory() {
        ServiceLocator.getLiveRoomApi().getRoomChatList(roomId, new RequestDataCallback<RoomChatListP>() {
            @Override
            public void dataCallback(RoomChatListP result) {
                if (result != null && result.isSuccess() && result.getRoom_chats() != null) {
                    view.onChatHistory(result.getRoom_chats());
                }
            }
        });
    }

    private void loadBanners() {
        ServiceLocator.getApiService().fetchBanners("live_room", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP result) {
                if (result != null && result.isSuccess()) {
                    view.onBannersLoaded(result.getBanners());
                }
            }
        });
    }

    private void loadWishBanners() {
        // Uses the room owner's id, so room must already be set, as attachRoom does before calling
        // this.
        ServiceLocator.getLiveRoomApi().getWishDetail(String.valueOf(room.getUser_id()), "banner", new RequestDataCallback<WishP>() {
            @Override
            public void dataCallback(WishP result) {
                if (result == null || !result.isSuccess()) {
                    return;
                }
                view.onWishBanners(result.getWish_banners());
                // The tip is shown after the banners are passed on, when the wish list is null or
                // empty.
                if (result.getWishes() == null || result.getWishes().isEmpty()) {
                    view.showWishTip();
                }
            }
        });
    }

    /**
     * Two independent requests; each non-null answer goes to the view in whatever order it
     * arrives.
     */
    public void loadAirDrop() {
        ServiceLocator.getMainApi().fetchAirDrop(roomId, new RequestDataCallback<AirDrop>() {
            @Override
            public void dataCallback(AirDrop result) {
                if (result != null) {
                    view.onAirDrop(result);
                }
            }
        });
        ServiceLocator.getMainApi().fetchAirDropActivities("room", roomId, new RequestDataCallback<AirDropActivities>() {
            @Override
            public void dataCallback(AirDropActivities result) {
                if (result != null) {
                    view.onAirDropActivities(result);
                }
            }
        });
    }

    public void collectAirDrop(String type, String targetId, String id) {
        ServiceLocator.getMainApi().fetchAirDropList(type, targetId, id, new RequestDataCallback<AirDropListP>() {
            @Override
            public void dataCallback(AirDropListP result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                // The reason is shown whether or not collecting succeeded; on success the air
                // drops are fetched again so the view shows the new state.
                view.showToast(result.getError_reason());
                if (result.isSuccess()) {
                    loadAirDrop();
                }
            }
        });
    }

    public void openAirDropActivity(AirDropActivities activities) {
        if (activities != null && !TextUtils.isEmpty(activities.getClick_url())) {
            openWeex(activities.getClick_url());
        }
    }

    public void sendChat(boolean text, String content) {
        sendRoomAction(text ? "chat" : "emoticon", content);
    }

    /** Taps on the video count as likes of the room. */
    public void switchVideo(int likes) {
        sendRoomAction("like", String.valueOf(likes));
    }

    public void reportStatus(String status) {
        sendRoomAction("live_status", status);
    }

    /** Sends the video engine's statuses of this broadcast to the server. */
    public void reportAgoraLog(String roomId) {
        // The roomId argument, not the field, names the room; nothing is sent when the engine has
        // no log.
        String log = RtcEngineHelper.getInstance().getLog();
        if (!TextUtils.isEmpty(log)) {
            ServiceLocator.getLiveRoomApi().sendRoomMessage("agora_log", roomId, log, new RequestDataCallback<BaseProtocol>() {
            });
        }
    }

    public void stopAgoraLog(String roomId) {
        RtcEngineHelper.getInstance().clearLog();
    }

    public void sendWishGift(String source, String sendType, String receiverId, String giftId, Integer count, String roomId) {
        // A null count sends 1 and an empty sendType sends "wish"; only a failed answer is shown.
        ServiceLocator.getGiftApi().sendGiftCombo("room", roomId, receiverId, giftId, count == null ? 1 : count,
                TextUtils.isEmpty(sendType) ? "wish" : sendType, source, new RequestDataCallback<Gift>() {
                    @Override
                    public void dataCallback(Gift result) {
                        if (checkCallbackData(result, false) && !result.isSuccess()) {
                            view.showToast(result.getError_reason());
                        }
                    }
                });
    }

    /** Turns the PK entrance on (1) or off (0). */
    public void updatePkSwitch(final int open) {
        ServiceLocator.getLiveRoomApi().sendRoomMessage("pk_switch", roomId, String.valueOf(open), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                // On success the view gets a LiveUser holding only the new fight_status, through
                // the same callback the live_user event uses.
                LiveUser user = new LiveUser();
                user.setFight_status(open);
                view.onUserStatus(user);
            }
        });
    }

    public void setOtherMic(boolean mute) {
        // Nothing is sent without a current fight, because the fight id names the target.
        if (currentFight != null) {
            sendRoomAction(mute ? "close_other_mic" : "open_other_mic", String.valueOf(currentFight.getFight_id()));
        }
    }

    public void cancelPk() {
        // Without a known fight the server has nothing to cancel, so only the local phase is reset
        // to IDLE.
        if (currentFight == null) {
            setFightPhase(FightPhase.IDLE);
            return;
        }
        fightAction("cancel", currentFight.getFight_id());
    }

    /** Answers an invitation: 1 accepts, 0 refuses. */
    public void respondInvite(int fightId, int accept) {
        fightAction(accept == 1 ? "accept" : "refuse", fightId);
    }

    /** Asks the anchor of otherRoomId for a PK of the given kind ("once_more" after a PK). */
    public void inviteAgain(int otherRoomId, String kind) {
        // The other room's id is sent in the fight-id slot.
        fightAction(kind, otherRoomId);
    }

    /**
     * Shared by cancel, accept, refuse and invites. On success, cancel or refuse gives IDLE,
     * accept stores the fight and gives FIGHTING, and any other action, such as once_more, stores
     * it and gives INVITING. On failure the reason is shown; a failed accept drops to IDLE and
     * other failures leave the phase as it is.
     */
    private void fightAction(final String action, int id) {
        ServiceLocator.getLiveRoomApi().getLiveFight(action, id, roomId, new RequestDataCallback<LiveFight>() {
            @Override
            public void dataCallback(LiveFight result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (!result.isSuccess()) {
                    view.showToast(result.getError_reason());
                    if ("accept".equals(action)) {
                        setFightPhase(FightPhase.IDLE);
                    }
                    return;
                }
                if ("cancel".equals(action) || "refuse".equals(action)) {
                    setFightPhase(FightPhase.IDLE);
                } else if ("accept".equals(action)) {
                    setPkFight(result);
                    setFightPhase(FightPhase.FIGHTING);
                } else {
                    setPkFight(result);
                    setFightPhase(FightPhase.INVITING);
                }
            }
        });
    }

    public boolean shouldShowGuide(String key) {
        // A per-user flag: this returns true until markGuideShown stores true for the key.
        return !SPManager.getInstance().getUserIdBoolean(key, false);
    }

    public void markGuideShown(String key) {
        SPManager.getInstance().putUserIdBoolean(key, true);
    }

    /** Ends the broadcast: the room is closed on the server and its summary opened. */
    public void closeLive() {
        ServiceLocator.getLiveRoomApi().closeRoom(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room result) {
                // Even when the answer is null or failed, the router's switch is cleared and the
                // view closes.
                if (result != null && !result.isSuccess()) {
                    view.showToast(result.getError_reason());
                }
                ServiceLocator.getRouter().setSwitch(roomId, false);
                view.onRoomClosed();
            }
        });
    }

    /** Stops following the room's events and marks it no longer live. */
    public void release() {
        attached = false;
        // Removes every action registered under this class in one call.
        AppEventTracker.getInstance().unregister(LiveWidgetPresenter.class);
        getApi().setRoomStatus(roomId, false);
    }

    @Override
    public void onDestroy() {
        release();
    }

    private void sendRoomAction(String action, String content) {
        ServiceLocator.getLiveRoomApi().sendRoomMessage(action, roomId, content, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (result != null && !result.isSuccess() && !TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    @Override
    public void onStateChanged(int state) {
        // Only state 1 is handled; any other state is ignored.
        if (state == 1) {
            view.onBackStateRefresh();
        }
    }

    @Override
    public void onDataChanged(String action, List data) {
        // With an empty payload only room_close still acts, since it needs no data; every other
        // event is dropped.
        if (data == null || data.isEmpty()) {
            if ("room_close".equals(action)) {
                view.onLiveClose();
            }
            return;
        }
        switch (action) {
            case "room_chat":
                view.onMessagesAdded(parse(data, RoomChat.class));
                break;
            case "room_message":
                view.onChatMessage(first(data, RoomChat.class));
                break;
            case "room_barrage":
                view.onBarrage(first(data, BarrageMessage.class));
                break;
            case "room_enter":
                view.onVipRoomEnter(first(data, Room.class));
                break;
            case "room_notice":
                view.onNoticeRoom(first(data, Room.class));
                break;
            case "room_update":
                view.onRoomUpdated(first(data, Room.class));
                break;
            case "room_rank":
                view.onRoomRankUpdated(first(data, RoomRank.class));
                break;
            case "room_close":
                view.onLiveClose();
                break;
            case "station_gift":
                view.onStationGift(first(data, Gift.class));
                break;
            case "rectify_start":
                view.onRectifyStart(first(data, RoomChat.class));
                break;
            case "rectify_end":
                view.onRectifyEnd(first(data, RoomChat.class));
                break;
            case "live_user":
                view.onUserStatus(first(data, LiveUser.class));
                break;
            case "level_upgrade":
                view.onLevelUpgrade(first(data, LevelUpgradeInfo.class));
                break;
            case "air_drop":
                view.onAirDrop(first(data, AirDrop.class));
                break;
            case "air_drop_activities":
                view.onAirDropActivities(first(data, AirDropActivities.class));
                break;
            case "fight":
                onFight(first(data, LiveFight.class));
                break;
            case "dialog":
                view.onAgoraDialog(first(data, AgoraDialog.class));
                break;
            default:
                break;
        }
    }

    /** A PK event: its action moves the PK on. */
    private void onFight(LiveFight fight) {
        // A null action becomes "", which falls to the default case and does nothing.
        String action = fight.getAction() == null ? "" : fight.getAction();
        switch (action) {
            case "invite":
                setPkFight(fight);
                setFightPhase(FightPhase.INVITED);
                break;
            case "accept":
                setPkFight(fight);
                setFightPhase(FightPhase.FIGHTING);
                break;
            case "start":
                setPkFight(fight);
                setFightPhase(FightPhase.SETTLING);
                break;
            case "punish":
                setPkFight(fight);
                setFightPhase(FightPhase.PUNISHMENT);
                break;
            // These return the phase to IDLE without replacing currentFight.
            case "refuse":
            case "cancel":
            case "timeout":
            case "end":
                setFightPhase(FightPhase.IDLE);
                break;
            case "score":
                // The score fight is stored first, so the view sees it during the sync and the
                // status update.
                setPkFight(fight);
                view.onFightSync();
                view.onFightStatus(fight);
                break;
            case "rank":
                view.onFightStatus(fight);
                break;
            case "status":
                view.onFightUpdated(fight);
                break;
            case "once_more":
            case "once_more_invite":
                view.onInviteAgain(fight);
                break;
            default:
                break;
        }
    }

    private <T> List<T> parse(List data, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object item : data) {
            // Items already of the target type are used as they are; anything else is converted by
            // a round trip through a Gson tree.
            list.add(type.isInstance(item) ? type.cast(item) : gson.fromJson(gson.toJsonTree(item), type));
        }
        return list;
    }

    private <T> T first(List data, Class<T> type) {
        // Converts only the first item; onDataChanged has already returned when data is empty.
        return parse(data.subList(0, 1), type).get(0);
    }
}
