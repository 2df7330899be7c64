package com.app.voicehall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.model.protocol.bean.SeatUser;

import java.util.Map;
import java.util.TreeMap;

/** A voice room's seats by number, as the server last told them. */
public class VoiceHallBaseView extends FrameLayout {
    protected final Map<Integer, SeatUser> seats = new TreeMap<>();

    public VoiceHallBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateSeat(SeatUser seatUser) {
        seats.put(seatUser.getNumber(), seatUser);
    }
}
