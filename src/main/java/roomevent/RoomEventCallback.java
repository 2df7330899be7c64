package roomevent;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;

import java.util.List;

/** What the server tells a live room while it is open (its real-time events). */
public interface RoomEventCallback {
    void onMessagesAdded(List<RoomChat> messages);

    void onMessageReceived(RoomChat message);

    void onChatMessage(RoomChat message);

    void onBarrage(BarrageMessage barrage);

    void onVipRoomEnter(Room enterRoom);

    void onNoticeRoom(Room room);

    void onRoomUpdated(Room room);

    void onRoomRankUpdated(RoomRank rank);

    void onStationGift(Gift gift);

    void onRectifyStart(RoomChat roomChat);

    void onRectifyEnd(RoomChat roomChat);

    void onLiveClose();

    void onUserStatus(LiveUser user);

    void onLevelUpgrade(LevelUpgradeInfo upgradeInfo);

    void onAirDrop(AirDrop airDrop);

    void onAirDropActivities(AirDropActivities activities);

    /** The ranks of a side of the PK going on. */
    void onFightStatus(LiveFight fight);

    /** The opponent's live status (normal, away, rectifying) changed. */
    void onFightUpdated(LiveFight fight);

    /** The scores of the PK going on changed. */
    void onFightSync();

    /** One more PK with the same opponent is offered or asked for. */
    void onInviteAgain(LiveFight fight);
}
