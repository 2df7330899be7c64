/*
 * A full-screen audio or video speed-matching screen. It reads the speed type from the widget
 * parameter and takes the SpeedDating data from the object cache or loads it through
 * SpeedDatingPresenter. Presenter callbacks (`onSpeedDatingLoaded`, `onSpeedDatingReady`,
 * `onMatchingRetry`, `onError`, `onUrlAction`) switch the layout between a "matching" panel and a
 * "continue" panel. While matching, an SVGA animation loops, showing rotating groups of user
 * avatars. One-time tip dialogs gate the first match, and a countdown handler re-requests a match
 * after a call. EventBus integers 42 and 62, together with the session dialog listener, coordinate
 * call dialogs with other screens.
 */
package com.sylevik.speeddating;

import audio.AudioManager2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.api.ApiLocator;
import app.api.ServiceLocator;

import app.image.BasePresenter;
import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.cody.view.SpanTextView;
import com.bravatro.kiwi.view.LoadingTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import speedmatch.ActionDispatcher;
import speedmatch.SpeedDatingPresenter;
import speedmatch.SpeedDatingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import svga.SvgaCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import session.UserSession;

import app.popup.FastDialog;
import app.popup.PopupDialog;

import agora.AgoraDialogListener;

import listener.NormalClickListener;

import listener.ActionListener;

import delay.DelayedRunner;

