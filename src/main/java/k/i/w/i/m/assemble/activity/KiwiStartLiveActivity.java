/*
 * Host-side start-live screen built on LiveBaseActivityKiwi. It sets the layout, switches the
 * status bar to dark mode, and starts the LiveWidgetKiwi from the layout, keeping it in a field.
 * hideKeyboard always returns false, and touch handling goes straight to the superclass.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.live.live.LiveBaseActivityKiwi;
import k.i.w.i.m.live.live.LiveWidgetKiwi;

/**
 * <p>
 * 开始直播
 */
public class KiwiStartLiveActivity extends LiveBaseActivityKiwi {

    public LiveWidgetKiwi liveWidget;

    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_start_live);
        super.onCreateContent(savedInstanceState);
        // Applied after super.onCreateContent, so it comes after any status bar change made there.
        StatusBarHelper.setStatusBarDarkMode(this);
    }


    @Override
    public CoreWidget onCreateWidget() {
        // Looked up by R.id.widget_live; the field stays null until this method runs.
        liveWidget = findViewById(R.id.widget_live);
        liveWidget.start(this);
        return liveWidget;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
