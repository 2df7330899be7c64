package tracker;

import com.app.model.RuntimeData;

/**
 * Follows the user's session for the server: on login it records the login and opens the
 * real-time event channel (the session listens there for calls), on logout it closes the channel.
 */
public class AppEventTracker {
    private static AppEventTracker instance;

    public static synchronized AppEventTracker getInstance() {
        if (instance == null) {
            instance = new AppEventTracker();
        }
        return instance;
    }

    public void onLogin() {
        RuntimeData.getInstance().addStatisticalEvent("login", "success");
        session.UserSession.getInstance();
        websocket.AppEventTracker.getInstance().connect();
    }

    public void trackLoginSuccess() {
        onLogin();
    }

    public void reset() {
        websocket.AppEventTracker.getInstance().disconnect();
    }
}
