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

/** The family chat room as its presenter updates it. */
public interface ChatRoomView extends BaseView {
    void appendChat(Chat chat);

    void appendChatMsg(ChatMsgDM msg);

    void clearChat();

    void dismissDialog();

    void dismissLoading();

    /** Puts a mention of the user into the input box. */
    void followUser(User user);

    void notifyChatChanged(int position);

    void onCallReversed(AgoraDialog agoraDialog);

    void onMessagesInserted(int startRange, int rangeLength);

    /** New messages arrived while the list is scrolled up. */
    void onRoomClosed();

    /** A message row was tapped. */
    void onSeatClick(int position, View itemView);

    void onSignInSuccess(Family family);

    void openRedPacket(RedPacket redPacket, int position);

    /** Someone mentioned the user: shows the jump to it. */
    void refreshList();

    void refreshRoom();

    /** Shows the pinned message. */
    void removeChat(Chat chat);

    void setMicEnabled(boolean enabled, boolean dataChanged);

    void showAgoraDialog(AgoraDialog agoraDialog);

    void showAirDrop(AirDrop airDrop);

    void showAirDropActivities(AirDropActivities activities);

    void showBanners(List<Banner> bannerList);

    /** The user's own message was sent. */
    void showChat(Chat chat);

    void showChatList(List<Chat> msgList);

    void showEmptyView();

    void showFamily(Family family);

    void showFamilyLantaRen(FamilyVoiceRoomP lantaRenP);

    void showLantaRenDialog(FamilyVoiceRoomP lantaRenP, AgoraDialog agoraDialog);

    void showMemberGroup(MemberGroup memberGroup);

    /** Opens the gift panel for one user (0: everyone on the mics). */
    void showMessage(int userID, String nickname, String avatar);

    void showRedPacket(RedPacket redPacket);

    void showRoomDetail();

    void showTelevision(Televisions televisions);

    void showUserCard(User user);

    /** Opens the member menu on the user. */
    void showUserInfo(User u);

    void updateSeat(SeatUser seatUser);
}
