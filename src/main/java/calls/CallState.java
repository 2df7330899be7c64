package calls;

import rtc.RtcManager;

/** Whether a 1:1 call is ringing or connected, during which voice messages and the camera wait. */
public class CallState {
    private static final CallState INSTANCE = new CallState();

    public static CallState getInstance() {
        return INSTANCE;
    }

    public boolean isBusy() {
        return RtcManager.getCallState().getState() != 0;
    }
}
