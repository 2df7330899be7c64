/*
 * Declares what a host screen offers to shared app logic: navigation, dialogs and toasts, token
 * and key-value storage, permission and network checks, sharing, uploads, and server fetches that
 * answer through callbacks. Only openAboutMe and handleLogoutOption have default bodies, and both
 * are empty, so an implementer may skip those two but must write every other method.
 */
package app.api;

import android.app.Activity;
import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

import download.DownloadCallback;

public interface MainView {
  default void openAboutMe() {
  }

  /** An option of the logout dialog other than logging out; 0 is cancel, which needs nothing. */
  default void handleLogoutOption(int status) {
  }

  /**
   * Overloaded by openUrl(String, boolean) below, which adds an external flag; this form takes no
   * such flag.
   */
  void openUrl(String url);

  void fetchSettings(RequestDataCallback<GeneralResultP> callback);

  void updateShareInfo(boolean shareEnabled, String title, String iconUrl, String desc);

  void hideLoadingDialog();

  void showToast(String message);

  void copyToClipboard(String text);

  void showErrorCode(int code, String message);

  void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

  void fetchLocation(RequestDataCallback<Location> callback);

  String getCurrentToken();

  void fetchPayments(String channel, RequestDataCallback<PaymentsP> callback);

  void hideKeyboard();

  void openUrl(String url, boolean external);

  void restartApp();

  void dismissDialog();

  /**
   * hasPermission, isNetworkAvailable, checkAppInstalled and isNotificationEnabled answer
   * synchronously with a boolean, unlike the fetch methods, which reply through a callback.
   */
  boolean hasPermission(String permission);

  boolean isNetworkAvailable();

  void saveValue(String key, String value);

  void uploadAvatar(String path, DownloadCallback callback);

  void shareTo(ShareB shareB);

  void fetchThemes(RequestDataCallback<ClientThemesP> callback);

  void loginWithThird(ThirdLogin loginData, String type, DownloadCallback callback);

  void checkUpdate(boolean silent, RequestDataCallback<UpdateP> callback);

  boolean checkAppInstalled(String packageName);

  void onBackPressed();

  void showNotification(Notification notification);

  void finishPage();

  void saveToken(String token);

  ProtocolUrlApi getConfigView();

  boolean isNotificationEnabled();

  void loadImage(String url, DownloadCallback callback);

  /**
   * The upload result comes back as a GeneralResultP through the callback, whereas uploadAvatar
   * reports through a DownloadCallback.
   */
  void uploadFile(String path, String type, String mime, String key, RequestDataCallback<GeneralResultP> callback);

  void stopService();

  void clearCache();

  void setPrivacy(boolean enabled, RequestDataCallback<Boolean> callback);

  void setFlag(String flag);

  void openUserCard(User user);

  void openLiveRoom(LiveRoomP liveRoom);

  void reportUser(int userId);

  void openPersonInfo(int userId);

  void openCommonWords();

  void openActivity(Class<? extends Activity> cls, Object param);

  void trackEvent(String event);

  void openChat(int userId);

  void release();

  /**
   * Takes a listener.ActionListener from package listener, not the app.action.ActionListener used
   * by the guard screen.
   */
  void setNavigationListener(listener.ActionListener listener);
}