public class SpeedDatingWidgetHY extends BaseWidget implements SpeedDatingView {
   public ImageView bgImage;
   public SVGAImageView speedSvga;
   public VerticalScrollTextView someoneCallingView;
   public AnsenTextView subTitleTip;
   public LoadingTextView titleTip;
   public ImageView closeIcon;
   public AnsenTextView backendText;
   public SpanTextView priceTip;
   public AnsenTextView ruleText;
   public AnsenTextView goOnSpeedText;
   public ImageView userAvatar;
   public AnsenTextView countDownText;
   /**
    * Avatar groups built by splitUsers; loadUserAvatars plays one group per animation cycle,
    * selected by groupIndex.
    */
   public List<List<User>> userGroups;
   /**
    * Index of the next group to show; loadUserAvatars wraps it back to 0 after the last group.
    */
   public int groupIndex = 0;
   public ImageLoader imageLoader;
   public SpeedDatingPresenter presenter;
   /**
    * The widget parameter string; "audio" picks the audio styling and asset, and any other value
    * gets the video styling.
    */
   public String speedType;
   public boolean paused;
   /**
    * Set by dialogListener when an accepted call dialog's fr is "fast"; it changes what event 42
    * and onResume do, and event 42 clears it.
    */
   public boolean fastMode;
   public SpeedDatingTipDialogHY tipDialog;
   /**
    * Seconds left before an automatic match request; showContinueMatching replaces it with
    * next_wait_time when that is above 1.
    */
   public int countdown = 5;
   public NormalClickListener clickListener = new NormalClickListener() {
      @Override
      public void onNormalClick(View v) {
         if (v.getId() == R.id.view_top_left) {
            closeAndFinish();
         } else if (v.getId() == R.id.tv_backend) {
            // Visitors cannot send matching to the background; the tap is ignored.
            if (UserSession.getInstance().isVisitor()) {
               return;
            }
            // Sends "wait" rather than "close", broadcasts CustomBus(8, speedType) to other
            // subscribers, and finishes without closeSpeedDating.
            presenter.sendAction("wait");
            CustomBus bus = new CustomBus(8, speedType);
            EventBus.getDefault().post(bus);
            finish();
         } else if (v.getId() == R.id.tv_rule) {
            // The rule page opens only once dating data is loaded and has a non-empty rule URL.
            if (presenter.getDating() != null && !TextUtils.isEmpty(presenter.getDating().getRule_url())) {
               ApiLocator.getAppFacade().getNavigator().openUrl(presenter.getDating().getRule_url());
            }
         } else if (v.getId() == R.id.ll_go_on_view) {
            // The continue panel's button skips the remaining countdown, but it does not cancel
            // the queued countdown messages.
            presenter.requestNext();
         }
      }
   };
   /**
    * Ticks once per second by re-posting message 0 to itself. With countdown = 3 it shows 3, 2 and
    * 1, then on the fourth tick clears the text and calls requestNext.
    */
   public Handler countdownHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         if (msg.what == 0) {
            if (countdown > 0) {
               countDownText.setText(String.format("%ss后自动参与匹配", countdown));
               // The next tick is queued before the decrement, so the number shown is the value
               // before counting down.
               countdownHandler.sendEmptyMessageDelayed(0, 1000);
               countdown--;
            } else {
               // Removes any duplicate ticks queued by a second sendEmptyMessage, so requestNext
               // fires once.
               countdownHandler.removeMessages(0);
               countDownText.setText("");
               presenter.requestNext();
            }
         }
      }
   };
   /**
    * Handles both tip dialogs: the "request_permission" tip comes first, then the per-type
    * "start_speed_" intro; cancelling either closes the screen.
    */
   public SpeedDatingTipDialogHY.TipDialogListener tipDialogListener = new SpeedDatingTipDialogHY.TipDialogListener() {
      @Override
      public void onConfirm(String type) {
         if (TextUtils.equals("request_permission", type)) {
            // Stored per user so that checkPreDialog skips the permission tip from now on.
            SPManager.getInstance().putUserIdBoolean("request_permission", true);
            showProgress(true);
            // Shows progress for 500 ms, posted on ruleText, before the intro dialog opens.
            DelayedRunner.postDelayed(ruleText, () -> showStartDialog(), 500);
         } else {
            // The key includes the speed type name, so the intro shows once per type per user;
            // matching then starts.
            SPManager.getInstance().putUserIdBoolean("start_speed_" + presenter.getSpeedTypeName(), true);
            presenter.requestNext();
         }
      }

      @Override
      public void onCancel(String type) {
         closeAndFinish();
      }

      // Replaces the shared tipDialog with a fresh dialog holding the intro content; it expects
      // getDating() to be loaded.
      private void showStartDialog() {
         hideProgress();
         tipDialog = new SpeedDatingTipDialogHY(getActivity());
         tipDialog.setContent(presenter.getDating().getIntroduce_info(), "start_speed_");
         tipDialog.setListener(tipDialogListener);
         tipDialog.show();
      }
   };
   public SvgaCallback svgaCallback = new SvgaCallback() {
      @Override
      public void onPause() {
      }

      @Override
      public void onFinished() {
         // Each finished animation cycle loads the next avatar group and restarts the animation,
         // which makes the rotation a loop.
         loadUserAvatars();
      }

      @Override
      public void onRepeat() {
      }

      @Override
      public void onStep(int i, double v) {
      }
   };
   /**
    * Ignores rejected, closed, timed-out and cancelled dialogs. Otherwise it stops the matching
    * sound, parks the dialog in the session and detaches itself until event 42 attaches it again.
    */
   public AgoraDialogListener dialogListener = dialog -> {
      if (dialog == null) {
         return;
      }
      if (dialog.isReject() || dialog.isClose() || dialog.isTimeout() || dialog.isCancel()) {
         return;
      }
      AudioManager2.getInstance().stop();
      UserSession.getInstance().setDialogListener(null);
      UserSession.getInstance().setPendingDialog(dialog);
      // A "fast" dialog pauses matching here via showMatchingAgain; for other dialogs the UI is
      // left as it is.
      fastMode = TextUtils.equals(dialog.getFr(), "fast");
      if (fastMode) {
         showMatchingAgain();
      }
   };
   /**
    * Routes popup results by URL content and returns true in every case. The ".../finish" check
    * must come before "api/dialogs/fast", because a finish URL also contains that text. A null or
    * empty value just requests the next match. A non-String object would fail the cast.
    */
   public ActionListener urlActionListener = new ActionListener() {
      @Override
      public boolean onAction(Object object) {
         MLog.d("snn", "onRealAuthDialogConfirm : url ：  " + object);
         if (null != object && ((String) object).contains("dialogs/fast/finish")) {
            closeAndFinish();
         } else if (object != null && ((String) object).contains("api/dialogs/fast")) {
            MLog.d("snn", " : url ：  " + object);
            presenter.requestNext();
         } else if (object != null && !TextUtils.isEmpty((String) object)) {
            ServiceLocator.getRouter().openUrl((String) object);
         } else {
            presenter.requestNext();
         }
         return true;
      }

      @Override
      public void onCancel(Object object) {
      }
   };

   public SpeedDatingWidgetHY(Context context) {
      super(context);
   }

   public SpeedDatingWidgetHY(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public SpeedDatingWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Sends the close action before finishing, so the presenter is told before the screen goes
    * away.
    */
   private void closeAndFinish() {
      closeSpeedDating();
      finish();
   }

   /**
    * Returns null for speed types other than "audio" and "video".
    */
   private String getSpeedTypeSvga() {
      if (TextUtils.equals(speedType, "audio")) {
         return "speed_dating_audio.svga";
      } else if (TextUtils.equals(speedType, "video")) {
         return "speed_dating_video.svga";
      }
      return null;
   }

   @Override
   public void onSpeedDatingLoaded(SpeedDating speedDating) {
      // The background-wait button appears only when backend_wait is 1, with its text taken from
      // the server.
      if (speedDating.getBackend_wait() == 1) {
         setVisibility(R.id.tv_backend, true);
         setText(R.id.tv_backend, speedDating.getBackend_wait_tip());
      }
      showMatchingState(speedDating);
      // Avatars rotate only when the server sent users; they are split into 5 groups.
      if (speedDating.getUsers() != null && speedDating.getUsers().size() != 0) {
         userGroups = splitUsers(speedDating.getUsers(), 5);
         loadUserAvatars();
      }
   }

   @Override
   public void onSpeedDatingReady(SpeedDating speedDating) {
      if (speedDating == null) {
         return;
      }
      // Either shows a tip dialog or starts matching at once, then applies the type styling.
      checkStartMatching(speedDating);
      applyMatchingStyle(speedDating);
   }

   @Override
   public void onMatchingRetry(SpeedDating speedDating) {
      showMatchingAgain();
   }

   /**
    * Cancels pending countdown ticks so that no requestNext fires after closing. It posts Integer
    * 6 on EventBus, which this class's subscriber does not act on, and sends "close".
    */
   public void closeSpeedDating() {
      if (countdownHandler != null) {
         countdownHandler.removeMessages(0);
      }
      EventBus.getDefault().post(6);
      presenter.sendAction("close");
   }

   @Override
   public void onError(SpeedDating speedDating) {
      showToast(speedDating.getError_reason());
      // Leaves 1 s for the toast to be read, posted on closeIcon, before closing.
      DelayedRunner.postDelayed(this.closeIcon, () -> closeAndFinish(), 1000);
   }

   @Override
   public void onUrlAction(Object object) {
      // Same routing as urlActionListener; the finish check comes first for the same reason.
      if (object != null && ((String) object).contains("dialogs/fast/finish")) {
         closeAndFinish();
      } else if (object != null && ((String) object).contains("api/dialogs/fast")) {
         presenter.requestNext();
      } else if (object != null && !TextUtils.isEmpty((String) object)) {
         ServiceLocator.getRouter().openUrl((String) object);
      } else {
         presenter.requestNext();
      }
   }

   // Starts matching right away unless a tip dialog has to be shown first
   public void checkStartMatching(SpeedDating speedDating) {
      if (!checkPreDialog(speedDating)) {
         presenter.requestNext();
      }
   }

   @Override
   public void showFastPopup(TipPopup object) {
      // Both popup types report back through urlActionListener.
      FastDialog fastDialog = new FastDialog(getActivity(), object);
      fastDialog.setListener(urlActionListener);
      fastDialog.show();
   }

   @Override
   public void showPopup(TipPopup object) {
      PopupDialog popupDialog = new PopupDialog(getActivity(), object);
      popupDialog.setListener(urlActionListener);
      popupDialog.show();
   }

   @Override
   public void addViewAction() {
      // Also registers the session dialog listener that reports incoming call dialogs.
      setViewOnClick(R.id.view_top_left, clickListener);
      setViewOnClick(R.id.tv_backend, clickListener);
      setViewOnClick(R.id.tv_rule, clickListener);
      setViewOnClick(R.id.ll_go_on_view, clickListener);
      if (speedSvga != null) {
         speedSvga.setCallback(svgaCallback);
      }
      UserSession.getInstance().setDialogListener(dialogListener);
   }

   @Override
   public BasePresenter getPresenter() {
      // Creates the presenter and image loader lazily; most other methods use both without null
      // checks.
      if (presenter == null) {
         presenter = new SpeedDatingPresenter(this);
      }
      if (imageLoader == null) {
         imageLoader = new ImageLoader(-1);
      }
      return presenter;
   }

   /**
    * Shows the matching panel and applies colours, icons, background and title for audio or video.
    * Selected state is true for audio and false for video.
    */
   public void applyMatchingStyle(SpeedDating speedDating) {
      if (speedDating == null) {
         return;
      }
      setVisibility(R.id.rl_speed_status, View.VISIBLE);
      setVisibility(R.id.ll_go_on_view, View.GONE);
      Resources resources = getResources();
      Drawable drawable;
      if (TextUtils.equals(speedType, "audio")) {
         closeIcon.setImageResource(R.mipmap.icon_speed_dating_close_audio_hy);
         backendText.setSelected(true);
         ruleText.setSelected(true);
         subTitleTip.setSelected(true);
         drawable = resources.getDrawable(R.mipmap.icon_speed_audio_hy);
         titleTip.setTextColor(Color.parseColor("#333333"));
         someoneCallingView.setTextColor(Color.parseColor("#BBBBBB"));
         priceTip.setTextColor(Color.parseColor("#999999"));
         titleTip.setText("语音匹配");
         bgImage.setImageResource(R.mipmap.bg_speed_dating_audio_hy);
      } else {
         closeIcon.setImageResource(R.mipmap.icon_speed_dating_close_video_hy);
         bgImage.setImageResource(R.mipmap.bg_speed_dating_video_hy);
         backendText.setSelected(false);
         ruleText.setSelected(false);
         subTitleTip.setSelected(false);
         drawable = resources.getDrawable(R.mipmap.icon_speed_video_hy);
         titleTip.setText("视频匹配");
         someoneCallingView.setTextColor(Color.parseColor("#80FFFFFF"));
         priceTip.setTextColor(Color.parseColor("#CCFFFFFF"));
         titleTip.setTextColor(Color.parseColor("#ffffff"));
      }
      // Hidden here; showMatchingState and showMatchingAgain make it visible again after calling
      // this or on their own.
      subTitleTip.setVisibility(View.GONE);
      // The profit text is rendered as HTML and hidden when empty.
      if (!TextUtils.isEmpty(speedDating.getProfit_text())) {
         priceTip.setHtmlText(speedDating.getProfit_text());
         priceTip.setVisibility(VISIBLE);
      } else {
         priceTip.setVisibility(View.GONE);
      }
      titleTip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      // Stops and resets before swapping the list, so the new contents scroll from the start.
      someoneCallingView.stopScroll();
      someoneCallingView.resetScroll();
      someoneCallingView.setTextList(speedDating.getContents());
      someoneCallingView.startScroll();
   }

   /**
    * Switches to the continue panel with the user's own avatar and starts the auto-match
    * countdown; it expects getDating() to be loaded.
    */
   public void showContinueMatching() {
      setVisibility(R.id.rl_speed_status, View.GONE);
      setVisibility(R.id.ll_go_on_view, View.VISIBLE);
      showSelfAvatar();
      Resources resources = getResources();
      Drawable drawable = TextUtils.equals(presenter.getSpeedTypeName(), "audio") ? resources.getDrawable(R.mipmap.icon_speed_audio_hy) : resources.getDrawable(R.mipmap.icon_speed_video_hy);
      goOnSpeedText.setText("继续匹配");
      goOnSpeedText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      // For example, next_wait_time 10 sets countdown to 10. A value of 1 or 0 keeps whatever
      // countdown already holds.
      if (presenter.getDating().getNext_wait_time() > 1) {
         countdown = presenter.getDating().getNext_wait_time();
      }
      // The first tick runs at once, which shows the starting number immediately.
      countdownHandler.sendEmptyMessage(0);
   }

   /**
    * Stops any countdown and the title loading animation, returns to the matching panel with a
    * static title and shows the user's own avatar.
    */
   public void showMatchingAgain() {
      if (countdownHandler != null) {
         countdownHandler.removeMessages(0);
      }
      titleTip.stopLoading();
      setVisibility(R.id.rl_speed_status, View.VISIBLE);
      setVisibility(R.id.ll_go_on_view, View.GONE);
      if (TextUtils.equals(speedType, "audio")) {
         titleTip.setText("语音匹配");
      } else {
         titleTip.setText("视频匹配");
      }
      subTitleTip.setVisibility(View.VISIBLE);
      showSelfAvatar();
   }

   /**
    * Takes the current group and advances groupIndex with wrap-around before checking for an empty
    * group. An empty group is therefore skipped on the next call. With 3 groups the index runs 0,
    * 1, 2, 0.
    */
   public final void loadUserAvatars() {
      if (speedSvga == null) {
         return;
      }
      if (userGroups == null || userGroups.isEmpty()) {
         return;
      }
      List<User> 一组头像 = userGroups.get(groupIndex);
      groupIndex++;
      if (groupIndex >= userGroups.size()) {
         groupIndex = 0;
      }
      if (一组头像 == null || 一组头像.isEmpty()) {
         return;
      }
      HashMap<String, String> map = new HashMap<>();
      // SVGA dynamic-image keys: up to five users fill img_148 to img_152 in list order, and
      // img_153 always gets the current user.
      String[] keys = {"img_148", "img_149", "img_150", "img_151", "img_152"};
      // Both branches fill the first min(size, 5) slots and skip null users.
      if (一组头像.size() >= 5) {
         for (int i = 0; i < 5; i++) {
            if (一组头像.get(i) != null) {
               map.put(keys[i], 一组头像.get(i).getAvatar_url());
            }
         }
      } else {
         for (int i = 0; i < 一组头像.size(); i++) {
            if (一组头像.get(i) != null) {
               map.put(keys[i], 一组头像.get(i).getAvatar_url());
            }
         }
      }
      map.put("img_153", presenter.getCurrentUser().getAvatar_url());
      if (speedSvga != null) {
         speedSvga.setDynamicImages(map, true);
         // Starting the animation again is what lets onFinished chain to the next group.
         speedSvga.startAnimation(getSpeedTypeSvga());
         userAvatar.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Shows a static stop frame with the user's own avatar instead of the animation; it needs
    * imageLoader from getPresenter.
    */
   public final void showSelfAvatar() {
      if (speedSvga != null) {
         imageLoader.loadImageFromUrl(presenter.getCurrentUser().getAvatar_url(), userAvatar);
         speedSvga.stopAnimation(true);
         userAvatar.setVisibility(View.VISIBLE);
         speedSvga.setImageResource(TextUtils.equals(speedType, "audio") ? R.mipmap.speed_dating_stop_audio_hy : R.mipmap.speed_dating_stop_video_hy);
      }
   }

   /**
    * Starts the animation, styles the screen, sets the title to "in progress" and loops the
    * matching sound.
    */
   public void showMatchingState(SpeedDating speedDating) {
      setVisibility(R.id.rl_speed_status, View.VISIBLE);
      setVisibility(R.id.ll_go_on_view, View.GONE);
      if (speedSvga != null) {
         speedSvga.startAnimation(getSpeedTypeSvga());
         userAvatar.setVisibility(View.INVISIBLE);
      }
      applyMatchingStyle(speedDating);
      if (TextUtils.equals(speedType, "audio")) {
         titleTip.setText("语音匹配中");
      } else {
         titleTip.setText("视频匹配中");
      }
      subTitleTip.setVisibility(View.VISIBLE);
      // Stops first so that only one loop of the sound plays.
      AudioManager2.getInstance().stop();
      AudioManager2.getInstance().play("speed_dating.mp3", true, 2);
      titleTip.startLoading();
   }

   /**
    * Cuts the list into targetSize groups, and the last group takes the remainder. For example, 12
    * users with target 5 gives groupCount 2 and groups [0,2) [2,4) [4,6) [6,8) [8,12). For 3
    * users, the first four groups are empty and the last holds all 3. For an empty list, the
    * result is one group holding the empty list. The groups are subList views over the input.
    */
   public List<List<User>> splitUsers(List<User> list, int targetSize) {
      List<List<User>> listGroup = new ArrayList<>();
      int listSize = list.size();
      if (listSize <= 0 || targetSize <= 0) {
         listGroup.add(list);
         return listGroup;
      }
      int groupCount = listSize / targetSize;
      for (int i = 0; i < targetSize; i++) {
         if (i == targetSize - 1) {
            listGroup.add(list.subList(groupCount * i, listSize));
         } else {
            listGroup.add(list.subList(groupCount * i, groupCount * (i + 1)));
         }
      }
      return listGroup;
   }

   @Override
   public void onCreateContent() {
      loadLayout(R.layout.widget_speed_dating_hy);
      bgImage = (ImageView) findViewById(R.id.iv_bg);
      speedSvga = (SVGAImageView) findViewById(R.id.svga_speed_dating);
      someoneCallingView = (VerticalScrollTextView) findViewById(R.id.tv_someone_calling);
      subTitleTip = (AnsenTextView) findViewById(R.id.tv_sub_title_tip);
      titleTip = (LoadingTextView) findViewById(R.id.tv_title_tip);
      closeIcon = (ImageView) findViewById(R.id.iv_close);
      backendText = (AnsenTextView) findViewById(R.id.tv_backend);
      priceTip = (SpanTextView) findViewById(R.id.tv_price_tip);
      ruleText = (AnsenTextView) findViewById(R.id.tv_rule);
      goOnSpeedText = (AnsenTextView) findViewById(R.id.tv_go_on_speed);
      userAvatar = (ImageView) findViewById(R.id.iv_speed_user_ava);
      countDownText = (AnsenTextView) findViewById(R.id.tv_go_on_speed_count_down);
      StatusBarHelper.fullScreen(mActivity);
      EventBus.getDefault().register(this);
   }

   @Override
   public void onAfterCreate() {
      super.onAfterCreate();
      speedType = super.getParamStr();
      // The cache is read before the type check; whether the flag removes the entry is decided by
      // the app controller.
      SpeedDating speedDating = (SpeedDating) presenter.getAppController().getObjectCache("speed_dating_obj", true);
      // Without a speed type there is nothing to match, so the screen closes.
      if (TextUtils.isEmpty(speedType)) {
         finish();
         return;
      }
      showSelfAvatar();
      presenter.startSpeedDating(speedType);
      // With no cached data, loading ends in a presenter callback; cached data goes straight to
      // onSpeedDatingReady.
      if (speedDating == null) {
         presenter.loadSpeedDating();
      } else {
         presenter.setSpeedDating(speedDating);
         onSpeedDatingReady(speedDating);
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      AudioManager2.getInstance().release();
      EventBus.getDefault().unregister(this);
      // Stops scrolling and countdown ticks and releases the animation. After this, speedSvga is
      // null, and the null checks elsewhere rely on that.
      someoneCallingView.stopScroll();
      if (countdownHandler != null) {
         countdownHandler.removeMessages(0);
      }
      if (speedSvga != null) {
         speedSvga.stopAnimation(true);
         speedSvga.reset();
         speedSvga = null;
      }
   }

   @Subscribe
   public void onEventMainThread(Integer integer) {
      // 42 re-attaches the dialog listener. A fast-mode call then gets the continue countdown, and
      // other calls request a new match at once. 62 closes the screen.
      if (integer.intValue() == 42) {
         UserSession.getInstance().setDialogListener(dialogListener);
         if (fastMode) {
            showContinueMatching();
         } else {
            presenter.requestNext();
         }
         fastMode = false;
      } else if (integer.intValue() == 62) {
         closeAndFinish();
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back sends the close action and still lets the base class handle the key.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         closeSpeedDating();
      }
      return super.onKeyDown(keyCode, event);
   }

   @Override
   public void onPause() {
      super.onPause();
      paused = true;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Returning from a pause requests a new match, except in fast mode.
      if (paused && !fastMode) {
         presenter.requestNext();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      // Only stops playback here; the player is released in onDestroy.
      AudioManager2.getInstance().stop();
   }

   @Override
   public void onAction(Object object) {
      ActionDispatcher.dispatch(this, object);
   }

   /**
    * Returns true when a tip dialog was shown, in which case matching waits for its confirm. A
    * user for whom isMan is false sees the permission tip first, until it is confirmed. Every user
    * then sees the per-type intro until it is confirmed. The dialog instance is reused across
    * calls.
    */
   public final boolean checkPreDialog(SpeedDating speedDating) {
      if (tipDialog == null) {
         tipDialog = new SpeedDatingTipDialogHY(getActivity());
      }
      tipDialog.setListener(tipDialogListener);
      if (!presenter.getCurrentUser().isMan()) {
         if (!SPManager.getInstance().getUserIdBoolean("request_permission", false)) {
            tipDialog.setContent(speedDating.getPermission_application_info(), "request_permission");
            tipDialog.show();
            return true;
         }
      }
      if (!SPManager.getInstance().getUserIdBoolean("start_speed_" + presenter.getSpeedTypeName(), false)) {
         tipDialog.setContent(speedDating.getIntroduce_info(), "start_speed_");
         tipDialog.show();
         return true;
      }
      return false;
   }
}
