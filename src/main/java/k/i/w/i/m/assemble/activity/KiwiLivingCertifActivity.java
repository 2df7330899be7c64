/*
 * Shows the living-certification widget with ads turned off, under a title bar whose back icon
 * finishes the activity. Ads are turned off in onBeforeCreate, the layout is set in
 * onCreateContent, the title bar is set up in onAfterCreate, and onCreateWidget finds and starts
 * the widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.livingcertif.LivingCertifWidgetKiwi;

import listener.NormalClickListener;

public class KiwiLivingCertifActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(@Nullable Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // The layout is set before super so the base class works on the inflated views.
        setContentView(R.layout.activity_kiwi_living_certif);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget is held only in a local variable, because nothing else in this class refers
        // to it.
        LivingCertifWidgetKiwi liveCertifWidget = (LivingCertifWidgetKiwi) findViewById(R.id.widget);
        liveCertifWidget.start(this);
        return liveCertifWidget;
    }
}
