package k.i.w.i.m.assemble.auth;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.sylevik.userdetail.auth.HYUserDetailWidgetAu;

import k.i.w.i.m.assemble.R;

/**
 * Shows a user detail widget, found by widget_userdetail, on a screen with a transparent status
 * bar and statistics turned off. Every call to finish first runs setResultNoFinish, so the result
 * is set on each way the screen closes through finish, and only then does the base class finish.
 */
public class HYUserDetailActivityAuth extends BaseActivity {
    
    public HYUserDetailWidgetAu widget;

    @Override
    public void finish() {
        setResultNoFinish();
        super.finish();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_auth);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }
    
    @Override
    public CoreWidget onCreateWidget() {
        widget = (HYUserDetailWidgetAu) findViewById(R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }
}
