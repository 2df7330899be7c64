/*
 * Hosts the real-name authentication screen. Ads are turned off before creation, then the layout
 * is set and the title is set with a back icon that finishes the activity. The screen's logic is
 * handed to the widget found in the layout.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.sylevik.realnameauth.HYRealNameAuthenticationWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

/**
 * @Description: 实人认证-Activity
 */
public class KiwiRealNameAuthenticationActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Ads are disabled during the pre-create step, ahead of any content being set.
        setShowAd(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // onCreateWidget looks up R.id.widget in this layout, so it depends on this view tree
        // being set first.
        setContentView(R.layout.activity_kiwi_realname_authentication);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        HYRealNameAuthenticationWidget widget = findViewById(R.id.widget);
        // The widget is started with this activity before it is returned as the screen's
        // CoreWidget.
        widget.start(this);
        return widget;
    }
}
