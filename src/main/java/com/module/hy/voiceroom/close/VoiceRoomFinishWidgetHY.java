/*
 * Shows the name of the room that was left and closes when the back button is tapped.
 */
package com.module.hy.voiceroom.close;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.module.hy.voiceroom.R;

/** The end of a voice room: the name of the room left and the way back. */
public class VoiceRoomFinishWidgetHY extends BaseWidget {

    public VoiceRoomFinishWidgetHY(Context context) {
        super(context);
    }

    public VoiceRoomFinishWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomFinishWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_voice_room_finish_hy);
        // The string param is shown as the room name, exactly as given.
        setText(R.id.tv_room_name, getParamStr());
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_back, v -> finish());
    }
}
