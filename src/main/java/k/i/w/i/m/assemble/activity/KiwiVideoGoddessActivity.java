package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.videogoddess.VideoGoddessWidgetKiwi;

import listener.NormalClickListener;

/**
 * Hosts the video goddess widget under a title bar. onCreateContent inflates the layout,
 * onCreateWidget finds and starts the widget in it, and onAfterCreate sets the title string and a
 * black back icon that closes the screen.
 */
public class KiwiVideoGoddessActivity extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.video_goddess);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        // The widget is held only in this local variable and not in a field, so the activity keeps
        // no reference of its own after returning it.
        VideoGoddessWidgetKiwi widget = (VideoGoddessWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_video_goddess);
        super.onCreateContent(savedInstanceState);
    }
}
