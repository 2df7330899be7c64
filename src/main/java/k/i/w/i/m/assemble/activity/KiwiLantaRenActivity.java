package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.hy.voiceroom.LantaRenWidgetHY;

import k.i.w.i.m.assemble.R;

/**
 * Voice room screen. Its content is the LantaRenWidgetHY held in widget.
 */
public class KiwiLantaRenActivity extends BaseActivity {

    public LantaRenWidgetHY widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_voice_room);
        // Transparent status bar with dark mode, set before super.onCreateContent. Ads are
        // switched off after it.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // This cast throws if R.id.widget is not a LantaRenWidgetHY.
        widget = (LantaRenWidgetHY) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
