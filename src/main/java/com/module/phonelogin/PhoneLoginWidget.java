/*
 * Drives a login screen where the user signs in with a phone number and SMS code or through
 * WeChat, and shows a recommended count that drifts every five seconds. Views are bound in
 * onCreateContent and wired in addViewAction, and onAfterCreate seeds the count and starts the
 * timer. Timer ticks run off the main thread and post message 100 to refreshHandler, which redraws
 * the count. Clicks are validated here and passed to the LoginPresenter, which reports back
 * through the LoginView callbacks. countDownTimer is shared by the send-code button, the input
 * watcher and hideLoading.
 */
package com.module.phonelogin;

import auth.AuthManager;

import download.DownloadResult;

import tracker.AppEventTracker;

import app.api.ApiLocator;
import app.api.ServiceLocator;
import app.detect.DetectController;
import app.image.BaseUserActivity;
import app.login.LoginPresenter;
import app.login.LoginView;

import download.DownloadCallback;

import wechat.WechatLoginHelper;

import executor.AppExecutors;

import listener.NormalClickListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.Util;
import com.module.login.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

// 手机号验证码登录 / 微信登录
public class PhoneLoginWidget extends BaseWidget implements LoginView {

    /**
     * The recommended count shown in recommendNumView. It starts at 1000 until randomizeRecommendNum
     * replaces it.
     */
    public int recommendNumValue = 1000;
    /**
     * 登录presenter
     **/
    public LoginPresenter presenter;

    /**
     * The view fields stay null until onCreateContent binds them, so addViewAction and the
     * listeners depend on that method running first.
     */
    public EditText phoneInput;//phoneText
    public ImageView clearPhoneView;//close;
    public EditText codeInput;//verificationCodeText
    public TextView sendCodeButton;//verificationBtn
    public TextView loginButton;//loginBtn 手机登录
    public SVGAImageView phoneTopSvga;//phone_top

    /**
     * WechatLoginHelper is created the first time loginWithWeChat runs and is then reused.
     */
    public WechatLoginHelper wechatLoginHelper;
    /**
     * Non-null only while a 60-second SMS countdown is running; inputWatcher reads it to decide
     * whether the send button may be enabled.
     */
    public CountDownTimer countDownTimer;
    /**
     * Repeating timer that drifts recommendNumValue every five seconds; stopRecommendTimer nulls
     * it so that a later start builds a new one.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;
    public Random random;
    /**
     * 推荐人数
     */
    public TextView recommendNumView;


    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * nextInt(2500) returns 0 to 2499, so the count lands between 2500 and 4999. For example, a
     * draw of 700 gives 3200. This must run before the first tick because the task reads random.
     */
    public final void randomizeRecommendNum() {
        if (random == null)
            random = new Random();
        recommendNumValue = 2500 + random.nextInt(2500);
    }

