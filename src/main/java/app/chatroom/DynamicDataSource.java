package app.chatroom;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.SeatUser;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;

/**
 * Contract a chat room screen implements on top of BaseView; each method is one update a caller
 * can push into the room view.
 */
public interface DynamicDataSource extends BaseView {
    void refreshRoom();

    void onRoomClosed();

    void showRoomDetail();

    void dismissDialog();

    void showUserInfo(User result);

    void showUserCard(User result);

    void showLantaRenDialog(FamilyVoiceRoomP familyLantaRenP, AgoraDialog agoraDialog);

    void showRedPacket(RedPacket redPacket);

    void openRedPacket(RedPacket redPacket, int position);

    void followUser(User user);

    void refreshList();

    void showChat(Chat chat);

    void refreshChat();

    void showMessage(int distance, String eventType, String jsonBody);

    void appendChatMsg(ChatMsgDM chatMsgDM);

    void showChatList(List<Chat> chats);

    void appendChat(Chat chat);

    void removeChat(Chat chat);

    void showMemberGroup(MemberGroup result);

    void showFamily(Family result);

    void joinFamily(Family result);

    void showBanners(List<Banner> banners);

    void showTelevision(Televisions result);

    void showFamilyLantaRen(FamilyVoiceRoomP familyLantaRenP);

    void showAirDrop(AirDrop result);

    void showAirDropActivities(AirDropActivities result);

    void hideAgoraDialog(AgoraDialog agoraDialog);

    void showEmptyView();

    /**
     * updateSeat carries the seat's user data, while onSeatChanged carries only a seat position.
     */
    void updateSeat(SeatUser seatUser);

    void onSeatChanged(int position);

    void clearChat();

    void onSeatClick(int position, View view);

    /**
     * Enabled and muted are independent flags, so every call must give both.
     */
    void setMicEnabled(boolean enabled, boolean isMute);

    void dismissLoading();

    void showGiftCount(int giftId, int giftCount);

    void showAgoraDialog(AgoraDialog agoraDialog);
}
