package app.common;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;

import session.UserSession;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the latest state of each call dialog by its id, so that screens opened later see the
 * accepted token and channel. An applied dialog goes to the session, which shows the call, and to
 * the listener and callback set here.
 */
public final class DynamicDataSource {
    private static final DynamicDataSource INSTANCE = new DynamicDataSource();
    private final Map<String, AgoraDialog> dialogs = new LinkedHashMap<>();
    private UserSession.CallListener listener;
    private RequestDataCallback<AgoraDialog> callback;

    public static DynamicDataSource getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDialog(AgoraDialog dialog) {
        if (dialog == null || TextUtils.isEmpty(dialog.getId())) {
            return;
        }
        dialogs.put(dialog.getId(), dialog);
    }

    public synchronized AgoraDialog getDialog(String id) {
        return dialogs.get(id);
    }

    public synchronized void registerListener(UserSession.CallListener listener) {
        this.listener = listener;
    }

    /** Removes the given listener; null removes whichever is set. */
    public synchronized void unregisterListener(UserSession.CallListener listener) {
        if (listener == null || listener == this.listener) {
            this.listener = null;
        }
    }

    public synchronized void setCallback(RequestDataCallback<AgoraDialog> callback) {
        this.callback = callback;
    }

    public void applyDialog(AgoraDialog dialog) {
        UserSession.CallListener currentListener;
        RequestDataCallback<AgoraDialog> currentCallback;
        synchronized (this) {
            updateDialog(dialog);
            currentListener = listener;
            currentCallback = callback;
        }
        UserSession.getInstance().showAgora(dialog);
        if (currentListener != null) {
            currentListener.onAgoraDialog(dialog);
        }
        if (currentCallback != null) {
            currentCallback.dataCallback(dialog);
        }
    }
}
