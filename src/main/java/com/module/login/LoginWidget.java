/*
 * Runs a login screen that offers one-key login through AuthManager's auth page, phone login and
 * WeChat login. When isOneKeyLoginAvailable is true, each choice opens a LoginDialog, and
 * loginDialogListener performs the action. Otherwise the action runs directly. startElogin builds
 * and opens the auth page, and its AuthCallback handles custom-view clicks, SDK events, the
 * success token and cleanup. A Timer drifts recommendNumValue every 5 seconds and posts message
 * 100 to refreshHandler, which redraws the number in up to two TextViews. Most methods dereference
 * presenter, so getPresenter must have run first.
 */
package com.module.login;

import elogin.AuthCallback;

import elogin.AuthManager;

import elogin.AuthUiConfigFactory;

import elogin.CustomViewConfig;

import download.DownloadResult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.ApiLocator;

import api.AppRouter;

import callback.DownloadCallback;

import executor.AppExecutors;

import app.image.BaseUserActivity;

import app.image.ImageLoader;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.PrivacyDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.LoginBaseWidget;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.bravatro.kiwi.view.LeftRightMoveImageView;

import login.LoginPresenter;
import login.LoginView;

import loginpicker.LoginDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import dialog.ConfirmCallback;

import tracker.AppEventTracker;

import wechat.WechatLoginHelper;

public class LoginWidget extends LoginBaseWidget implements LoginView {

