/*
 * Shows the voice room finish screen. onCreateContent inflates the layout and sets a transparent
 * status bar with dark mode before the base setup runs. onCreateWidget finds the
 * VoiceRoomFinishWidgetHY in that layout, starts it with this activity and returns it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.hy.voiceroom.close.VoiceRoomFinishWidgetHY;

import k.i.w.i.m.assemble.R;

public class KiwiLantaRenFinishActivity extends BaseActivity {

    public VoiceRoomFinishWidgetHY widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_voice_room_finish);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        // This lookup only works after setContentView has run, and the cast throws if R.id.widget
        // is some other view type.
        widget = (VoiceRoomFinishWidgetHY) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
