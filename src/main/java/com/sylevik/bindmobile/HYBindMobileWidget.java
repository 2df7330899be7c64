/*
 * Lets the user bind a phone number with a phone field, a verification-code field, a send-code
 * button and a bind button. onCreateContent looks up the views and addViewAction attaches
 * listeners to them, so content must be created first. Both buttons check the phone number the
 * same way: it must be non-blank and exactly 11 characters after trimming. The countDownTimer
 * field is the shared state. While it is non-null a countdown is running, and the text watcher,
 * resetSendCodeButton and onDestroy all consult it. The presenter reports back through
 * onSendCodeSuccess, resetSendCodeButton and onBindSuccess.
 */
package com.sylevik.bindmobile;

import bindmobile.BindMobilePresenter;
import bindmobile.BindMobileView;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.sylevik.mysetting.R;

import listener.NormalClickListener;

public class HYBindMobileWidget extends BaseWidget implements BindMobileView {

    private BindMobilePresenter presenter;
    /**
     * These view references are set in onCreateContent and used without null checks by the
     * listeners and the watcher.
     */
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;

    public HYBindMobileWidget(Context context) {
        super(context);
    }

    public HYBindMobileWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public HYBindMobileWidget(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public void onBindSuccess(User user) {
        // A successful bind closes the screen, and the returned user is not used here.
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new BindMobilePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_bind_mobile_hy);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verifiycode);
        sendCodeButton = findViewById(R.id.tv_send_verifycode);
    }

    @Override
    public void addViewAction() {
        // The send button is wired with setOnClickListener instead of setViewOnClick, but it still
        // shares the same listener.
        setViewOnClick(R.id.iv_cancel_input, clickListener);
        setViewOnClick(R.id.tv_bind, clickListener);

        // One watcher serves both fields and always re-reads the phone field, so typing a code
        // just re-evaluates the same phone state.
        phoneInput.addTextChangedListener(inputWatcher);
        codeInput.addTextChangedListener(inputWatcher);

        sendCodeButton.setOnClickListener(clickListener);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left){
                finish();
            }else if (view.getId() == R.id.iv_cancel_input){
                if (null != phoneInput){
                    phoneInput.setText("");
                }
            }else if (view.getId() == R.id.tv_bind){
                // The checks run in order: empty phone, then length other than 11, then empty
                // code. The first failure shows a toast and stops, so a 10-character entry stops
                // at the length check.
                String phone = HYBindMobileWidget.this.phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11){
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verifiyCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verifiyCode)){
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                // The code is passed first and the phone second.
                presenter.bindMobile(verifiyCode, phone);
            }else if (view.getId() == R.id.tv_send_verifycode){
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request is sent, so the button is disabled at
                // once; resetSendCodeButton is the only path back to an enabled button before the
                // 60 seconds end.
                startCountdown();
                presenter.sendVerificationCode(phone);
                codeInput.requestFocus();
            }
        }
    };

    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneInputStr = phoneInput.getText().toString().trim();
            // The send button becomes active once an 11-digit phone number is entered, unless the
            // countdown is running
            if (!TextUtils.isEmpty(phoneInputStr) && phoneInputStr.length() == 11){
                // The button is enabled only when no countdown is running, so editing cannot
                // re-enable it mid-countdown; selected marks a valid number independently of
                // enabled.
                sendCodeButton.setEnabled(countDownTimer == null);
                sendCodeButton.setSelected(true);
            }else {
                // An invalid number only clears the selected state and leaves enabled as it was.
                sendCodeButton.setSelected(false);
            }
            // The clear-input icon appears whenever the trimmed phone text is non-empty.
            setVisibility(R.id.iv_cancel_input, TextUtils.isEmpty(phoneInputStr) ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    /**
     * The timer is non-null exactly while a countdown runs: startCountdown sets it, and onFinish,
     * resetSendCodeButton and onDestroy clear it.
     */
    public CountDownTimer countDownTimer;
    // 60-second countdown before a new code can be requested
    private void startCountdown() {
        sendCodeButton.setEnabled(false);
        // The countdown lasts 60000 ms with a tick every 1000 ms, and each tick shows the
        // remaining whole seconds.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                HYBindMobileWidget.this.setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Nulling the field lets later watcher runs enable the button again.
                HYBindMobileWidget.this.countDownTimer = null;
                HYBindMobileWidget.this.sendCodeButton.setText(R.string.fetch_again);
                HYBindMobileWidget.this.sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops ticks that would otherwise keep writing to the button after the
            // widget is destroyed.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void resetSendCodeButton() {
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setCountDownText(long millis) {
        // Integer division truncates, so 59500 ms remaining shows "59s".
        sendCodeButton.setText(millis / 1000 + "s");
    }
}
