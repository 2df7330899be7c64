/*
 * Declares live and voice room requests for entering, leaving and creating rooms, gifts, barrages,
 * wishes, fights, seats, locks, muting and user lists. Each method returns void and hands its
 * reply to the trailing RequestDataCallback, whose type argument ranges from a bare BaseProtocol
 * to Room, UserListP, LiveRoomP, WishP or LiveFight. Several list calls take a request object of
 * the same type as their result.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.WishChildP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.LiveUserListP;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.Wish;

public interface LiveRoomApi {

    /**
     * Takes four strings and answers with a BarrageMessage, the only use of that type here.
     */
    void sendBarrage(String type, String userId, String lang, String track, RequestDataCallback<BarrageMessage> cb);

    /**
     * Takes the room id as an int, as getRecommendHot, setRoomLock and setRoomSeat do, whereas
     * getUserList, getUserListFiltered and getRoomChatList take a String roomId.
     */
    void leaveRoom(int roomId, RequestDataCallback<BaseProtocol> cb);

    void kickUser(int timezone, RequestDataCallback<BaseProtocol> cb);

    void setRoomMode(String targetId, int privacyLevel, RequestDataCallback<BaseProtocol> cb);

    void sendGift(int pageCount, int pageIndex, String token, RequestDataCallback<BaseProtocol> cb);

    void enterRoom(int volume, String text, RequestDataCallback<Room> cb);

    void getForbiddenInfo(String author, String bookName, RequestDataCallback<Forbidden> cb);

    void getRecommendRoom(RequestDataCallback<Room> cb);

    void getLiveUser(int limit, RequestDataCallback<LiveUser> cb);

    void getRoomInfo(String cwd, RequestDataCallback<Room> cb);

    /**
     * Sends a whole Wish bean and answers with WishP, the same type getWishDetail returns.
     */
    void submitWish(Wish request, RequestDataCallback<WishP> cb);

    void getRoomUsers(String wishId, String type, RequestDataCallback<UserListP> cb);

    void setRoomNotice(String carId, String limit, RequestDataCallback<GeneralResultP> cb);

    void createRoom(String duration, RequestDataCallback<Room> cb);

    void getRoomUser(String wishId, int skillId, RequestDataCallback<User> cb);

    void closeRoom(String libraryId, RequestDataCallback<Room> cb);

    /**
     * updateLiveRoom and updateLiveRoomInfo both send a LiveRoomP and get a LiveRoomP back; the
     * latter adds a user id string.
     */
    void updateLiveRoom(LiveRoomP request, RequestDataCallback<LiveRoomP> cb);

    void getLiveFight(String mode, int skillId, String libraryId, RequestDataCallback<LiveFight> cb);

    void joinRoom(String taskId, RequestDataCallback<GeneralResultP> cb);

    /**
     * Answers with Forbidden, the same type getForbiddenInfo returns.
     */
    void muteUser(String key, int code, RequestDataCallback<Forbidden> cb);

    void getRecommendHot(String sessionId, int roomId, RequestDataCallback<RecommendHot> cb);

    void setRoomLock(int skillId, int roomId, RequestDataCallback<BaseProtocol> cb);

    void getRoomList(RequestDataCallback<BaseProtocol> cb);

    void sendRoomMessage(String action, String libraryId, String id, RequestDataCallback<BaseProtocol> cb);

    void setRoomSeat(int sid, int roomId, RequestDataCallback<BaseProtocol> cb);

    void getGiftList(GiftListP request, RequestDataCallback<GiftListP> cb);

    /**
     * Request and result are both LiveUserListP, which lives in the bean package unlike the other
     * list protocols here.
     */
    void getLiveUserList(LiveUserListP request, RequestDataCallback<LiveUserListP> cb);

    void getWishChildren(RequestDataCallback<WishChildP> cb);

    void getRoomMembers(String uploadId, UserListP request, RequestDataCallback<UserListP> cb);

    void getRoomByCode(String msgId, String token, RequestDataCallback<Room> cb);

    void getRoomTag(String isComment, String url, RequestDataCallback<GeneralResultP> cb);

    void getWishDetail(String studentId, String taskId, RequestDataCallback<WishP> cb);

    /**
     * getUserList, getUserListPage and getUserListFiltered differ only in the strings they pass
     * beside the UserListP request; getUserListAll takes neither strings nor a request object.
     */
    void getUserList(String roomId, String search, UserListP userList, RequestDataCallback<UserListP> cb);

    void getLiveFightDetail(int studentId, int fightId, RequestDataCallback<LiveFight> cb);

    void updateLiveRoomInfo(String userId, LiveRoomP request, RequestDataCallback<LiveRoomP> cb);

    void getLiveRoomInfo(RequestDataCallback<LiveRoomP> cb);

    void getUserListPage(String taskId, UserListP request, RequestDataCallback<UserListP> cb);

    void getUserListAll(RequestDataCallback<UserListP> cb);

    /**
     * getRoomStatus, getRoomSetting, getRoomTag, setRoomNotice, joinRoom and changeRoomPassword
     * all answer with GeneralResultP rather than a room model.
     */
    void getRoomStatus(String message, String trackId, RequestDataCallback<GeneralResultP> cb);

    void getUserListFiltered(String roomId, UserListP userList, RequestDataCallback<UserListP> cb);

    void getRoomChatList(String roomId, RequestDataCallback<RoomChatListP> cb);

    void getRoomSetting(String tag, RequestDataCallback<GeneralResultP> cb);

    void changeRoomPassword(String search, String student, String studentId, RequestDataCallback<GeneralResultP> cb);

    /**
     * requestRoom, requestRoomGift, createRoom, enterRoom, closeRoom, getRoomInfo, getRoomByCode
     * and getRecommendRoom all answer with a Room.
     */
    void requestRoom(RequestDataCallback<Room> cb);

    void requestRoomGift(String faceAttributes, String posterUrl, RequestDataCallback<Room> cb);

    void sendRoomRequest(String type, RequestDataCallback<BaseProtocol> cb);

}
