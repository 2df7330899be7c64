/*
 * Base for login screens that gates every login button on a saved agreement checkbox and sends
 * clicks, by view id, to abstract login actions the subclass implements. addViewAction has to run
 * before clicks arrive, since it finds the checkbox and restores its state from SPManager; while
 * no checkbox is found in the layout, loginClickListener lets every click through.
 * isOperatorUnsupported reads the SIM operator code to decide whether one-key login can be
 * offered.
 */
package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.base.R;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.braletia.shape.AnsenTextView;

/**
 * The login screen's base. The agreement checkbox (R.id.iv_agreement_check, kept in "login_agreement_check")
 * must be ticked before a login button acts; the buttons go to loginWithWechat
 * (R.id.iv_weixin_login), loginWithPhone (R.id.tv_phone_login) or onLoginButtonClick (others).
 * oneKeyLoginSupported tells whether carrier one-key login is available (never in this build: it needs
 * the carrier SDK).
 */
public abstract class LoginBaseWidget extends BaseWidget {
    /**
     * Preference key under which the checkbox's ticked state survives restarts.
     */
    public static final String AGREEMENT_KEY = "login_agreement_check";

    public boolean oneKeyLoginSupported = false;
    public ImageView agreementCheckBox;
    public AnsenTextView privacyCheckBox;

    /**
     * Buttons route here once they are given this listener; the agreement check comes first, so no
     * login action starts while the box is unticked.
     */
    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (agreementCheckBox != null && !agreementCheckBox.isSelected()) {
                showToast(R.string.framework_agree_first);
                return;
            }
            int id = v.getId();
            // Ids other than the two fixed buttons go to onLoginButtonClick with the raw id.
            if (id == R.id.iv_weixin_login) {
                loginWithWechat();
            } else if (id == R.id.tv_phone_login) {
                loginWithPhone();
            } else {
                onLoginButtonClick(id);
            }
        }
    };

    public LoginBaseWidget(Context context) {
        super(context);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        agreementCheckBox = findViewById(R.id.iv_agreement_check);
        privacyCheckBox = findViewById(R.id.tv_agreement);
        if (agreementCheckBox != null) {
            // Restores the last saved choice, unticked by default.
            agreementCheckBox.setSelected(SPManager.getInstance().getBoolean(AGREEMENT_KEY, false));
            agreementCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles and saves in the same tap, so the stored value matches what the user
                    // sees.
                    v.setSelected(!v.isSelected());
                    SPManager.getInstance().putBoolean(AGREEMENT_KEY, v.isSelected());
                }
            });
        }
    }

    /**
     * One-key login works only with a SIM of one of the three mainland carriers.
     */
    public boolean isOperatorUnsupported() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC and MNC digits; a missing service or an empty value,
        // as with no SIM, counts as unsupported.
        String operator = manager == null ? null : manager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return true;
        }
        // Prefix match against the listed codes; any other operator counts as unsupported.
        return !(operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")
                || operator.startsWith("46001") || operator.startsWith("46006") || operator.startsWith("46009")
                || operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011"));
    }

    /**
     * Asking for agreement just opens the dialog, which the subclass supplies.
     */
    public void requirePrivacyAgreement() {
        showPrivacyDialog();
    }

    public Activity getCurrentActivity() {
        return getActivity();
    }

    public abstract void showPrivacyDialog();

    public abstract void startWechatLogin();

    public abstract void startElogin();

    public abstract void loginWithPhone();

    public abstract void loginWithWechat();

    public abstract void onPhoneNumberEntered(String phoneNumber);

    public abstract void onLoginButtonClick(int viewId);

    public abstract void onLoginSuccess(User user);
}
