/*
 * Holds the chat presenter and the bound family voice room, and reports room events through an
 * optional LantaRenCallback. Binding stores both, shows the view, then asks the callback for the
 * guide. Hiding drops the room and sets the view gone, so isShowing needs both a bound room and
 * visibility. reload and switchMic act through the presenter and do nothing before a bind.
 */
package com.module.hy.voiceroom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.SeatUser;
import com.app.voicehall.views.VoiceHallBaseView;

import app.chatroom.ChatPresenter;

/**
 * The family voice room's seat strip above the chat. Hidden until a room is bound; the room itself
 * (seats, audio, mics) is the voice-room screen's, opened through AppNavigator.enterFamilyLantaRen.
 */
public class VoiceRoomViewHY extends VoiceHallBaseView {
    private LantaRenCallback callback;
    private ChatPresenter presenter;
    private FamilyVoiceRoomP room;

    public interface LantaRenCallback {
        void onLantaRenGuide();

        void onSeatClick(int seatIndex, SeatUser user);

        void onCloseMicGuide();

        void onSeatLongClick(int seatIndex, SeatUser user);

        void onRoomRefresh();
    }

    public VoiceRoomViewHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(LantaRenCallback callback) {
        this.callback = callback;
    }

    public void bind(ChatPresenter presenter, FamilyVoiceRoomP room) {
        this.presenter = presenter;
        this.room = room;
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onLantaRenGuide();
        }
    }

    public boolean isShowing() {
        // False after hideRoom even if the view is made visible again, since the room is cleared.
        return room != null && getVisibility() == VISIBLE;
    }

    public void hideRoom() {
        room = null;
        setVisibility(GONE);
    }

    public void clearSeats() {
        seats.clear();
    }

    public void reload() {
        if (presenter != null && presenter.getFamily() != null) {
            // Re-enters the family voice room through the router; needs the presenter to have a
            // family.
            presenter.getRouter().enterFamilyLantaRen(presenter.getFamily());
        }
    }

    public void refreshRole() {
    }

    public void stopAudio() {
    }

    public void switchMic() {
        if (presenter != null && presenter.getUser() != null) {
            // Closes the mic of the presenter's user by id; it does not toggle.
            presenter.closeMic(presenter.getUser().getId());
        }
    }

    public void onMicApplied() {
        if (callback != null) {
            callback.onCloseMicGuide();
        }
    }
}
