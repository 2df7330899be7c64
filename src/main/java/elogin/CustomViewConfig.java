package elogin;

import android.util.ArrayMap;

/**
 * An app layout shown on the sign-in page, and the event each of its views reports when tapped
 * (view id to event id).
 */
public class CustomViewConfig {
    private final int layoutId;
    private final ArrayMap<Integer, String> viewEvents;

    public CustomViewConfig(int layoutId, ArrayMap<Integer, String> viewEvents) {
        this.layoutId = layoutId;
        this.viewEvents = viewEvents == null ? new ArrayMap<Integer, String>() : viewEvents;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public ArrayMap<Integer, String> getViewEvents() {
        return viewEvents;
    }
}
