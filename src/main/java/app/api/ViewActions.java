/*
 * Groups static display entry points for a room screen. Each takes the RoomView to act on and, for
 * some, the data to show: a family, user, form, room, share parameters, a count or a text. Every
 * method body is empty, so any call returns at once and changes nothing on the view, whatever its
 * arguments, including null. RoomView is used without an import, so it resolves to a type in
 * package app.api.
 */
package app.api;

import app.room.RoomAction;
import app.room.RoomCallback;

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

/**
 * The class is final and declares no constructor, so the compiler supplies a public no-argument
 * one; every member is static and needs no instance.
 */
public final class ViewActions {
  /**
   * The notice text is accepted but never read; a null view or null notice is harmless because the
   * body touches neither.
   */
  public static void showNotice(RoomView view, String notice) {
  }

  public static void showFamilyCenter(RoomView view, Family family) {
  }

  public static void showCoinPage(RoomView view) {
  }

  public static void showCount(RoomView view, int count) {
  }

  /**
   * Takes both the option data and a target string; the empty body passes neither of them on.
   */
  public static void showUserOption(RoomView view, UserOptionP option, String target) {
  }

  public static void showPersonalCenter(RoomView view) {
  }

  public static void showFamilyLantaRen(RoomView view, FamilyVoiceRoomP data) {
  }

  public static void showTopicPage(RoomView view) {
  }

  public static void showFamilyMembers(RoomView view, Family family) {
  }

  public static void showMessageCenter(RoomView view) {
  }

  /**
   * The int type and the message are both ignored, so no value of type selects different
   * behaviour.
   */
  public static void showTipDialog(RoomView view, int type, String message) {
  }

  public static void showStatusText(RoomView view, String text) {
  }

  public static void showRoom(RoomView view, Room room) {
  }

  public static void showThrowBallDialog(RoomView view, ThrowBallDialogInfo info) {
  }

  public static void showSnack(RoomView view, String message) {
  }

  public static void showLiveRoom(RoomView view, LiveRoomP data) {
  }

  public static void showWithdraw(RoomView view) {
  }

  public static void showGiftPanel(RoomView view) {
  }

  public static void showUserFilter(RoomView view, UserForm form) {
  }

  public static void showUserDetail(RoomView view, User user) {
  }

  public static void showRealPersonAuth(RoomView view, RealPersonAuth data) {
  }

  public static void showUrlPage(RoomView view, String url) {
  }

  public static void showMainPage(RoomView view) {
  }

  public static void showAlert(RoomView view) {
  }

  public static void showUserList(RoomView view, UserForm form) {
  }

  public static void showQuest(RoomView view) {
  }

  public static void showRechargeDialog(RoomView view) {
  }

  public static void showFamilyLevel(RoomView view, Family family, int level) {
  }

  public static void showVideoForm(RoomView view, VideoForm form) {
  }

  /**
   * The RoomCallback is neither stored nor called, so no reply flows back through it.
   */
  public static void showCardDialog(RoomView view, RoomCallback callback) {
  }

  public static void showMyRoom(RoomView view) {
  }

  public static void showShareDialog(RoomView view, ShareParam param) {
  }

  public static void showGroupChat(RoomView view, GroupChat data) {
  }

  public static void showSettings(RoomView view) {
  }

  public static void showStartup(RoomView view) {
  }

  public static void showEmptyState(RoomView view, String message) {
  }

  public static void showPhoneBind(RoomView view, String phone) {
  }

  public static void showSearch(RoomView view) {
  }

  public static void showInterActionDialog(RoomView view, InterAction interAction) {
  }

  public static void showFamilyInfo(RoomView view, Family family) {
  }

  public static void showUserEditForm(RoomView view, UserForm form) {
  }

  public static void showNickname(RoomView view, String nickname) {
  }

  public static void showDiscover(RoomView view) {
  }

  public static void showFansList(RoomView view) {
  }

  public static void showFormPage(RoomView view, Form form) {
  }