    /**
     * Runs from both onAfterCreate and onResume. Any earlier task is cancelled first, so only one
     * task keeps updating the count.
     */
    public final void startRecommendTimer() {
        if (refreshTimer == null)
            refreshTimer = new Timer();
        if (refreshTimer != null && refreshTask != null)
            refreshTask.cancel();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (refreshHandler != null) {
                    // This runs on the timer thread. Each tick adds between -10 and 29, so the
                    // count drifts upward, e.g. 3000 becomes 2990 to 3029. random must
                    // already be set by randomizeRecommendNum, or this throws here.
                    recommendNumValue += random.nextInt(40) - 10;
                    // The task only updates the number here and leaves drawing to refreshHandler,
                    // because the TextView is touched in handleMessage on the handler's thread.
                    Message message = new Message();
                    message.what = 100;
                    PhoneLoginWidget.this.refreshHandler.sendMessage(message);
                }
            }
        };
        // A delay of 0 draws the first value at once. After that it repeats every 5000 ms.
        refreshTimer.schedule(refreshTask, 0, 5000);
    }

    /**
     * java.util.Timer cannot take new tasks once it has been cancelled, so the field is nulled and
     * the next startRecommendTimer creates a fresh Timer.
     */
    public final void stopRecommendTimer() {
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

    @SuppressLint("HandlerLeak")
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
            super.handleMessage(paramAnonymousMessage);
            // Only what == 100 is acted on. An exception while formatting or setting text is
            // printed and does not end the handler.
            switch (paramAnonymousMessage.what) {
                default:
                    break;
                case 100:
                    try {
                        setRecommendNum(recommendNumView);
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
            }
        }
    };

    /**
     * Formats the recommend_num string with recommendNumValue, then colours and enlarges the
     * digits. It does nothing if the view is null.
     */
    private void setRecommendNum(TextView recommendNumView) {
        if (recommendNumView != null) {
            SpannableStringBuilder snb = new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num), recommendNumValue));
            // The span starts at recommendNumOffset and covers as many characters as recommendNumValue has
            // digits, so the formatted recommend_num text must place the number at index 6. For
            // 3000 this colours and enlarges characters 6 to 9.
            snb.setSpan(new ForegroundColorSpan(0xFFFF2E2E), recommendNumOffset, (String.valueOf(recommendNumValue)).length() + recommendNumOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体前景色
            // The true flag makes 23 a dip size, so it scales with screen density.
            snb.setSpan(new AbsoluteSizeSpan(23, true), recommendNumOffset, (String.valueOf(recommendNumValue)).length() + recommendNumOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体大小
            recommendNumView.setText(snb);
        }
    }

    /**
     * Creates the LoginPresenter the first time it is called and returns that same instance
     * afterwards. The click and callback code call presenter directly, so this must have run
     * before them.
     */
    @Override
    public BaseUserActivity getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    /**
     * Used as the start of both spans in setRecommendNum, so it must match where the string
     * resource places the number.
     */
    public int recommendNumOffset = 6;//推荐人数在文案中的起始位置

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // countDownTimer is nulled after cancelling, and any exception here is ignored so that the
            // timer cleanup below still runs.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        } catch (Exception e) {
        }

        // Removing the queued message 100 stops a tick that is already pending from redrawing
        // after destroy.
        try {
            stopRecommendTimer();
            refreshHandler.removeMessages(100);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Attaches the listeners, then restores a cached phone number or a cached WeChat user.
     */
    @Override
    public void addViewAction() {
        super.addViewAction();
        clearPhoneView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(R.id.iv_onekey_login, clickListener);

        // 读取保存的手机号和微信用户信息
        String phone = (String) ApiLocator.getAppFacade().readCachedValue("phone", true);
        User weChatUser = (User) ApiLocator.getAppFacade().readCachedValue("weixin_user", true);
        if (!TextUtils.isEmpty(phone)) {
            // Sets RuntimeData's current activity one second later on the main executor.
            AppExecutors.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000);
            // setText fires inputWatcher, which updates the send button. performClick then runs
            // the send-code branch with the same checks as a tap, so a saved number requests a
            // code at once.
            phoneInput.setText(phone);
            sendCodeButton.performClick();
        } else if (weChatUser != null && weChatUser.getId() > 0) {
            ServiceLocator.getRouter().updateUser(weChatUser);
        }
    }

    /**
     * Dispatches on the clicked view's id. The phone-login and send-code branches check the
     * trimmed phone in the same order: empty first, then length.
     */
    public NormalClickListener clickListener = new NormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            int vId = v.getId();
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (vId == R.id.iv_cancel_input) { // 清空输入框
                if (phoneInput != null)
                    phoneInput.setText("");
            } else if (v.getId() == R.id.tv_phone_login) { // 手机登录
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                // Only exactly 11 characters pass. A 10-digit entry shows the length error and
                // sends nothing.
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verificationCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                // presenter is only created in getPresenter, so it must be called before any
                // click reaches this point.
                presenter.login(phone, verificationCode);
            } else if (v.getId() == R.id.iv_weixin_login) { // 微信登录
                loginWithWeChat();
            } else if (v.getId() == R.id.tv_send_verifycode) { //发送验证码
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request goes out, so the button is locked at
                // once; hideLoading unlocks it again.
                startCountDown();
                presenter.requestSmsCode(phone);
                codeInput.requestFocus();
            } else if (v.getId() == R.id.iv_onekey_login) {
                finish();
            }
        }
    };

    public DownloadCallback wechatLoginCallback = new DownloadCallback() {
        @Override
        public void onDownloaded(String modelName, DownloadResult downloadResult) {
            if (TextUtils.equals(modelName, "app://relieve/cancellation")) {
                User user = (User) downloadResult.get("user");
                ServiceLocator.getRouter().updateUser(user);
            } else if (TextUtils.equals(modelName, "app://users/banned")) {
                // The instanceof check covers both a missing tip and a wrong type, so the cast
                // cannot fail and nothing is shown in that case.
                if (downloadResult.get("tip") instanceof TipPopup) {
                    TipPopup tipPopup = (TipPopup) downloadResult.get("tip");
                    presenter.showTipPopup(tipPopup.getTitle(), tipPopup.getContent());
                }
            } else {
                User user = presenter.getUser();
                presenter.handleUser(user);
            }
        }
    };

    //微信登录
    public void loginWithWeChat() {
        // Stops with a toast if WeChat is not installed, before any helper is created.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (wechatLoginHelper == null) {
            wechatLoginHelper = WechatLoginHelper.create(getContext());
        }

        // The progress flag and callback are set on every call, so repeated taps reuse one helper.
        wechatLoginHelper.setShowProgress(true);
        wechatLoginHelper.setListener(wechatLoginCallback);
    }

    /**
     * Disables the send button and counts down 60 seconds in one-second steps. onFinish clears
     * countDownTimer so that inputWatcher can enable the button again.
     */
    public final void startCountDown() {
        sendCodeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Integer division drops the remainder, so 59400 ms shows as "59s".
     */
    public void setCountDownText(long millisUntilFinished) {
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * Resets the send button and cancels any countdown, so the user can request a code straight
     * away.
     */
    @Override
    public void hideLoading() {
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Attached to both the phone and code fields, so an edit to either one re-checks the phone
     * state.
     */
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString().trim();
            // The button is selected only for an 11-character phone. This watcher is attached to
            // both fields, so editing the code also re-evaluates it; a running countdown keeps the
            // button disabled.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                sendCodeButton.setEnabled(countDownTimer == null);
                sendCodeButton.setSelected(true);
            } else {
                sendCodeButton.setSelected(false);
            }
            // The clear icon shows only while the trimmed phone is non-empty.
            clearPhoneView.setVisibility(TextUtils.isEmpty(phone) ? GONE : View.VISIBLE);
            // Each edit increments the pending count, which onAfterCreate resets.
            DetectController.createInstance().incrementPendingCount();
        }
    };


    /**
     * Passes the user to presenter.handleUser, so presenter must already exist.
     */
    public void refreshUser(User user) {
        presenter.handleUser(user);
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Seeds random and the count before the timer starts, because the first tick fires without
        // delay.
        randomizeRecommendNum();
        startRecommendTimer();
        if (phoneTopSvga != null) {
            phoneTopSvga.setFillMode(SVGAImageView.FillMode.Backward);  //停止执行下一圈动画后的状态  。  Backward-回到起始状态
            phoneTopSvga.setClearsAfterStop(false);
            phoneTopSvga.startAnimation("phone_login_loop.svga");
        }
        DetectController.createInstance().resetPendingCount();
    }

    /**
     * Loads the layout and binds every view that later methods use.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearPhoneView = (ImageView) findViewById(R.id.iv_cancel_input);
        codeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendNumView = (TextView) findViewById(R.id.tv_recommend_num);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        phoneTopSvga = (SVGAImageView) findViewById(R.id.iv_phone_top);

        // The one-key login icon is shown only when AuthManager has it enabled.
        if (AuthManager.getInstance().oneKeyLoginEnabled) {
            setVisibility(R.id.iv_onekey_login, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_onekey_login, View.GONE);
        }
    }

    /**
     * Restarts the count timer. startRecommendTimer cancels the previous task, so this does not
     * add a second one.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRecommendTimer();
    }

    /**
     * Records the login, then opens profile completion if the redirect URL asks for it, or else
     * the main activity.
     */
    @Override
    public void onLoginSuccess(User user) {
        AppEventTracker.getInstance().onLogin();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to
            // the login screen.
            ServiceLocator.getRouter().openActivity(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void onSmsSent() {
        showToast(R.string.send_verification_code_success);
    }


}
