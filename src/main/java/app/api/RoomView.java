/*
 * Declares the display contract a room screen implements: callers drive it through show and hide
 * methods, hand it beans such as Room, Family, User, GroupChat and LiveRoomP to render, and attach
 * RoomCallback and FamilyCallback listeners through the bind methods. Every method returns void.
 */
package app.api;

import callback.FamilyCallback;
import callback.RoomCallback;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;

public interface RoomView {

    /**
     * Setup hooks: initViews, bindCallbacks and the two typed bind methods that receive a
     * RoomCallback or a FamilyCallback.
     */
    void initViews();

    void bindCallbacks();

    void bindRoomCallback(RoomCallback cb);

    void bindFamilyCallback(FamilyCallback cb);

    /**
     * resetView here and resetViews further down are separate methods with near-identical names,
     * so an implementation must provide both and a caller must pick the intended one.
     */
    void resetView();

    void hideAll();

    void hideRoomPanel();

    void showUserList();

    void hideMenu();

    void showGiftPanel();

    void showCancel();

    void hideFamily();

    void showRoomMenu();

    /**
     * showShare and showShareDialog both take a ShareParam; they are distinct entry points, not
     * overloads.
     */
    void showShare(ShareParam param);

    void showOnlineUsers();

    void showIcon();

    void showTopBar();

    void showUserProfile(User user);

    void showRoomName(String hint);

    void showUserForm(UserForm form);

    void hideWaitingList();

    void showLoadingMore();

    /**
     * Takes a count, while the similarly named showWishIndexError takes no argument.
     */
    void showWishIndex(int count);

    void showInvite(String link);

    void showFollowState(User user);

    void showThrowBall(ThrowBallDialogInfo dialog);

    /**
     * showLantaRen takes a VoiceRoomBaseP and showFamilyLantaRen takes a FamilyVoiceRoomP, so the
     * two cannot share one handler signature.
     */
    void showLantaRen(VoiceRoomBaseP result);

    void showFightPanel();

    void showFamily(Family family);

    void showVideo(VideoForm form);

    void showTopicSquare(TopicSquare result);

    void showForbiddenList();

    void showRoomClosed();

    /**
     * showRankList and showRank take no argument, and showFamilyInvite, showFamilyCard,
     * showFamilyDetail and showFamilyEdit all take just a Family, so only the method name selects
     * the variant.
     */
    void showRankList();

    void showFamilyInvite(Family family);

    void showInteractionResult(InterAction result);

    void showPermissionDenied();

    void showShareDialog(ShareParam param);

    void showFamilyLantaRen(FamilyVoiceRoomP result);

    void showWaitingList();

    void showError(String msg);

    void showSeats();

    void showCount(int type, String ssid);

    void showTag(String tag);

    void hideHeader();

    void showGroupList();

    void resetViews();

    void showBadge(int badge);

    void showAddUser(UserForm form);

    void showNoNetwork();

    void showUserEditForm(UserForm form);

    void showLink(String link);

    void showRetry();

    void showLockStatus(String status);

    void showFamilyLevel(Family family, int level);

    void showUserFormError(UserForm form);

    void showSearchResult(String query);

    void showLevel(int level);

    void showUserCard(User user);

    void showCloseOption();

    void showNotice();

    void showLiveRoom(LiveRoomP result);

    void showRecordStatus();

    void showHint(String hint);

    void showSubtitle(String msg);

    void showGroupDetail(GroupChat group);

    void showFamilyDetail(Family family);

    void hideFooter();

    void showFamilyCard(Family family);

    void hideWaiting();

    void showPlaceholder();

    void showForbidden();

    void showRemoveUser(UserForm form);

    void showRank();

    void showTip(String text);

    void showMessage(String msg);

    void showSearch();

    /**
     * Pairs an int code with its text, while showMessage, showError, showTip and showHint take
     * text alone.
     */
    void showCodeMessage(int code, String message);

    void showPrompt(String title, String content, int type);

    void showGroupMembers(GroupChat group);

    void showAuth(RealPersonAuth auth);

    void showRefreshDone();

    void hideLoadingMore();

    void showProfile();

    void setProgress(int progress);

    void refreshView();

    void showRefreshing();

    void showInteraction(InterAction result);

    void showLogin();

    void showBanner();

    void showRoom(Room room);

    void hideSearch();

    void showRetryError(String msg);

    /**
     * The only method taking a boolean, carried alongside the message.
     */
    void showNetworkError(String msg, boolean retry);

    void showBannerHeader();

    void showEditForm(UserForm form);

    void showUserListHeader();

    void showTitle(String title);

    void showFamilyEdit(Family family);

    void showAvatar(String url);

    void showWishIndexError();

    void showForm(Form form);

    void showUserFormSuccess();

    void showRoomStatus(int status);

    void showGiftPanelError(String msg);

    void showEmpty();

    /**
     * The only method taking both a UserOptionP and a separate user id string.
     */
    void showUserOptions(UserOptionP options, String userId);

}