  public static void showShareSheet(RoomView view, ShareParam param) {
  }

  public static void showHint(RoomView view, String hint) {
  }

  /**
   * Accepts a platform, a result string and an int shareType; all three are dropped without being
   * checked.
   */
  public static void showShareResult(RoomView view, String platform, String result, int shareType) {
  }

  public static void showInterActionPanel(RoomView view, InterAction data) {
  }

  public static void showEditDialog(RoomView view, String text) {
  }

  public static void showBlacklist(RoomView view) {
  }

  public static void showHome(RoomView view) {
  }

  public static void showBanner(RoomView view) {
  }

  public static void showGuardList(RoomView view) {
  }

  public static void showChatRoom(RoomView view, GroupChat data) {
  }

  public static void showLoading(RoomView view) {
  }

  /**
   * A count of 0 and a positive count behave alike; no dot is added or cleared.
   */
  public static void showRedDot(RoomView view, int count) {
  }

  public static void showRecharge(RoomView view) {
  }

  public static void showPayResult(RoomView view, String result) {
  }

  public static void showVersionUpdate(RoomView view) {
  }

  public static void showTopicSquare(RoomView view, TopicSquare topic) {
  }

  /**
   * The key and boolean value are neither persisted nor shown, so calling with any pair leaves
   * state unchanged.
   */
  public static void showSwitch(RoomView view, String key, boolean value) {
  }

  public static void showError(RoomView view) {
  }

  public static void showPrivacy(RoomView view) {
  }

  public static void showUserSearch(RoomView view, UserForm form) {
  }

  public static void showFollowers(RoomView view) {
  }

  /**
   * Takes a RoomAction from app.room, the same package as the RoomCallback used by showCardDialog.
   */
  public static void showCustomDialog(RoomView view, RoomAction data) {
  }

  public static void showRank(RoomView view) {
  }

  /**
   * Status and message are ignored together, so a status of 0 behaves the same as any other
   * number.
   */
  public static void showStatusMessage(RoomView view, int status, String message) {
  }

  public static void showFeedback(RoomView view) {
  }

  public static void showSignIn(RoomView view) {
  }

  /**
   * Any page number, including a negative one, is accepted, since the body never indexes with it.
   */
  public static void showPage(RoomView view, int page) {
  }

  public static void showFamilyRoom(RoomView view, Family family) {
  }

  public static void showAnchor(RoomView view) {
  }

  public static void refreshList(RoomView view) {
  }

  public static void showAlertText(RoomView view, String text) {
  }

  public static void showFamilyInvite(RoomView view, Family family) {
  }

  public static void showCoinHistory(RoomView view) {
  }

  public static void showBalance(RoomView view) {
  }

  public static void showUserProfile(RoomView view, UserForm form) {
  }

  public static void showAccountLock(RoomView view) {
  }

  /**
   * As with showPage, the index is not bounds-checked because nothing reads it; an index of -1
   * returns just as 0 does.
   */
  public static void showTabAt(RoomView view, int index) {
  }

  public static void showWallet(RoomView view) {
  }

  public static void showVideoPage(RoomView view) {
  }

  public static void showTips(RoomView view) {
  }

  public static void showUserForm(RoomView view, UserForm form) {
  }

  public static void showUserCard(RoomView view, User user) {
  }

  public static void showLevel(RoomView view, int level) {
  }

  public static void showRoomList(RoomView view) {
  }

  public static void showInvite(RoomView view) {
  }

  public static void showRanking(RoomView view) {
  }

  /**
   * Takes a VoiceRoomBaseP, whereas showFamilyLantaRen takes a FamilyVoiceRoomP; both ignore their
   * data.
   */
  public static void showLantaRen(RoomView view, VoiceRoomBaseP data) {
  }

  public static void showHomePage(RoomView view) {
  }

  public static void showAddress(RoomView view, String address) {
  }

  public static void showDelayed(RoomView view) {
  }

  public static void showMessages(RoomView view) {
  }

  public static void showContent(RoomView view, String content) {
  }
}
