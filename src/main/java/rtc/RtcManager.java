package rtc;

/**
 * The state of the user's real-time audio/video: which kind of room the engine is in (mode 0
 * none, 1 live broadcast, 2 live audience, 3 voice room) and the 1:1 call going on.
 */
public class RtcManager {
    private static RtcManager instance;
    private static final CallState callState = new CallState();

    private int mode;
    private String roomId = "";

    /** A 1:1 call: state 0 none, 1 ringing (placed or received), 2 connected. */
    public static class CallState {
        private int state;
        private boolean video;

        public synchronized int getState() {
            return state;
        }

        public synchronized boolean isCallPending() {
            return state == 1;
        }

        synchronized boolean isVideo() {
            return video;
        }

        synchronized void set(int state, boolean video) {
            this.state = state;
            this.video = state != 0 && video;
        }
    }

    public static synchronized RtcManager getInstance() {
        if (instance == null) {
            instance = new RtcManager();
        }
        return instance;
    }

    public static CallState getCallState() {
        return callState;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized String getRoomId() {
        return roomId;
    }

    /** The engine joined a room of the given mode; mode 0 means it left. */
    public synchronized void setMode(int mode, String roomId) {
        this.mode = mode;
        this.roomId = mode == 0 || roomId == null ? "" : roomId;
    }

    /** A call started ringing (1), connected (2) or ended (0). */
    public void setCallState(int state, boolean video) {
        callState.set(state, video);
    }

    public boolean isCalling() {
        return callState.getState() != 0;
    }

    public boolean isInCall() {
        return callState.getState() == 2;
    }

    public boolean isOnVideoCall() {
        return isCalling() && callState.isVideo();
    }

    public boolean isAudioOnly() {
        return isCalling() && !callState.isVideo();
    }
}
