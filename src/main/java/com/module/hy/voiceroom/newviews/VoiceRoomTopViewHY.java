package com.module.hy.voiceroom.newviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The voice room's top bar; its online-users list reports taps through TopViewListener. */
public class VoiceRoomTopViewHY extends LinearLayout {

    public VoiceRoomTopViewHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface TopViewListener {
        void onTopClick();
    }
}
