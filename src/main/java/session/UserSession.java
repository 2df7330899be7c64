package session;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Chat;

import app.api.ServiceLocator;
import callholder.CallWindow;
import message.SendMessageBuilder;
import rtc.RtcManager;

/**
 * The signed-in user's session state that screens share: the pending call invitation (an Agora
 * dialog) and who shows it, whether a call or a room keeps the user from starting something
 * else, the view gift animations play in, and sending a chat message.
 */
public class UserSession {
    private static UserSession instance;

    private AgoraDialog agoraDialog;
    private boolean agoraShowing;
    private CallListener dialogListener;
    private CallListener liveWidget;
    private CallListener callListener;
    private ViewGroup giftContainer;

    /** Shows a call invitation; the screen that can show it registers one. */
    public interface CallListener {
        void onAgoraDialog(AgoraDialog dialog);
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /** Call invitations and their changes come from the server as "dialog" events. */
    private UserSession() {
        app.event.AppEventTracker.getInstance().register(UserSession.class, "dialog", false, new app.event.DataChangeListener() {
            @Override
            public void onDataChanged(String key, java.util.List data) {
                for (Object dialog : data) {
                    handleAgoraDialog((AgoraDialog) dialog, false);
                }
            }

            @Override
            public void onStateChanged(int state) {
            }
        });
    }

    /**
     * True (and the user is told) while a call is going on, so nothing else may start.
     */
    public boolean isFreezing() {
        if (!RtcManager.getInstance().isCalling()) {
            return false;
        }
        toast("正在通话中，请稍后再试");
        return true;
    }

    /**
     * True (and the user is told) when the user is in a room of another kind than the one to
     * enter: 1 live broadcast, 2 live audience, 3 voice room.
     */
    public boolean isBlocked(int roomMode) {
        int mode = RtcManager.getInstance().getMode();
        if (mode == 0 || mode == roomMode) {
            return false;
        }
        toast(mode == 3 ? "请先退出语音房" : "请先退出直播间");
        return true;
    }

    public boolean isCalling() {
        return RtcManager.getInstance().isCalling();
    }

    public boolean isBusy() {
        return isFreezing();
    }

    /** True (and the user is told) while a call holds the microphone and camera. */
    public boolean isRestricted() {
        return isFreezing();
    }

    /**
     * True when a voice clip may not play now: a call or a room is using the audio. Only a play
     * the user asked for tells why (messageRes, or a default text when 0).
     */
    public boolean checkCanPlay(boolean userTriggered, int messageRes) {
        if (!RtcManager.getInstance().isCalling() && RtcManager.getInstance().getMode() == 0) {
            return false;
        }
        if (userTriggered) {
            android.content.Context context = RuntimeData.getInstance().getContext();
            toast(messageRes != 0 && context != null ? context.getString(messageRes) : "正在通话中，请稍后再试");
        }
        return true;
    }

    public boolean checkVoiceLimit(boolean userTriggered, int messageRes) {
        return checkCanPlay(userTriggered, messageRes);
    }

    public boolean isAudioBusy() {
        return checkCanPlay(true, 0);
    }

    public boolean isLoggedIn() {
        return BaseRuntimeData.getInstance().getLoginStatus();
    }

    /** A session without a logged-in account: a visitor who may only look. */
    public boolean isVisitor() {
        return !isLoggedIn();
    }

    public boolean isGuest() {
        return isVisitor();
    }

    /** A voice room can be used while no call, live room or broadcast is going on. */
    public boolean isLantaRenEnabled() {
        int mode = RtcManager.getInstance().getMode();
        return !RtcManager.getInstance().isCalling() && (mode == 0 || mode == 3);
    }

    public synchronized AgoraDialog getAgoraDialog() {
        return agoraDialog;
    }

    public synchronized boolean isAgoraShowing() {
        return agoraShowing;
    }

    /**
     * Keeps an invitation that the screen now showing has taken over (a speed-dating match) and
     * opens it in the call window as the call path does: the caller's side waits for the answer,
     * the callee's rings.
     */
    public void setPendingDialog(AgoraDialog dialog) {
        synchronized (this) {
            agoraDialog = dialog;
        }
        if (dialog.isICall()) {
            CallWindow.getInstance().showCallStart(dialog);
        } else {
            CallWindow.getInstance().onAgoraDialog(dialog);
        }
    }

    /** A screen that shows invitations itself while it holds the user (the family voice room). */
    public synchronized void setCallListener(CallListener listener) {
        this.callListener = listener;
    }

    /** Hands an invitation the screen took over back to the call window. */
    public void showCallDialog(AgoraDialog dialog, boolean ring) {
        CallWindow.getInstance().onAgoraDialog(dialog);
    }

    /** Joins the call of an accepted invitation. */
    public void dial(AgoraDialog dialog) {
        CallWindow.getInstance().onAgoraDialog(dialog);
    }

    public synchronized void setDialogListener(CallListener listener) {
        this.dialogListener = listener;
    }

    /**
     * Takes a call invitation from the server or a screen. An ended one (closed, cancelled or
     * rejected) drops the pending invitation; any other is kept and shown.
     */
    public void handleAgoraDialog(AgoraDialog dialog, boolean sayHi) {
        if (dialog == null) {
            return;
        }
        if (dialog.isClose() || dialog.isCancel() || dialog.isReject()) {
            synchronized (this) {
                agoraDialog = null;
                agoraShowing = false;
            }
            CallWindow.getInstance().onCallEnded(dialog);
            return;
        }
        showAgora(dialog);
    }

    /**
     * Makes the invitation the pending one and hands it to the registered screen, or without one
     * to the call window, which rings on the current screen.
     */
    public void showAgora(AgoraDialog dialog) {
        CallListener listener;
        synchronized (this) {
            agoraDialog = dialog;
            listener = callListener != null ? callListener : dialogListener != null ? dialogListener : CallWindow.getInstance();
            agoraShowing = true;
        }
        listener.onAgoraDialog(dialog);
    }

    /**
     * While the user broadcasts, call invitations go to the live room's widget, which turns them
     * away; null when the broadcast ends.
     */
    public synchronized void setLiveWidget(CallListener widget) {
        if (widget == null && dialogListener == liveWidget) {
            dialogListener = null;
        }
        liveWidget = widget;
        if (widget != null) {
            dialogListener = widget;
        }
    }

    public ViewGroup getGiftContainer() {
        return giftContainer;
    }

    public void setGiftContainer(ViewGroup giftContainer) {
        this.giftContainer = giftContainer;
    }

    /** Sends a text message to the builder's user through the chat API. */
    public void sendMessage(SendMessageBuilder builder) {
        ChatMsgDM dm = builder == null ? null : builder.build();
        if (dm == null) {
            return;
        }
        ServiceLocator.getChatApi().saveChatMessage(dm, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (chat != null && !chat.isErrorNone() && !TextUtils.isEmpty(chat.getError_reason())) {
                    toast(chat.getError_reason());
                }
            }
        });
    }

    /** Forgets the pending invitation and the listeners on logout. */
    public synchronized void clearCache() {
        agoraDialog = null;
        agoraShowing = false;
        dialogListener = null;
        giftContainer = null;
    }

    private static void toast(final String text) {
        final android.content.Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Where an answered call invitation is applied (see DynamicDataSource.applyDialog). */
    public static app.common.DynamicDataSource getDataSource() {
        return app.common.DynamicDataSource.getInstance();
    }
}
