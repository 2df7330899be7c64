/*
 * Declares group chat requests for love lists, group messages, membership, muting and member
 * lists; each replies through a trailing RequestDataCallback except leaveGroupChat.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;

public interface GroupChatApi {

    void getLoveList(int isRead, LoveListP request, RequestDataCallback<LoveListP> cb);

    void sendGroupChat(Chat request, RequestDataCallback<Chat> cb);

    void getGroupChat(String userId, String reportContent, RequestDataCallback<Chat> cb);

    void joinGroupChat(String keyword, String userId, RequestDataCallback<BaseProtocol> cb);

    /**
     * The one method here with no callback, so the caller receives no result or confirmation from
     * it.
     */
    void leaveGroupChat(String message);

    void getGroupMessages(String modelDate, String wishId, RequestDataCallback<GroupChatMessageListP> cb);

    void getGroupChatList(GroupChatListP request, String photoId, RequestDataCallback<GroupChatListP> cb);

    /**
     * getGroupForbidden and getGroupMuted both take two ids and both answer with Forbidden, the
     * same type LiveRoomApi uses for muting.
     */
    void getGroupForbidden(String goalId, String chatId, RequestDataCallback<Forbidden> cb);

    void getGroupMuted(String taskId, String libraryId, RequestDataCallback<Forbidden> cb);

    void getGroupMember(String ids, String tag, RequestDataCallback<User> cb);

    /**
     * Like searchGroupUsers, takes a UserListP request and gets a UserListP back.
     */
    void getGroupUsers(int folderId, String category, UserListP request, RequestDataCallback<UserListP> cb);

    void searchGroupUsers(String taskId, String wishTypeId, UserListP request, RequestDataCallback<UserListP> cb);

    void getGroupInfo(String taskId, String tagId, RequestDataCallback<GroupChat> cb);

}
