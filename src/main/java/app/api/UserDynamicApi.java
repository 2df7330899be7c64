/*
 * Declares user-centred requests for details, dynamics and follow, fan, black, friend, visitor and
 * nearby lists, each replying through a trailing RequestDataCallback typed by its result model.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

public interface UserDynamicApi {

    void getUserDetail(String userId, RequestDataCallback<User> cb);

    void postDynamic(String userId, DynamicListP request, RequestDataCallback<DynamicListP> cb);

    void getDynamicList(RequestDataCallback<DynamicListP> cb);

    /**
     * The list calls that take a UserListP request answer with a UserListP; getFriendList and
     * getVisitorList take no request object.
     */
    void getFollowList(UserListP request, RequestDataCallback<UserListP> cb);

    void getLiveRoomDetail(RequestDataCallback<LiveRoomP> cb);

    void getFansList(UserListP request, RequestDataCallback<UserListP> cb);

    void getBlackList(UserListP request, RequestDataCallback<UserListP> cb);

    void getFriendList(RequestDataCallback<UserListP> cb);

    void getVisitorList(RequestDataCallback<UserListP> cb);

    void getNearbyUsers(UserListP request, RequestDataCallback<UserListP> cb);

    void searchUsers(String userId, UserListP request, RequestDataCallback<UserListP> cb);

    void getUserLiveRoom(String reason, LiveRoomP request, RequestDataCallback<LiveRoomP> cb);

}
