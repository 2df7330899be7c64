/*
 * Shows the family detail layout under a fixed title, with a back icon that closes the screen. Its
 * CoreWidget, found by the id widget, is started with this activity and returned as the screen's
 * widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

import listener.NormalClickListener;

public class KiwiFamilyDetailActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // The base setup runs first, so the title and icon are set on a screen that is already
        // built.
        super.onAfterCreate(savedInstanceState);
        setTitle("家族详情");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Back only finishes this activity and passes no result.
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_detail);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CoreWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
