/*
 * Main request contract for users, dynamics, gifts, medals, guards, rings and air drops. Nearly
 * every method returns void and delivers its result through a RequestDataCallback typed to the
 * expected protocol or bean. Paged calls take the list bean itself, such as UserListP,
 * DynamicListP or GuardListP, and receive the same type back. Many methods share identical
 * parameter lists, so the method name is the only thing separating them, and unnamed String or int
 * parameters get no ordering help from the compiler. Two methods answer synchronously by return
 * value instead.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FeedBackTypeListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.TopicSquareDetailP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TopicSquareP;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

public interface MainApi {
    void fetchFishes(int i, String str, RequestDataCallback<FishesP> requestDataCallback);

    /**
     * Shares its signature, a String plus a GeneralResultP callback, with sendGeneralRequest,
     * postSimpleAction, confirmAction and sendGeneralByName.
     */
    void postGeneralAction(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * updateUserList, refreshUserList, loadUserList, syncUserList and pageUserList all take
     * exactly a UserListP and its callback; pagedUserList adds a leading int.
     */
    void updateUserList(UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    /**
     * Unlike the rest of this interface, the callback comes first and the int second.
     */
    void fetchCometUrl(RequestDataCallback<CometUrl> requestDataCallback, int i);

    /**
     * One of several methods taking a String plus a BaseProtocol callback; cancelByToken,
     * deleteItemByKey, unbindAccount, clearByKey, requestBaseByName, deleteByName and
     * deleteDynamicComment have the same shape.
     */
    void sendTextCommand(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Keyed by an int, whereas saveGuardList takes the same GuardListP with a String.
     */
    void updateGuardList(int i, GuardListP guardListP, RequestDataCallback<GuardListP> requestDataCallback);

    void cancelByToken(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchSignIn(RequestDataCallback<SignIn> requestDataCallback);

    /**
     * Takes only the bean; updateFastWords takes the same bean plus a String.
     */
    void saveFastWords(FastWordListP fastWordListP, RequestDataCallback<FastWordListP> requestDataCallback);

    void fetchIdCardUpload(RequestDataCallback<UploadIdCard> requestDataCallback);

    /**
     * likeItem and unlikeItem have identical parameters and result type, so only the name tells
     * them apart.
     */
    void likeItem(String str, String str2, RequestDataCallback<Like> requestDataCallback);

    void fetchOnlineMatching(RequestDataCallback<OnlineMatching> requestDataCallback);

    void fetchDynamicComment(String str, RequestDataCallback<DynamicComment> requestDataCallback);

    void loginWithCredentials(String str, String str2, String str3, RequestDataCallback<User> requestDataCallback);

    void fetchUserByFlag(boolean z, RequestDataCallback<User> requestDataCallback);

    void saveMedals(String str, MedalsListP medalsListP, RequestDataCallback<MedalsListP> requestDataCallback);

    void fetchAlbumList(String str, RequestDataCallback<AlbumListP> requestDataCallback);

    /**
     * Takes an int, five Strings and a second int, all unnamed; their positional order has to
     * match the implementation.
     */
    void publishDynamic(int i, String str, String str2, String str3, String str4, String str5, int i2, RequestDataCallback<Dynamic> requestDataCallback);

    void sendGeneralRequest(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    void updateUserProfile(String str, String str2, RequestDataCallback<User> requestDataCallback);

    void pagedUserList(int i, UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    /**
     * Takes four unnamed Strings; uploadIdCardInfo and submitRealPersonAuth have the same
     * four-String shape but answer with UploadIdCard and RealPersonAuth.
     */
    void registerUser(String str, String str2, String str3, String str4, RequestDataCallback<User> requestDataCallback);

    /**
     * Returns a User directly on the calling thread, while fetchSelfUser and fetchCurrentUser
     * deliver a User through a callback.
     */
    User getCurrentUser();

    /**
     * Declared with HashMap rather than Map, so callers holding another Map implementation must
     * copy it into a HashMap first.
     */
    void fetchRingByParams(HashMap<String, String> hashMap, RequestDataCallback<Ring> requestDataCallback);

    void uploadIdCardInfo(String str, String str2, String str3, String str4, RequestDataCallback<UploadIdCard> requestDataCallback);

    /**
     * Both ints are unnamed, so nothing in the signature says which is which; fetchDynamicById
     * takes a single int.
     */
    void fetchDynamicPage(int i, int i2, RequestDataCallback<Dynamic> requestDataCallback);

    void fetchDynamicByPair(String str, String str2, RequestDataCallback<Dynamic> requestDataCallback);

    void bindAccount(String str, String str2, String str3, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * saveDynamicList and refreshDynamicList share one signature, while pushDynamicList takes the
     * String before the DynamicListP.
     */
    void saveDynamicList(DynamicListP dynamicListP, String str, RequestDataCallback<DynamicListP> requestDataCallback);

    void fetchSelfUser(RequestDataCallback<User> requestDataCallback);

    void refreshDynamicList(DynamicListP dynamicListP, String str, RequestDataCallback<DynamicListP> requestDataCallback);

    void setStatusByKey(String str, int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void checkGreeting(String str, String str2, RequestDataCallback<GreetCheck> requestDataCallback);

    void fetchDynamicById(int i, RequestDataCallback<Dynamic> requestDataCallback);

    void checkPluginUpdate(String str, RequestDataCallback<PluginUpdateP> requestDataCallback);

    void fetchUserOptions(String str, RequestDataCallback<UserOptionP> requestDataCallback);

    void pushDynamicList(String str, DynamicListP dynamicListP, RequestDataCallback<DynamicListP> requestDataCallback);

    void postSimpleAction(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchRingByCode(String str, int i, RequestDataCallback<Ring> requestDataCallback);

    void fetchGiftList(String str, String str2, RequestDataCallback<GiftListP> requestDataCallback);

    void confirmAction(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    void sendTripleAction(String str, String str2, String str3, RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * Takes three Strings and answers with an AirDropListP; fetchAirDrop takes one String and
     * fetchAirDropActivities takes two.
     */
    void fetchAirDropList(String str, String str2, String str3, RequestDataCallback<AirDropListP> requestDataCallback);

    void setIntFlags(int i, int i2, RequestDataCallback<BaseProtocol> requestDataCallback);

    void setStringInt(String str, int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchFeedbackTypes(RequestDataCallback<FeedBackTypeListP> requestDataCallback);

    void fetchUserByTriple(String str, String str2, String str3, RequestDataCallback<User> requestDataCallback);

    void fetchTopicSquare(String str, RequestDataCallback<TopicSquareP> requestDataCallback);

    void reportUserIssue(String str, String str2, int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    void deleteItemByKey(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * fetchGeneralResult and fetchGeneralDefault both take nothing but the callback and have the
     * same result type.
     */
    void fetchGeneralResult(RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchUserByName(String str, RequestDataCallback<User> requestDataCallback);

    void updateFastWords(FastWordListP fastWordListP, String str, RequestDataCallback<FastWordListP> requestDataCallback);

    /**
     * Takes five unnamed Strings and gives a DynamicComment result; fetchDynamicComment takes one
     * String for the same result type.
     */
    void postDynamicComment(String str, String str2, String str3, String str4, String str5, RequestDataCallback<DynamicComment> requestDataCallback);

    void unbindAccount(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * setIntAction, deleteByIntId and setIntStatus all take a single int and a BaseProtocol
     * callback.
     */
    void setIntAction(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Takes an int, a String and a second int; its result type, GuardRemove, differs from the
     * GuardListP that the guard list calls return.
     */
    void removeGuard(int i, String str, int i2, RequestDataCallback<GuardRemove> requestDataCallback);

    void fetchAirDrop(String str, RequestDataCallback<AirDrop> requestDataCallback);

    void deleteByIntId(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * The FeedsListP goes in with the int, but the callback receives a TopicSquareDetailP, a
     * different type from the one passed.
     */
    void fetchTopicDetail(int i, FeedsListP feedsListP, RequestDataCallback<TopicSquareDetailP> requestDataCallback);

    void clearByKey(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchApiResult(String str, RequestDataCallback<ApiResult> requestDataCallback);

    /**
     * Same signature as fetchGeneralByCode; only the name selects between them.
     */
    void fetchGeneralByIndex(int i, RequestDataCallback<GeneralResultP> requestDataCallback);

    void requestBaseByName(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * The AlbumListP comes back as the return value rather than as a callback argument, unlike
     * fetchAlbumList, which takes the same String.
     */
    AlbumListP loadAlbumSync(String str);

    void refreshUserList(UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    void fetchDynamicByKey(String str, RequestDataCallback<Dynamic> requestDataCallback);

    /**
     * submitFormMap, registerByMap, updateSettings and submitMapGeneral accept any Map and differ
     * only in callback type; registerByMap and updateSettings share even that.
     */
    void submitFormMap(Map<String, String> map, RequestDataCallback<BaseProtocol> requestDataCallback);

    void loadUserList(UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    void fetchUserByIdentity(String str, String str2, String str3, RequestDataCallback<User> requestDataCallback);

    void fetchSignInList(RequestDataCallback<SignInListP> requestDataCallback);

    void logoutRequest(RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchAbilities(int i, String str, RequestDataCallback<AbilitiesP> requestDataCallback);

    void syncUserList(UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    void deleteByName(String str, RequestDataCallback<BaseProtocol> requestDataCallback);

    void fetchGeneralByCode(int i, RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchBaseProtocol(RequestDataCallback<BaseProtocol> requestDataCallback);

    void unlikeItem(String str, String str2, RequestDataCallback<Like> requestDataCallback);

    /**
     * Takes a ThirdLogin bean rather than Strings and, like loginWithCredentials and requestLogin,
     * answers with a User.
     */
    void loginThirdParty(ThirdLogin thirdLogin, RequestDataCallback<User> requestDataCallback);

    void fetchGreetCheck(String str, RequestDataCallback<GreetCheck> requestDataCallback);

    void setIntStatus(int i, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Sends a whole User with a String and gets a User back through the callback.
     */
    void updateUserWithToken(User user, String str, RequestDataCallback<User> requestDataCallback);

    void fetchAirDropActivities(String str, String str2, RequestDataCallback<AirDropActivities> requestDataCallback);

    void saveGuardList(String str, GuardListP guardListP, RequestDataCallback<GuardListP> requestDataCallback);

    void registerByMap(Map<String, String> map, RequestDataCallback<User> requestDataCallback);

    void updateSettings(Map<String, String> settings, RequestDataCallback<User> requestDataCallback);

    void refreshDynamics(DynamicListP dynamicListP, RequestDataCallback<DynamicListP> requestDataCallback);

    void submitRealPersonAuth(String str, String str2, String str3, String str4, RequestDataCallback<RealPersonAuth> requestDataCallback);

    /**
     * fetchUserByToken, fetchUserByName and requestLogin all take a single String and answer with
     * a User.
     */
    void fetchUserByToken(String str, RequestDataCallback<User> requestDataCallback);

    void fetchMedal(String str, String str2, RequestDataCallback<Medals> requestDataCallback);

    void submitMapGeneral(Map<String, String> map, RequestDataCallback<GeneralResultP> requestDataCallback);

    void sendGeneralByName(String str, RequestDataCallback<GeneralResultP> requestDataCallback);

    void fetchCurrentUser(RequestDataCallback<User> requestDataCallback);

    void requestLogin(String userId, RequestDataCallback<User> requestDataCallback);

    /**
     * Takes a named boolean rather than a settings map, yet answers with a User just as
     * updateSettings does.
     */
    void updateDisturbStatus(boolean disturb, RequestDataCallback<User> requestDataCallback);

    /**
     * Takes three unnamed Strings and returns an SmsToken; only the implementation fixes their
     * order.
     */
    void requestSmsToken(String str, String str2, String str3, RequestDataCallback<SmsToken> requestDataCallback);

    void fetchGeneralDefault(RequestDataCallback<GeneralResultP> requestDataCallback);

    void pageUserList(UserListP userListP, RequestDataCallback<UserListP> requestDataCallback);

    void bindPair(String str, String str2, RequestDataCallback<BaseProtocol> requestDataCallback);

    /**
     * Identical signature to saveMedals, so the name alone selects between them.
     */
    void saveMedalsByName(String str, MedalsListP medalsListP, RequestDataCallback<MedalsListP> requestDataCallback);

    /**
     * fetchRingByCode takes the same String and int; this variant adds a trailing String.
     */
    void fetchRingByTuple(String str, int i, String str2, RequestDataCallback<Ring> requestDataCallback);

    void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> requestDataCallback);

    /** The comments under a dynamic, page by page (the page asked for rides in the list bean). */
    void fetchDynamicComments(String dynamicId, DynamicCommentListP page, RequestDataCallback<DynamicCommentListP> cb);

    /** The users who liked a dynamic, page by page. */
    void fetchDynamicLikes(String dynamicId, UserListP page, RequestDataCallback<UserListP> cb);

    /**
     * Takes only the comment's id, unlike fetchDynamicComments, which is addressed by the
     * dynamic's id and a page bean.
     */
    void deleteDynamicComment(String commentId, RequestDataCallback<BaseProtocol> cb);
}
