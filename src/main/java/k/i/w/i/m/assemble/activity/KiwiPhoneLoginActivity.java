/*
 * Phone-number login screen built on PhoneLoginBaseActivity. It gives the title bar and status bar
 * a transparent look, starts the login widget from its layout and links the widget back to this
 * activity. refreshUser forwards an updated user to the widget once the widget exists, and the
 * back arrow finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginBaseActivity;
import com.module.phonelogin.PhoneLoginWidget;

import k.i.w.i.m.assemble.R;
import listener.NormalClickListener;

public class KiwiPhoneLoginActivity extends PhoneLoginBaseActivity {
    public PhoneLoginWidget phoneLoginWidget = null;

    @Override
    public void addViewAction() {
        setLeftPic(R.mipmap.icon_login_back, backClickListener);
        setTitle(R.string.title_phone_login);
        // #00000000 is fully transparent ARGB, so the title bar shows the layout behind it; the
        // title text gets an opaque dark color.
        setTitleTextColor(Color.parseColor("#FF593232"));
        setTitleBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_phonelogin);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public CoreWidget onCreateWidget() {
        phoneLoginWidget = (PhoneLoginWidget) this.findViewById(R.id.widget_phonelogin);
        // start runs first, then setWidgetView attaches this activity as the widget's view.
        phoneLoginWidget.start();
        phoneLoginWidget.setWidgetView(this);
        return phoneLoginWidget;
    }

    public NormalClickListener backClickListener = new NormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {

            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    public void refreshUser(User user) {
        // The widget is null until onCreateWidget has run, so calls made before then do nothing.
        if (phoneLoginWidget != null) {
            phoneLoginWidget.refreshUser(user);
        }
    }

}
