/*
 * Permission settings screen: it sets the title, makes the back arrow finish the activity, and
 * starts the settings widget found in its layout.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.permissionset.PermissionSettingWidget;

import k.i.w.i.m.assemble.R;
import listener.NormalClickListener;

public class KiwiPermissionSettingActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("交友权限设置");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_permission_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        PermissionSettingWidget permissionSettingWidget = (PermissionSettingWidget) this.findViewById(R.id.widget);
        permissionSettingWidget.start(this);
        return permissionSettingWidget;
    }

}
