/*
 * A lazily made singleton. Every public method holds its lock, while listeners run later through a
 * main-looper Handler, outside that lock. register and unregister keep one Registration per owner
 * class and action. post records each action's latest data and either queues it or hands it to
 * matching registrations, and start drains the queue in arrival order.
 */
package app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hands the events the server pushes (actions such as "chat", "interaction", "order", "dialog")
 * to the listeners registered for them, on the main thread. Events that arrive before start()
 * wait until it is called. A listener registered with replay gets the last data of its action at
 * once.
 */
public class AppEventTracker {
    /**
     * At most this many log lines are kept; the oldest goes first.
     */
    private static final int LOG_LIMIT = 200;
    private static AppEventTracker instance;

    private final List<Registration> registrations = new ArrayList<>();
    /**
     * Latest data per action, kept even while stopped, for replay.
     */
    private final Map<String, List> lastData = new HashMap<>();
    /**
     * Each entry is {action, data} in arrival order; entries are added only while not started.
     */
    private final List<Object[]> pending = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private static class Registration {
        final Class<?> owner;
        final String action;
        final DataChangeListener listener;

        Registration(Class<?> owner, String action, DataChangeListener listener) {
            this.owner = owner;
            this.action = action;
            this.listener = listener;
        }
    }

    public static synchronized AppEventTracker getInstance() {
        if (instance == null) {
            instance = new AppEventTracker();
        }
        return instance;
    }

    public synchronized void register(Class<?> owner, String action, boolean replay, DataChangeListener listener) {
        // Replaces the owner's earlier listener for the same action, so registering twice does not
        // double the deliveries.
        unregister(owner, action);
        registrations.add(new Registration(owner, action, listener));
        final List data = lastData.get(action);
        // While stopped with this action still queued, start() will deliver it to this
        // registration anyway, so replaying now would deliver it twice.
        if (replay && data != null && (started || !isPending(action))) {
            dispatch(listener, action, data);
        }
    }

    private boolean isPending(String action) {
        for (Object[] event : pending) {
            if (action.equals(event[0])) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Class<?> owner) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            // Owners compare by class identity.
            if (it.next().owner == owner) {
                it.remove();
            }
        }
    }

    public synchronized void unregister(Class<?> owner, String action) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.owner == owner && r.action.equals(action)) {
                it.remove();
            }
        }
    }

    public synchronized void start() {
        started = true;
        // Copied and cleared before re-posting: started is already true, so post delivers instead
        // of queuing again, and each re-post logs and stores its data once more.
        List<Object[]> waiting = new ArrayList<>(pending);
        pending.clear();
        for (Object[] event : waiting) {
            post((String) event[0], (List) event[1]);
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Delivers data for action to every listener registered for it.
     */
    public synchronized void post(String action, List data) {
        addLog(action + " " + (data == null ? 0 : data.size()));
        lastData.put(action, data);
        // When not started, the data stays stored for replay and is queued.
        if (!started) {
            pending.add(new Object[]{action, data});
            return;
        }
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.action.equals(action)) {
                dispatch(r.listener, action, data);
            }
        }
    }

    /**
     * Tells every listener the connection state changed.
     */
    public synchronized void postState(final int state) {
        addLog("state " + state);
        // Goes to every registration whatever its action, so a listener registered for two actions
        // hears it twice; state is neither queued nor stored while stopped.
        for (Registration r : new ArrayList<>(registrations)) {
            final DataChangeListener listener = r.listener;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(state);
                }
            });
        }
    }

    private void dispatch(final DataChangeListener listener, final String action, final List data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChanged(action, data);
            }
        });
    }

    public synchronized void addLog(String line) {
        log.add(System.currentTimeMillis() + " " + line);
        // Example: adding the 201st line drops the first one.
        if (log.size() > LOG_LIMIT) {
            log.remove(0);
        }
    }

    public synchronized String getWsLog() {
        StringBuilder builder = new StringBuilder();
        for (String line : log) {
            builder.append(line).append("\r\n");
        }
        return builder.toString();
    }
}
