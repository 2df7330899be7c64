/*
 * Viewer-side live screen built on SeeLiveActivityKiwi. It sets its layout, starts the
 * SeeLiveWidgetKiwi from it and keeps that widget in a field. releaseLiveWidget lets callers make
 * the widget exit manually. hideKeyboard always returns false, and the touch overrides just pass
 * through to the superclass.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;
import k.i.w.i.m.live.seelive.SeeLiveActivityKiwi;
import k.i.w.i.m.live.seelive.SeeLiveWidgetKiwi;

/**
 * @description：观看直播页面-Activity
 */
public class KiwiSeeLiveActivity extends SeeLiveActivityKiwi {

    /**
     * Null until onCreateWidget runs, which is why releaseLiveWidget checks it.
     */
    public SeeLiveWidgetKiwi liveWidget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_see_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        liveWidget = findViewById(R.id.widget_see_live);
        liveWidget.start(this);
        return liveWidget;
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        // Always returns false, whatever view or event is passed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void releaseLiveWidget() {
        // The null check makes a call before onCreateWidget do nothing.
        if (liveWidget != null) {
            liveWidget.onManualExit();
        }
    }
}
