/*
 * Keeps one socket for the whole process. connect builds the ws URL from the HTTP base and session
 * id. The Listener's callbacks update state under the instance lock, and each text frame is parsed
 * and posted to app.event's tracker as a typed list. State changes are posted there as 1 on open
 * and 0 on close. A drop schedules a reconnect on the main thread only while wanted is set.
 */
package websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.InterAction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's event channel: a WebSocket to the server ({base}/ws?sid=...) that pushes real-time
 * events as JSON {"action": "...", "data": [...]}. Each event is handed to app.event's tracker,
 * whose listeners get the data as beans (chat messages, interactions, call dialogs). While the
 * user stays logged in a dropped connection is opened again after a pause.
 */
public class AppEventTracker {
    /**
     * Delay, in milliseconds, between a drop and the next connect attempt.
     */
    private static final long RETRY_MS = 5000;
    /**
     * Maps an action name to the bean class its data items are parsed into; an action not listed
     * here gets plain Object parsing.
     */
    private static final Map<String, Class<?>> TYPES = new HashMap<>();
    private static AppEventTracker instance;

    static {
        TYPES.put("group_chat", chatroom.GroupMessage.class);
        TYPES.put("group_member", com.app.model.protocol.bean.MemberGroup.class);
        TYPES.put("chat", ChatMsgDM.class);
        TYPES.put("interaction", InterAction.class);
        TYPES.put("medal", com.app.model.protocol.bean.MedalWS.class);
        TYPES.put("dialog", AgoraDialog.class);
        TYPES.put("notify", com.app.model.protocol.bean.Notify.class);
        TYPES.put("family_chat", com.app.model.protocol.bean.Chat.class);
        TYPES.put("family_member", com.app.model.protocol.bean.MemberGroup.class);
    }

    /**
     * Pings every 30 seconds, so a dead connection is reported as a failure and goes through
     * closed.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
    /**
     * Reconnect attempts are posted to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebSocket socket;
    /**
     * Set by connect and cleared by disconnect; closed reopens the socket only while it is true.
     */
    private boolean wanted;
    private boolean connected;
    private String url = "";
    private String lastError = "";

    public static synchronized AppEventTracker getInstance() {
        if (instance == null) {
            instance = new AppEventTracker();
        }
        return instance;
    }

    /** Opens the channel for the logged-in user; nothing happens while logged out or open. */
    public synchronized void connect() {
        String sid = BaseRuntimeData.getInstance().getSid();
        String base = RuntimeData.getInstance().getURL("/ws");
        // Needs a login and a base starting with http; otherwise nothing changes, including
        // wanted.
        if (!BaseRuntimeData.getInstance().getLoginStatus() || !base.startsWith("http")) {
            return;
        }
        // Set before the socket check, so a connect while a socket is open or opening still marks
        // reconnects as wanted.
        wanted = true;
        if (socket != null) {
            return;
        }
        url = "ws" + base.substring(4) + "?sid=" + sid;
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    public synchronized void disconnect() {
        wanted = false;
        connected = false;
        if (socket != null) {
            socket.close(1000, "logout");
            // Once the reference is cleared, the identity checks in closed and onOpen ignore this
            // socket's later callbacks, so neither a state post nor a reconnect follows a user
            // close.
            socket = null;
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized String getStatusInfo() {
        if (connected) {
            return "connected " + url;
        }
        // e.g. "disconnected (timeout)" after a failure with that message, or just "disconnected"
        // when no reason was recorded.
        return "disconnected" + (TextUtils.isEmpty(lastError) ? "" : " (" + lastError + ")");
    }

    private synchronized void closed(WebSocket webSocket, String reason) {
        // Callbacks from a socket already replaced or dropped are ignored, so a stale close can't
        // clear the current socket.
        if (webSocket != socket) {
            return;
        }
        socket = null;
        connected = false;
        lastError = reason == null ? "" : reason;
        // State 0 reaches app.event's listeners before any retry is scheduled.
        app.event.AppEventTracker.getInstance().postState(0);
        if (wanted) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through connect again, which checks the login, so a retry after logout
                    // does nothing.
                    connect();
                }
            }, RETRY_MS);
        }
    }

    /**
     * Called from the socket's reader thread, outside the lock; it reads only the static map and
     * the Gson instance.
     */
    private void dispatch(String text) {
        JsonObject event;
        try {
            event = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        JsonElement action = event.get("action");
        // An event with a missing or non-primitive action is dropped.
        if (action == null || !action.isJsonPrimitive()) {
            return;
        }
        Class<?> type = TYPES.get(action.getAsString());
        List<Object> items = new ArrayList<>();
        JsonElement data = event.get("data");
        // Normalises data to an array: an array is used as is, one value becomes a one-element
        // list, and a missing or null data gives an empty list. E.g.
        // {"action":"chat","data":{...}} yields one ChatMsgDM.
        JsonArray array = new JsonArray();
        if (data != null && data.isJsonArray()) {
            array = data.getAsJsonArray();
        } else if (data != null && !data.isJsonNull()) {
            array.add(data);
        }
        for (JsonElement item : array) {
            // A JSON null element inside the array becomes a null item.
            items.add(gson.fromJson(item, type == null ? Object.class : type));
        }
        // The action name is forwarded as is, so actions not in the map still reach listeners,
        // with untyped items.
        app.event.AppEventTracker.getInstance().post(action.getAsString(), items);
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (AppEventTracker.this) {
                // Same identity check as in closed: an open from a replaced socket changes
                // nothing.
                if (webSocket != socket) {
                    return;
                }
                connected = true;
                lastError = "";
            }
            // Posted after the lock is released.
            app.event.AppEventTracker.getInstance().postState(1);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            dispatch(text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with a normal close, so OkHttp then calls onClosed.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            closed(webSocket, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The failure's message may be null; closed stores it as an empty lastError.
            closed(webSocket, t.getMessage());
        }
    }
}
