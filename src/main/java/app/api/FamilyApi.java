/*
 * Declares family requests for listing, detail, creation, membership, roles, ranks, decoration and
 * family chat. Each method returns void and delivers its reply to the trailing
 * RequestDataCallback. Many calls answer with a bare BaseProtocol, and the rest with Family,
 * FamilyListP, UserListP, User or other protocol types. Several list calls take a request object
 * of the same type they return.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyDecorateP;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

public interface FamilyApi {

    void applyFamily(String body, int subscriptionId, RequestDataCallback<BaseProtocol> cb);

    /**
     * Takes two strings plus a FamilyListP and answers with a FamilyListP; updateFamilyList and
     * getFamilyRankList keep the same request-equals-result shape without the strings.
     */
    void getFamilyList(String taskId, String timezone, FamilyListP request, RequestDataCallback<FamilyListP> cb);

    void updateFamilyList(FamilyListP request, RequestDataCallback<FamilyListP> cb);

    void getLoveFamily(int type, LoveListP request, RequestDataCallback<LoveListP> cb);

    void getFamilyDetail(String name, RequestDataCallback<Family> cb);

    void createFamily(String file, String tagId, RequestDataCallback<Family> cb);

    void updateFamily(String userId, String id, RequestDataCallback<Family> cb);

    void getFamilyByCode(String incomeDegree, RequestDataCallback<Family> cb);

    void getFamilyUsers(String vipPassword, UserListP request, RequestDataCallback<UserListP> cb);

    /**
     * Takes a full Chat bean and answers with a Chat, mirroring sendGroupChat in GroupChatApi.
     */
    void sendFamilyChat(Chat request, RequestDataCallback<Chat> cb);

    void getFamilyChat(String topicId, String file, RequestDataCallback<Chat> cb);

    /**
     * setFamilyRole, setFamilyAdmin and transferFamily each send a Family bean alongside their ids
     * and answer with a Family, unlike the other setters here, which answer with BaseProtocol.
     */
    void setFamilyRole(int folderId, Family family, RequestDataCallback<Family> cb);

    void setFamilyAdmin(int subscriptionId, Family family, RequestDataCallback<Family> cb);

    void getFamilyByRank(String studentId, int multiple, String bannerUrl, String avatarUrl, RequestDataCallback<Family> cb);

    void quitFamily(String goalId, RequestDataCallback<BaseProtocol> cb);

    void transferFamily(String taskId, String messageNo, Family family, RequestDataCallback<Family> cb);

    void dismissFamily(String libraryId, String id, RequestDataCallback<BaseProtocol> cb);

    void getFamilyNotice(String openApp, String nickname, RequestDataCallback<Family> cb);

    /**
     * Answers with GroupChatMessageListP, the same type getGroupMessages in GroupChatApi returns,
     * so family and group message lists share one result model.
     */
    void getFamilyMessages(String libraryId, String nickname, RequestDataCallback<GroupChatMessageListP> cb);

    void kickFamilyMember(String upid, RequestDataCallback<BaseProtocol> cb);

    void getFamilyRecommend(RequestDataCallback<FamilyListP> cb);

    void inviteFamily(String keyword, RequestDataCallback<BaseProtocol> cb);

    void muteFamilyMember(String quotaId, int timestamp, RequestDataCallback<BaseProtocol> cb);

    void setFamilyLevel(int storyId, int type, RequestDataCallback<BaseProtocol> cb);

    void setFamilyCost(int platform, int type, int subId, RequestDataCallback<BaseProtocol> cb);

    void setFamilyPrivilege(int modeId, int photoId, RequestDataCallback<BaseProtocol> cb);

    /**
     * The reply is typed only as BaseProtocol, as with searchFamily and getFamilyHistory, so
     * callers get no more specific result type from it.
     */
    void getFamilyHonor(String ecgType, RequestDataCallback<BaseProtocol> cb);

    void getMyFamily(RequestDataCallback<Family> cb);

    void enterFamily(String familyId, String redPacketId, RequestDataCallback<Family> cb);

    void setFamilyTitle(int type, int wxAccountId, RequestDataCallback<BaseProtocol> cb);

    void getFamilyRankList(FamilyListP request, RequestDataCallback<FamilyListP> cb);

    void setFamilyRank(int fontSize, int duration, RequestDataCallback<BaseProtocol> cb);

    void getFamilyGroup(String templateCode, String classId, String paper, RequestDataCallback<Family> cb);

    void searchFamily(String role, int rankGroup, RequestDataCallback<BaseProtocol> cb);

    /**
     * Pairs an int and a user id with a FamilyDecorateP request and gets a FamilyDecorateP back.
     */
    void getFamilyDecorate(int favorite, String userId, FamilyDecorateP request, RequestDataCallback<FamilyDecorateP> cb);

    /**
     * The only member here whose reply is a single User.
     */
    void getFamilyMemberInfo(String timeAary, String modules, RequestDataCallback<User> cb);

    void getFamilyRoomInfo(String step, String bookName, String limit, String region, String token, RequestDataCallback<Family> cb);

    void getFamilyUserList(int departmentId, String delete, UserListP request, RequestDataCallback<UserListP> cb);

    void getFamilyHistory(int type, int managerId, RequestDataCallback<BaseProtocol> cb);

    void getFamilyInfo(String courseId, String groupId, RequestDataCallback<Family> cb);

    void applyFamilyRole(String trxNo, String isoCode, RequestDataCallback<BaseProtocol> cb);

}
