package com.app.util;

import java.util.Map;
import java.util.WeakHashMap;

/** Remembers which tip popup each listener opened, so that the listener can close it. */
public final class PopupListUtil {

    private static final Map<PopupTipList.PopupListListener, PopupTipList> SHOWN = new WeakHashMap<>();

    private PopupListUtil() {
    }

    static void register(PopupTipList.PopupListListener listener, PopupTipList popup) {
        SHOWN.put(listener, popup);
    }

    /** Closes the popup opened for listener, if it still shows, and forgets it. */
    public static void dismiss(PopupTipList.PopupListListener listener) {
        PopupTipList popup = SHOWN.remove(listener);
        if (popup != null) {
            popup.dismiss();
        }
    }
}
