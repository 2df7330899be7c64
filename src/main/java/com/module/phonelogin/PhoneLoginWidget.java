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
     * The recommended count shown in roomId. It starts at 1000 until randomizeRecommendNum
     * replaces it.
     */
    public int firstResume = 1000;
    /**
     * 登录presenter
     **/
    public LoginPresenter chatPresenter;

    public EditText imageLoader;//phoneText
    public ImageView audioPlayingIndex;//close;
    public EditText messageList;//verificationCodeText
    public TextView chatAdapter;//verificationBtn
    public TextView chatLayoutManager;//loginBtn 手机登录
    public SVGAImageView intimacySvga;//phone_top

    public WechatLoginHelper giftAnimController;
    public CountDownTimer chatInput;
    public Timer liveBorderSvga;
    public TimerTask followLayout;
    public Random guideFollowShown;
    /**
     * 推荐人数
     */
    public TextView roomId;


    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public final void randomizeRecommendNum() {
        if (guideFollowShown == null)
            guideFollowShown = new Random();
        // Gives a starting value from 2500 to 4999.
        firstResume = 2500 + guideFollowShown.nextInt(2500);
    }

    public final void startRecommendTimer() {
        if (liveBorderSvga == null)
            liveBorderSvga = new Timer();
        // Cancels the previous task so that repeated calls from onAfterCreate and onResume leave
        // only one task scheduled on the shared Timer.
        if (liveBorderSvga != null && followLayout != null)
            followLayout.cancel();
        followLayout = new TimerTask() {
            @Override
            public void run() {
                if (intimacyIconView != null) {
                    // This runs on the timer thread. Each tick adds between -10 and 29, so the
                    // count drifts upward, e.g. 3000 becomes 2990 to 3029. guideFollowShown must
                    // already be set by randomizeRecommendNum, or this throws here.
                    firstResume += guideFollowShown.nextInt(40) - 10;
                    Message message = new Message();
                    message.what = 100;
                    // The text is updated by handing off to the handler, which runs on the thread
                    // that constructed the widget rather than the timer thread.
                    PhoneLoginWidget.this.intimacyIconView.sendMessage(message);
                }
            }
        };
        // Fires immediately, then every 5 seconds.
        liveBorderSvga.schedule(followLayout, 0, 5000);
    }

    public final void stopRecommendTimer() {
        if (liveBorderSvga != null) {
            liveBorderSvga.cancel();
            liveBorderSvga.purge();
            liveBorderSvga = null;
        }
        if (followLayout != null) {
            followLayout.cancel();
            followLayout = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public final Handler intimacyIconView = new Handler() {
        @Override
        public void handleMessage(Message paramAnonymousMessage) {
            super.handleMessage(paramAnonymousMessage);
            switch (paramAnonymousMessage.what) {
                default:
                    break;
                case 100:
                    try {
                        // Exceptions are caught here so that a recommend_num string that doesn't
                        // match the span range cannot end the handler callback with a crash.
                        setRecommendNum(roomId);
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
            }
        }
    };

    private void setRecommendNum(TextView recommendNumView) {
        if (recommendNumView != null) {
            SpannableStringBuilder snb = new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num), firstResume));
            // The span starts at scrolledAway and covers as many characters as firstResume has
            // digits, so the formatted recommend_num text must place the number at index 6. For
            // 3000 this colours and enlarges characters 6 to 9.
            snb.setSpan(new ForegroundColorSpan(0xFFFF2E2E), scrolledAway, (String.valueOf(firstResume)).length() + scrolledAway, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体前景色
            snb.setSpan(new AbsoluteSizeSpan(23, true), scrolledAway, (String.valueOf(firstResume)).length() + scrolledAway, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体大小
            recommendNumView.setText(snb);
        }
    }

    @Override
    public BaseUserActivity getPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new LoginPresenter(this);
        }
        return chatPresenter;
    }

    public int scrolledAway = 6;//推荐人数在文案中的起始位置

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // chatInput is nulled after cancelling, and any exception here is ignored so that the
            // timer cleanup below still runs.
            if (chatInput != null) {
                chatInput.cancel();
                chatInput = null;
            }
        } catch (Exception e) {
        }

        try {
            // The timer is stopped before pending messages are removed, so no new message 100 can
            // be queued after the removal.
            stopRecommendTimer();
            intimacyIconView.removeMessages(100);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        audioPlayingIndex.setOnClickListener(redPacketPosition);
        chatLayoutManager.setOnClickListener(redPacketPosition);
        imageLoader.addTextChangedListener(topCenterTitle);
        messageList.addTextChangedListener(topCenterTitle);
        chatAdapter.setOnClickListener(redPacketPosition);
        setViewOnClick(R.id.iv_weixin_login, redPacketPosition);
        setViewOnClick(R.id.iv_onekey_login, redPacketPosition);

        // 读取保存的手机号和微信用户信息
        String phone = (String) ApiLocator.getAppFacade().readCachedValue("phone", true);
        User weChatUser = (User) ApiLocator.getAppFacade().readCachedValue("weixin_user", true);
        if (!TextUtils.isEmpty(phone)) {
            AppExecutors.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000);
            imageLoader.setText(phone);
            // A saved phone takes precedence over a saved WeChat user. The click runs the same
            // length checks as a manual tap and then requests an SMS code.
            chatAdapter.performClick();
        } else if (weChatUser != null && weChatUser.getId() > 0) {
            // Only a WeChat user with a positive id is pushed to updateUser.
            ServiceLocator.getLiveApi().updateUser(weChatUser);
        }
    }

    public NormalClickListener redPacketPosition = new NormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            int vId = v.getId();
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (vId == R.id.iv_cancel_input) { // 清空输入框
                if (imageLoader != null)
                    imageLoader.setText("");
            } else if (v.getId() == R.id.tv_phone_login) { // 手机登录
                String phone = imageLoader.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                // The only format rule is exactly 11 characters after trimming.
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verificationCode = messageList.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                // chatPresenter is only created in getPresenter, so it must be called before any
                // click reaches this point.
                chatPresenter.login(phone, verificationCode);
            } else if (v.getId() == R.id.iv_weixin_login) { // 微信登录
                loginWithWeChat();
            } else if (v.getId() == R.id.tv_send_verifycode) { //发送验证码
                String phone = imageLoader.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown disables the button before the request is sent. hideLoading
                // re-enables it and cancels the countdown early.
                startCountDown();
                chatPresenter.requestSmsCode(phone);
                messageList.requestFocus();
            } else if (v.getId() == R.id.iv_onekey_login) {
                finish();
            }
        }
    };

    public DownloadCallback unreadCountView = new DownloadCallback() {
        @Override
        public void onDownloaded(String modelName, DownloadResult downloadResult) {
            if (TextUtils.equals(modelName, "app://relieve/cancellation")) {
                User user = (User) downloadResult.get("user");
                ServiceLocator.getLiveApi().updateUser(user);
            } else if (TextUtils.equals(modelName, "app://users/banned")) {
                // The tip popup is shown only when "tip" is a TipPopup. Any other value is
                // ignored.
                if (downloadResult.get("tip") instanceof TipPopup) {
                    TipPopup tipPopup = (TipPopup) downloadResult.get("tip");
                    chatPresenter.showTipPopup(tipPopup.getTitle(), tipPopup.getContent());
                }
            } else {
                // Any model name other than the two above falls through to handling the
                // presenter's current user.
                User user = chatPresenter.getUser();
                chatPresenter.handleUser(user);
            }
        }
    };

    //微信登录
    public void loginWithWeChat() {
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        // The helper is created on first use and reused by later WeChat logins.
        if (giftAnimController == null) {
            giftAnimController = WechatLoginHelper.create(getContext());
        }

        giftAnimController.setShowProgress(true);
        giftAnimController.setListener(unreadCountView);
    }

    public final void startCountDown() {
        chatAdapter.setEnabled(false);
        // 60 seconds in total, with a tick every second.
        chatInput = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                chatAdapter.setText(R.string.fetch_again);
                chatAdapter.setEnabled(true);
            }
        };
        chatInput.start();
    }

    public void setCountDownText(long millisUntilFinished) {
        // Integer division drops the fraction, so 59999 ms shows as "59s".
        chatAdapter.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void hideLoading() {
        chatAdapter.setText(R.string.fetch_again);
        chatAdapter.setEnabled(true);
        if (chatInput != null) {
            chatInput.cancel();
        }
    }

    public TextWatcher topCenterTitle = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phone = imageLoader.getText().toString().trim();
            // The button is selected only for an 11-character phone. This watcher is attached to
            // both fields, so editing the code also re-evaluates it.
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                chatAdapter.setEnabled(true);
                chatAdapter.setSelected(true);
            } else {
                chatAdapter.setSelected(false);
            }
            // The clear icon is shown only while the phone field has text.
            audioPlayingIndex.setVisibility(TextUtils.isEmpty(phone) ? GONE : View.VISIBLE);
            DetectController.createInstance().incrementPendingCount();
        }
    };


    public void refreshUser(User user) {
        chatPresenter.handleUser(user);
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        randomizeRecommendNum();
        startRecommendTimer();
        if (intimacySvga != null) {
            // Backward returns the animation to its first frame when it stops. Together with
            // clearsAfterStop false, that frame stays visible.
            intimacySvga.setFillMode(SVGAImageView.FillMode.Backward);  //停止执行下一圈动画后的状态  。  Backward-回到起始状态
            intimacySvga.setClearsAfterStop(false);
            intimacySvga.aE38("phone_login_loop.svga");
        }
        DetectController.createInstance().resetPendingCount();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        imageLoader = (EditText) findViewById(R.id.et_phone);
        audioPlayingIndex = (ImageView) findViewById(R.id.iv_cancel_input);
        messageList = (EditText) findViewById(R.id.et_verifiycode);
        chatAdapter = (TextView) findViewById(R.id.tv_send_verifycode);
        roomId = (TextView) findViewById(R.id.tv_recommend_num);
        chatLayoutManager = (TextView) findViewById(R.id.tv_phone_login);
        intimacySvga = (SVGAImageView) findViewById(R.id.iv_phone_top);

        // The one-key login entry is shown only while the AuthManager flag is on.
        if (AuthManager.getInstance().oneKeyLoginEnabled) {
            setVisibility(R.id.iv_onekey_login, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_onekey_login, View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startRecommendTimer();
    }

    @Override
    public void onLoginSuccess(User user) {
        AppEventTracker.getInstance().onLogin();
        // The complete_profile redirect opens the profile step. Otherwise the main activity starts
        // with NEW_TASK | CLEAR_TASK, which clears the back stack. This widget finishes in both
        // cases.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            chatPresenter.getRouter().openCompleteProfile();
        } else {
            ServiceLocator.getLiveApi().openActivity(chatPresenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void onSmsSent() {
        showToast(R.string.send_verification_code_success);
    }


}
