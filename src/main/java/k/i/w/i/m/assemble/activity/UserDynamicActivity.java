package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.m.userdynamic.UserDynamicWidgetHY;

import k.i.w.i.m.assemble.R;

/**
 * Hosts the UserDynamicWidgetHY from the activity_user_dynamic layout, starts it with this
 * activity and returns it from onCreateWidget. onAfterCreate assigns className before calling
 * super, so the base method already sees this screen's name.
 */
public class UserDynamicActivity extends BaseActivity {

    public UserDynamicWidgetHY widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "UserDynamicActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_dynamic);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = (UserDynamicWidgetHY) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
