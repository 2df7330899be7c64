/*
 * Queries the user session on each call and keeps no state. isInCall and isBusy pass on two
 * separate session answers.
 */
package callstate;

import session.UserSession;

/** Whether a 1:1 call holds the user. */
public class CallStateHelper {
    private static final CallStateHelper INSTANCE = new CallStateHelper();

    public static CallStateHelper getInstance() {
        return INSTANCE;
    }

    public boolean isInCall() {
        return UserSession.getInstance().isCalling();
    }

    public boolean isBusy() {
        return UserSession.getInstance().isBusy();
    }
}
