/*
 * Hosts the login widget full-screen with ads off and a transparent, dark-mode status bar.
 * updateUser is a public entry point that passes a User to the widget to finish the login.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.login.LoginWidget;

import k.i.w.i.m.assemble.R;

public class KiwiLoginActivity extends BaseActivity {

    public LoginWidget loginWidget;

    @Override
    public void onBeforeCreate(@Nullable Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_login);
        super.onCreateContent(savedInstanceState);
        // The status bar is set after the layout: first made transparent, then switched to dark
        // mode.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public CoreWidget onCreateWidget() {
        loginWidget = (LoginWidget) findViewById(R.id.widget);
        loginWidget.start(this);
        return loginWidget;
    }

    /**
     * Does nothing when called before onCreateWidget has set loginWidget; otherwise it forwards
     * the user to completeLogin.
     */
    public void updateUser(final User user) {
        if (loginWidget != null) {
            loginWidget.completeLogin(user);
        }
    }
}
