/*
 * Voice-room requests that all return void and report back through a RequestDataCallback. Most of
 * them take a leading int. The callback's type argument fixes what arrives: BaseProtocol for plain
 * actions, or beans such as Room, VoiceRoomModeP, UserListP and BarrageMessage.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.VoiceRoomForbiddenUserP;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomModeP;
import com.app.model.protocol.bean.VoiceRoomPrepare;

public interface LantaRenApi {
    void voiceActionById(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void sendBarrage(String str, String str2, String str3, RequestDataCallback<BarrageMessage> requestDataCallback);

    /**
     * The raw Class and the wildcard callback are not linked by generics, so nothing at compile
     * time makes the class agree with what the callback expects; the same holds for the other
     * Class-taking fetches below.
     */
    void fetchRoomByClass(int i, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> requestDataCallback);

    /**
     * Takes the mode bean first, then a String; updateRoomMode takes the same two values in
     * reverse order after an int, so argument order differs between the pair.
     */
    void saveRoomMode(VoiceRoomModeP lantaRenModeP, String str, RequestDataCallback<VoiceRoomModeP> requestDataCallback);

    void setRoomFlags(int i, int i2, int i3, RequestDataCallback<BaseProtocol> requestDataCallback);

    void kickRoomUser(int i, String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Same parameter list as fetchRoomByClass, so only the method name decides which one a caller
     * gets.
     */
    void fetchRoomDataByClass(int i, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> requestDataCallback);

    /**
     * The two ints are plain positional values; this call and the many other (int, int) actions
     * here still compile if they are swapped.
     */
    void muteRoomSeat(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void lockRoomSeat(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void inviteRoomUser(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void leaveRoomSeat(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchRoomById(int i, RequestDataCallback<Room> requestDataCallback);

    void closeRoom(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchRoomUser(int i, int i2, RequestDataCallback<User> requestDataCallback);

    void fetchRoomUserList(int i, String str, RequestDataCallback<UserListP> requestDataCallback);

    void setRoomOption(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * The UserListP passed in comes back as the callback's type, unlike fetchRoomUserList, which
     * takes only an int and a String.
     */
    void pushRoomUserList(int i, UserListP userListP, String str, RequestDataCallback<UserListP> requestDataCallback);

    void fetchRoomWithClass(int i, String str, String str2, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> requestDataCallback);

    void enterRoom(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchBarrageHistory(int i, String str, RequestDataCallback<BarrageMessage> requestDataCallback);

    void fetchRoomByName(int i, String str, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> requestDataCallback);

    /**
     * Six unnamed Strings come before the Class, so their order must match the implementation
     * exactly.
     */
    void fetchRoomByKeys(String str, String str2, String str3, String str4, String str5, String str6, Class cls, RequestDataCallback<? extends VoiceRoomBaseP> requestDataCallback);

    void fetchRoomBase(int i, String str, RequestDataCallback<VoiceRoomBaseP> requestDataCallback);

    void toggleRoomFlag(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchRoomUsers(int i, String str, String str2, RequestDataCallback<UserListP> requestDataCallback);

    void resetRoomState(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void setRoomStatus(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchEmoticons(int i, RequestDataCallback<EmoticonListP> requestDataCallback);

    void prepareRoom(String str, RequestDataCallback<VoiceRoomPrepare> requestDataCallback);

    void setRoomLevel(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void updateRoomMode(int i, String str, VoiceRoomModeP lantaRenModeP, RequestDataCallback<VoiceRoomModeP> requestDataCallback);

    void addRoomManager(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Identical signature to loadRoomMode below; callers choose between them by name alone.
     */
    void fetchRoomMode(int i, RequestDataCallback<VoiceRoomModeP> requestDataCallback);

    void loadRoomMode(int i, RequestDataCallback<VoiceRoomModeP> requestDataCallback);

    void fetchVoiceAuthList(int i, RequestDataCallback<VoiceAuthListP> requestDataCallback);

    void fetchRoomInfo(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchLantaRen(int i, String str, RequestDataCallback<VoiceRoom> requestDataCallback);

    void exitRoomSeat(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void changeRoomSeat(int i, int i2, String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    void banRoomUser(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchForbiddenUsers(int i, RequestDataCallback<VoiceRoomForbiddenUserP> requestDataCallback);

    /**
     * Sends a VoiceRoomForbiddenUserP along with the int and receives the same type back, whereas
     * fetchForbiddenUsers needs only the int.
     */
    void updateForbiddenUsers(int i, VoiceRoomForbiddenUserP lantaRenForbiddenUserP, RequestDataCallback<VoiceRoomForbiddenUserP> requestDataCallback);

    void fetchRoomChat(String str, RequestDataCallback<RoomChatListP> requestDataCallback);

    void unlockRoomSeat(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchRoomDetail(String str, RequestDataCallback<VoiceRoomDetail> requestDataCallback);

    void setRoomVisibility(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);
}