    /**
     * Created lazily by getPresenter and used without null checks almost everywhere else.
     */
    public LoginPresenter presenter;
    /**
     * TextView from this widget's own layout, bound in onCreateContent.
     */
    public TextView recommendNumLabel;
    /**
     * TextView found on the auth page root in onViewReady; buildCustomViews clears it so only the
     * current page's view is redrawn.
     */
    public TextView recommendNumView;
    /**
     * Replaced by randomizeRecommendNum with 2500 to 4999, then changed by each timer tick.
     */
    public int recommendNumValue = 1000;
    /**
     * Character index where the number starts in the formatted recommend_num text;
     * setRecommendNum's spans start here.
     */
    public int recommendNumOffset = 6;
    public Random random;
    public ImageLoader imageLoader;
    public List<CustomViewConfig> customViews;
    public SVGAImageView loginCheckGuide;
    /**
     * Read and written through isPrivacyChecked and setPrivacyChecked: the first onEvent after it
     * is true only clears it, and a later one opens phone login.
     */
    public boolean showAgreementHint = true;
    /**
     * Read through isLoginInProgress; while true, onEvent returns right after restoring the
     * container.
     */
    public boolean noAutoLogin = false;
    public Timer refreshTimer;
    public TimerTask refreshTask;
    public WechatLoginHelper wechatLoginHelper;
    public LoginDialog loginDialog;
    @SuppressLint("HandlerLeak")
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 is the only message sent; both the layout label and the auth page label are
            // redrawn, and failures, for example a span range past the text end, are only printed.
            if (msg.what == 100) {
                try {
                    setRecommendNum(getRecommendNumView());
                    setRecommendNum(getRecommendNumText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Runs the choice made in LoginDialog; choosing an option counts as accepting the agreement.
     */
    public LoginDialog.LoginDialogListener loginDialogListener = new LoginDialog.LoginDialogListener() {
        @Override
        public void onLoginTypeSelected(String action) {
            // Marks and persists the agreement before any branch, so the chosen flow starts with
            // the box ticked.
            checkAgreement();
            if (TextUtils.equals(
                    "phone",
                    action)) {
                // "phone" and "other_phone" both open the phone login screen.
                presenter.getNavigator().openPhoneLogin();
            } else if (TextUtils.equals("weixin",
                    action)) {
                // Same WeChat check as the direct branch of loginWithWechat.
                if (!Util.isWeChatAppInstalled(getContext())) {
                    showToast(com.app.base.R.string.wechat_no_installed);
                    return;
                }
                startWechatLogin();
            } else if (TextUtils.equals(
                    "other_phone",
                    action)) {
                presenter.getNavigator().openPhoneLogin();
            } else if (TextUtils.equals(
                    "one_key_login",
                    action)) {
                // Clicks the auth SDK's login view so the SDK runs one-key login itself; nothing
                // happens if the activity or that view is missing.
                Activity activity = presenter.getActivity();
                if (activity != null) {
                    View titleView = activity.findViewById(com.app.base.R.id.authsdk_login_view);
                    if (titleView != null)
                        titleView.performClick();
                }
            }
        }

        @Override
        public void onPrivacyUnchecked(String action) {
            // On the SDK's own LoginAuthActivity no guide is shown here.
            Activity activity = presenter.getActivity();
            if (activity != null && activity instanceof LoginAuthActivity)
                return;
            // Both getters return agreementCheckBox, so the guide plays only when that box exists
            // and is visible.
            if (getAgreementCheckBox() != null
                    && getAgreementCheckBoxView().getVisibility() == View.VISIBLE) {
                // Plays the uncheck-privacy animation once, because onCreateContent set its loops
                // to 1.
                getLoginCheckGuide().setAlignTop(true);
                setViewVisibility(getLoginCheckGuide(), View.VISIBLE);
                getLoginCheckGuide().loadAnimation("login_uncheck_privacy.svga");
            }
        }
    };

    private ImageLoader getImageLoader() {
        return imageLoader;
    }

    private TextView getRecommendNumText() {
        return recommendNumView;
    }

    private TextView getRecommendNumView() {
        return recommendNumLabel;
    }

    private void setRecommendNumView(TextView recommendNumView) {
        this.recommendNumView = recommendNumView;
    }

    /**
     * Colors the digits red and sizes them 23 dip. For example, value 3127 has 4 digits, so both
     * spans cover indices 6 to 10 (end exclusive) when recommendNumOffset is 6. A null label is
     * skipped.
     */
    private void setRecommendNum(TextView numLabel) {
        if (numLabel != null) {
            int value = recommendNumValue;
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    String.format(getResources().getString(R.string.recommend_num), value));
            builder.setSpan(new ForegroundColorSpan(0xFFFF2E2E), recommendNumOffset, recommendNumOffset + String.valueOf(value).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(23, true), recommendNumOffset,
                    recommendNumOffset + String.valueOf(value).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            numLabel.setText(builder);
        }
    }

    private Random getRandom() {
        return random;
    }

    /**
     * Called from the timer thread before each redraw message is posted.
     */
    private void addRecommendOffset(int offset) {
        this.recommendNumValue += offset;
    }

    private ImageView getAgreementCheckBox() {
        return agreementCheckBox;
    }

    private ImageView getAgreementCheckBoxView() {
        return agreementCheckBox;
    }

    private AnsenTextView getPrivacyCheckBox() {
        return privacyCheckBox;
    }

    /**
     * Selects the widget's checkbox and persists "login_agreement_check" as true, which
     * startElogin reads for the SDK privacy state. On LoginAuthActivity it also ticks the SDK
     * checkbox so both agree.
     */
    public final void checkAgreement() {
        agreementCheckBox.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check",
                agreementCheckBox.isSelected());
        Activity activity = presenter.getActivity();
        if (activity != null && activity instanceof LoginAuthActivity) {
            View v = activity.findViewById(R.id.authsdk_checkbox_view);
            if (v != null)
                ((CheckBox) v).setChecked(true);
        }
    }

    @Override
    public void startWechatLogin() {
        if (wechatLoginHelper == null)
            wechatLoginHelper = WechatLoginHelper.create(getContext());
        wechatLoginHelper.setAutoLogin(true);
        wechatLoginHelper.setCallback(uriCallback);
    }



    @Override
    public void onPhoneNumberEntered(String phoneNumber) {
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            requirePrivacyAgreement();
        } else {
            noAutoLogin = false;
            if (!TextUtils.isEmpty(phoneNumber)) {
                ApiLocator.getAppFacade().putCacheValue("phone",
                        phoneNumber);
            }
            presenter.getNavigator().openPhoneLogin();
        }
    }


    /**
     * Rebuilt on each startElogin. The two mapped view ids in layout_custom_bg come back as the
     * eventId "phone" or "wechat" in onAuthClick.
     */
    public final void buildCustomViews() {
        customViews = new ArrayList();
        recommendNumView = null;
        ArrayMap customMaps = new ArrayMap();
        customMaps.put(R.id.iv_phone_login, "phone");
        customMaps.put(R.id.iv_weixin_login, "wechat");
        customViews
                .add(new CustomViewConfig(R.layout.layout_custom_bg, customMaps));
    }

    @Override
    public void onLoginButtonClick(int viewId) {
        if (isOneKeyLoginAvailable()) {
            showLoginDialog("phone");
        } else {
            noAutoLogin = false;
            showProgress(true);
            startElogin();
        }
    }

    /**
     * nextInt(2500) yields 0 to 2499, so the value lands in 2500 to 4999; it also creates the
     * Random that each timer tick uses.
     */
    public final void randomizeRecommendNum() {
        if (random == null) {
            random = new Random();
        }
        recommendNumValue = 2500 + random.nextInt(2500);
    }

    public final boolean isOneKeyLoginAvailable() {
        // Both the inherited oneKeyLoginSupported flag and a supported operator are needed. When this is
        // true, login choices go through LoginDialog instead of acting directly.
        return oneKeyLoginSupported
                && !isOperatorUnsupported();
    }

    /**
     * Without the dialog, this marks the agreement and then clicks the SDK login view, like the
     * dialog's "one_key_login" choice.
     */
    public void oneKeyLogin() {
        if (isOneKeyLoginAvailable()) {
            showLoginDialog("one_key_login");
        } else {
            checkAgreement();
            Activity activity = presenter.getActivity();
            if (activity != null) {
                View titleView = activity.findViewById(com.app.base.R.id.authsdk_login_view);
                if (titleView != null)
                    titleView.performClick();
            }
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        AppEventTracker.getInstance().trackLoginSuccess();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getNavigator().openCompleteProfile();
        } else {
            AppRouter.getInstance().startActivity(presenter.getContext(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    /**
     * A new dialog is built on every call and replaces the loginDialog reference; the presenter's
     * activity is the preferred context, with the view's context as fallback.
     */
    public final void showLoginDialog(String type) {
        Context ctx = getCurrentActivity();
        if (ctx == null)
            ctx = getContext();
        loginDialog = new LoginDialog(ctx, "", loginDialogListener);
        loginDialog.setLoginType(type);
        loginDialog.show();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.ll_phone_login, loginClickListener);
        setViewOnClick(R.id.iv_weixin_login, loginClickListener);
        setViewOnClick(R.id.tv_phone_login, loginClickListener);
    }

    /**
     * 唤起一键登录界面
     */
    @Override
    public void startElogin() {
        MLog.d("kelvo", "gotoElogin");
        AuthUIConfig.Builder builder;
        // The container stays hidden while the auth page is up; onEvent and onGoBack make it
        // visible again.
        setViewVisibilityById(R.id.rl_container, View.GONE);

        // Init comes before prefetch and before openAuthPage.
        AuthManager.getInstance().init(RuntimeData.getInstance().getContext());
        AuthManager.getInstance().prefetch();
        AuthManager.getInstance().setLogEnabled(true);
        // Must run before openAuthPage, which receives customViews.
        buildCustomViews();
        builder = AuthUiConfigFactory.getInstance().createBuilder(getContext());

        // The checkbox is hidden when one-key login is unsupported. The privacy state is restored
        // from the flag written by checkAgreement and by event 700003.
        builder.setNumberColor(Color.parseColor("#FF333333"))
                .setNumFieldOffsetY_B(237)
                .setLogBtnOffsetY_B(178)
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("shape_login_main_color_bg")
                .setPrivacyTextSize(12)
                .setUncheckedImgPath("icon_agreement_unselect")
                .setCheckedImgPath("icon_agreement_select")
                .setLogoImgPath("")
                .setCheckboxHidden(!oneKeyLoginSupported)
                .setPrivacyState(SPManager.getInstance().getBoolean("login_agreement_check", false))
                .setPrivacyOffsetY_B(10)
                .setCheckBoxWidth(35)
                .setCheckBoxHeight(35)
                .setPageBackgroundPath("dialog_background")
                .setAppPrivacyColor(Color.parseColor("#CCCCCC"), Color.parseColor("#FF0091FF"));

        AuthManager.getInstance().openAuthPage(RuntimeData.getInstance().getContext(), builder, customViews, new AuthCallback() {

            @Override
            public void onFinish() {
                // Stops the timer and drops queued redraws once the auth page ends.
                stopRefresh();

                if (refreshHandler != null)
                    refreshHandler.removeMessages(100);
            }

            @Override
            public void onAuthClick(String eventId, Object reserved, PhoneNumberAuthHelper eLoginHelper) {
                // "wechat" and "phone" come from the custom views mapped in buildCustomViews.
                if ("wechat".equals(eventId)) {
                    loginWithWechat();
                } else if ("phone".equals(eventId)) {
                    loginWithPhone();
                } else if ("close".equals(eventId)) {
                    MLog.d("kelvo", "关闭一键登录页面");
                } else if ("700003".equals(eventId)) {
                    // Only a Boolean in reserved is mirrored into privacyCheckBox and persisted;
                    // any other value is ignored.
                    if (reserved instanceof Boolean) {
                        boolean select = (Boolean) reserved;
                        getPrivacyCheckBox().setSelected(select);
                        SPManager.getInstance().putBoolean("login_agreement_check", select);
                    }
                } else if ("700004".equals(eventId)) {
                } else if ("700002".equals(eventId)) {
                    MLog.d("kelvo", "onClick 一键登录 复选框未勾选");
                    // Expects reserved as a JSON string with an isChecked field. For example,
                    // {"isChecked":true} leads to loginWithPhone, while a parse failure leaves
                    // check false and falls to oneKeyLogin.
                    if (reserved == null) {
                        return;
                    } else if (reserved instanceof String) {
                        boolean check = false;
                        try {
                            JSONObject json = new JSONObject((String) reserved);
                            check = json.getBoolean("isChecked");
                        } catch (Exception ce) {
                            MLog.e("login", ce.getMessage());
                        }
                        if (check) {
                            loginWithPhone();
                        } else {
                            oneKeyLogin();
                        }
                    }
                }
            }

            @Override
            public void onEvent(String eventId) {
                MLog.e("marin", "elogin " + eventId);
                setViewVisibilityById(R.id.rl_container, View.VISIBLE);
                // Runs after the container is restored, so the early return still leaves the
                // screen visible.
                if (isLoginInProgress()) {
                    return;
                }
                if (isPrivacyChecked()) {
                    setPrivacyChecked(false);
                } else {
                    presenter.getNavigator().openPhoneLogin();
                }
            }

            @Override
            public void onViewReady(final View rootView) {
                try {
                    // Points the timer's redraw at the auth page label and restarts the timer;
                    // startRefresh replaces any running task.
                    setRecommendNumView((TextView) rootView.findViewById(R.id.tv_recommend_num));

                    startRefresh();

                    // The image loads later on the main executor, so this try covers only the
                    // lookup, cast and scheduling, not the work inside run.
                    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {

                            LeftRightMoveImageView login_bg = rootView.findViewById(R.id.iv_login_bg);

                            // imageLoader is only set by getPresenter, so that must have run
                            // before this page opens.
                            getImageLoader().loadCircleResource(R.mipmap.bg_one_key_login_top, login_bg);
                        }
                    });
                } catch (Exception e) {
                    MLog.d("tovan", e.toString());
                }
            }

            @Override
            public void onSuccess(final String token) {
                // The token is exchanged on the IO executor with an empty second argument and the
                // "aliyun" channel.
                AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loginByAuth(token, "", "aliyun");
                    }
                });
            }

            @Override
            public void onGoBack() {
                MLog.i("login", "onGoBack");
                setViewVisibilityById(R.id.rl_container, View.VISIBLE);
            }
        });
    }

    /**
     * Returns noAutoLogin as it stands.
     */
    private boolean isLoginInProgress() {
        return noAutoLogin;
    }

    /**
     * Reads showAgreementHint; setPrivacyChecked writes the same field.
     */
    private boolean isPrivacyChecked() {
        return showAgreementHint;
    }

    private void setPrivacyChecked(boolean checked) {
        showAgreementHint = checked;
    }

    private void launchLogin(String type) {
        showLoginDialog(type);
    }

    @Override
    public Activity getCurrentActivity() {
        return presenter.getActivity();
    }

    @Override
    public void loginWithPhone() {
        if (isOneKeyLoginAvailable()) {
            showLoginDialog("other_phone");
        } else {
            getPresenter().getNavigator().openPhoneLogin();
        }
    }

    @Override
    public void loginWithWechat() {
        // Mirrors the dialog listener's "weixin" branch when one-key login is unavailable.
        if (isOneKeyLoginAvailable()) {
            showLoginDialog("weixin");
        } else {
            if (!Util.isWeChatAppInstalled(getContext())) {
                showToast(com.app.base.R.string.wechat_no_installed);
                return;
            }
            startWechatLogin();
        }
    }

    @Override
    public void onCreateContent() {
        // The layout must load before the two findViewById lookups. randomizeRecommendNum must
        // come before startRefresh, because the task's first run has no delay and calls
        // getRandom().
        loadLayout(R.layout.widget_login);
        recommendNumLabel = (TextView) findViewById(R.id.tv_recommend_num);
        loginCheckGuide = (SVGAImageView) findViewById(R.id.iv_guide_login_check);
        loginCheckGuide.setLoops(1);
        randomizeRecommendNum();
        startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopRefresh();
            refreshHandler.removeMessages(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AuthManager.getInstance().release();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also called from onCreateContent and onViewReady; each call cancels the previous task,
        // so only one task stays scheduled.
        startRefresh();
    }

    public PrivacyDialog privacyDialog = null;
    /**
     * Confirming starts WeChat login, through the dialog when one-key login is available.
     * Cancelling finishes the screen.
     */
    public ConfirmCallback privacyDialogListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog fromDialog) {
            if (isOneKeyAvailable()) {
                launchLogin("weixin");
            } else {
                loginWithWechat();
            }
        }

        @Override
        public void cancel(Dialog fromDialog) {
            finish();
        }
    };

    @Override
    public void showPrivacyDialog() {
        // Built once and shown again on later calls.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(getContext(), privacyDialogListener);
        }
        privacyDialog.show();
    }

    public void completeLogin(User user) {
        // Forwards to the presenter without checking user.
        presenter.notifyLoginSuccess(user);
    }

    public DownloadCallback uriCallback = new DownloadCallback() {
        @Override
        public void onDownloaded(String uriString, DownloadResult resultMap) {
            MLog.i("kelvo", "uri:" + uriString);
            if (TextUtils.equals(uriString, "app://relieve/cancellation")) {
                int userId = resultMap.getInteger("user_id");

                User user = (User) resultMap.get("user");
                noAutoLogin = false;
                if (userId > 0) {
                    ApiLocator.getAppFacade().putCacheValue("weixin_user",
                            user);
                }
                presenter.getNavigator().openPhoneLogin();
            } else if (TextUtils.equals(uriString, "app://users/banned")) {
                if (resultMap.get("tip") instanceof TipPopup) {
                    TipPopup tip = (TipPopup) resultMap.get("tip");
                    presenter.showTip(tip.getTitle(), tip.getContent());
                }
            }else {
                User user = presenter.getUser();
                presenter.notifyLoginSuccess(user);
            }

        }
    };

    /**
     * Ticks at once and then every 5000 ms. Each tick adds nextInt(40) - 10, which is -10 to 29.
     * For example, 3000 becomes 3015 and then 3011 after steps of +15 and -4.
     */
    public final void startRefresh() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTimer != null && refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (refreshHandler != null) {
                    addRecommendOffset(getRandom().nextInt(40) - 10);
                    Message msg = new Message();
                    msg.what = 100;
                    refreshHandler.sendMessage(msg);
                }
            }
        };
        refreshTimer.schedule(refreshTask, 0, 5000);
    }

    public final void stopRefresh() {
        // A cancelled Timer cannot schedule again, so it is dropped here and startRefresh builds a
        // new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * Same result as isOneKeyLoginAvailable.
     */
    private boolean isOneKeyAvailable() {
        return isOneKeyLoginAvailable();
    }

    @Override
    public LoginPresenter getPresenter() {
        // The presenter is created once, but imageLoader is replaced by a new ImageLoader on
        // every call.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }


    private SVGAImageView getLoginCheckGuide() {
        return loginCheckGuide;
    }

    /**
     * Passes through to the inherited setVisibility(View, int).
     */
    private void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    /**
     * Passes through to the inherited setVisibility by view id.
     */
    private void setViewVisibilityById(int id, int visibility) {
        setVisibility(id, visibility);
    }

    /**
     * All three constructors only call the matching LoginBaseWidget constructor; setup happens in
     * onCreateContent.
     */
    public LoginWidget(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public LoginWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LoginWidget(Context context) {
        super(context);
    }
}
