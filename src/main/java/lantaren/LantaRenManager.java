/*
 * Holds the in-room and minimized flags in one process-wide instance. setInRoom notifies the
 * single StateListener. leaveRoom clears both flags and notifies the Callback, not the listener.
 */
package lantaren;

/**
 * The family voice room the user is in, as the family chat sees it; the room itself is the voice-room
 * screen's (AppNavigator.enterFamilyLantaRen).
 */
public class LantaRenManager {
    private static final LantaRenManager INSTANCE = new LantaRenManager();

    /**
     * Public and written directly by callers; only leaveRoom resets it.
     */
    public boolean minimized;
    private boolean inRoom;
    /**
     * Only one listener and one callback are held; each setter replaces the previous one.
     */
    private StateListener stateListener;
    private Callback callback;

    public interface StateListener {
        void onStateChanged();
    }

    public interface Callback {
        void onCallback();
    }

    public static LantaRenManager getInstance() {
        return INSTANCE;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    public void leaveRoom() {
        inRoom = false;
        minimized = false;
        if (callback != null) {
            callback.onCallback();
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
