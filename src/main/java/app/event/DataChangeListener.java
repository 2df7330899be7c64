package app.event;

import java.util.List;

/**
 * Receives the events that AppEventTracker dispatches for the actions it was registered for.
 */
public interface DataChangeListener {
    void onDataChanged(String action, List data);

    default void onStateChanged(int state) {
    }

    default void onCountChanged(int count) {
    }

    default void onIndexChanged(int index) {
    }

    default void onUserChanged(int userHashCode) {
    }
}
