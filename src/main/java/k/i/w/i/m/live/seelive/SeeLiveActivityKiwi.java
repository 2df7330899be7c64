/*
 * Prepares a viewer's screen: before the base setup it sets the inherited className to
 * SeeLiveActivity, then calls setShowAd(false) and keeps the screen on while the window shows.
 */
package k.i.w.i.m.live.seelive;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

public class SeeLiveActivityKiwi extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        className = "SeeLiveActivity";
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
