/*
 * Turns engine events into status codes (1 with uid and channel on join, 15 with the error code
 * otherwise) and fans each out to one main callback, then to listeners keyed by class.
 * notifyStatus copies both under the lock and calls them outside it, so a callback may add or
 * remove listeners without deadlock or concurrent modification. After release nothing is notified
 * until setCallback or addListener runs again.
 */
package app.voice.agora;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives the engine's events and passes statuses on to the engine's callback and to the
 * listeners registered by class.
 */
public class AgoraEventHandler extends IRtcEngineEventHandler {
    private AgoraStatusCallback callback;
    private final AgoraEngineThread engine;
    /**
     * Insertion-ordered, so listeners hear statuses in registration order; adding again under the
     * same class replaces the listener and keeps its place.
     */
    private final Map<Class<?>, AgoraStatusCallback> listeners = new LinkedHashMap<>();

    public AgoraEventHandler(AgoraStatusCallback callback, AgoraEngineThread engine) {
        this.callback = callback;
        this.engine = engine;
    }

    public synchronized void setCallback(AgoraStatusCallback callback) {
        this.callback = callback;
    }

    public synchronized void addListener(Class<?> cls, AgoraStatusCallback listener) {
        listeners.put(cls, listener);
    }

    public synchronized void removeListener(Class<?> cls) {
        listeners.remove(cls);
    }

    public synchronized void release() {
        listeners.clear();
        callback = null;
    }

    public void notifyStatus(int code, int reason, String data) {
        AgoraStatusCallback main;
        AgoraStatusCallback[] others;
        synchronized (this) {
            main = callback;
            others = listeners.values().toArray(new AgoraStatusCallback[0]);
        }
        // A null main callback, e.g. after release, is skipped while listeners are still told.
        if (main != null) {
            main.agoraStatus(code, reason, data);
        }
        for (AgoraStatusCallback listener : others) {
            listener.agoraStatus(code, reason, data);
        }
    }

    @Override
    public void onError(int err) {
        notifyStatus(15, err, "");
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        notifyStatus(1, uid, channel);
    }

}
