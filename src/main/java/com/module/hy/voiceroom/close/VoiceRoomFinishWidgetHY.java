package com.module.hy.voiceroom.close;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;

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
}
