package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.m.dynamiclist_auth.userdynamicauth.UserDynamicWidgetAuth;

import k.i.w.i.m.assemble.R;

/**
 * Hosts the UserDynamicWidgetAuth from the activity_user_dynamic_auth layout, starts it with this
 * activity and returns it from onCreateWidget. onAfterCreate assigns className before calling
 * super.onAfterCreate, so the name is already in place when the base setup runs.
 */
public class UserDynamicActivityAuth extends BaseActivity {

    public UserDynamicWidgetAuth widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "UserDynamicActivityAuth";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_dynamic_auth);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = (UserDynamicWidgetAuth) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
