/*
 * Drives a single 1:1 call outside any dedicated call screen through one lazily made instance,
 * which serves as both the presenter's view and the engine's status callback. Server call events
 * arrive in onAgoraDialog and onCallEnded. A placed call goes out through the presenter, whose
 * answers come back through the CallView methods below. The fields current, connected, banner,
 * engine and bar hold the call's state and are shared by the ring timeout, join and close. The
 * presenter lives in CallDialogHolder: presenter() creates it on first use and close() clears it,
 * and close() undoes what showCallStart and join set up.
 */
package callholder;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.ReportHeart;
import com.app.model.protocol.bean.User;
import com.app.util.Util;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.VideoTopDialogView;

import app.api.ServiceLocator;
import app.calldialog.CallDialogPresenter;
import app.video.rtc.RtcVideoEngine;
import app.view.CallView;
import app.voice.agora.AgoraEngineThread;
import app.voice.agora.AgoraManager;
import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.ChannelInfo;
import format.DurationFormatter;
import rtc.RtcManager;
import session.UserSession;

/**
 * The 1:1 call as the app shows it when no screen takes it over: an invitation rings as the
 * banner on the current screen; a placed call rings for at most 60 s; once accepted each side's
 * engine (the video engine, with the user's beauty settings, for a video call) joins the call's
 * channel, reports it, and the presenter's heartbeat ticks until one side hangs up. While a call rings
 * or goes on, its bar on the current screen shows the duration and hangs up.
 */
public class CallWindow implements UserSession.CallListener, CallView, AgoraStatusCallback {
    /**
     * A placed call that nobody answers rings for this many milliseconds before the ring timeout
     * ends it: 60000 ms is 60 s.
     */
    public static final long RING_MILLIS = 60000;
    private static CallWindow instance;
    /**
     * This handler is bound to the main looper, so the ring timeout, the posted engine statuses
     * and the rating link all touch current and the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This runs RING_MILLIS after showCallStart. If the call is still not connected, it ends the
     * call on the server with true as the second argument (hangUp passes false) and tears down
     * locally. join and close remove it, so it does not fire after an answer or a hang-up.
     */
    private final Runnable ringTimeout = new Runnable() {
        @Override
        public void run() {
            if (current != null && !connected) {
                CallDialogHolder.callDialogPresenter.endCall(current.getId(), true);
                close();
            }
        }
    };
    /**
     * The call that is ringing or going on. Null means there is no call, and both placeCall and
     * the invitation path require that.
     */
    private AgoraDialog current;
    /**
     * This is true from join until close. join returns early while it is set, so repeated accept
     * or connect reports do not start a second engine.
     */
    private boolean connected;
    /**
     * The banner for an incoming invitation. join drops this reference without dismissing the
     * banner, and onCallEnded dismisses it when the inviting side ends the call first.
     */
    private VideoTopDialogView banner;
    /**
     * The engine of the connected call, audio or video. join creates it, and close leaves the
     * channel, shuts it down and clears it.
     */
    private AgoraManager engine;
    /**
     * The in-screen call bar. A non-null value means it has been added, so showBar adds it at most
     * once per call.
     */
    private View bar;
    /** The connected call this side hung up, whose rating opens once the server allows it. */
    private String endedCallId;

    /**
     * Synchronized, so two threads asking at the same time get the same single instance.
     */
    public static synchronized CallWindow getInstance() {
        if (instance == null) {
            instance = new CallWindow();
        }
        return instance;
    }

    public AgoraDialog getCurrent() {
        return current;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Calls user ("audio" or "video"); the server answers with the call or why it can't be made. */
    public void placeCall(User user, String type) {
        // Only one call is placed at a time, and none is placed while the session is freezing.
        if (current != null || UserSession.getInstance().isFreezing()) {
            return;
        }
        // Only the type, sender and receiver are set here. The id, channel and token that join
        // reads come from the dialog the server answers with.
        AgoraDialog dialog = new AgoraDialog();
        dialog.setType(type);
        dialog.setSender(BaseRuntimeData.getInstance().getUser());
        dialog.setReceiver(user);
        presenter().requestCall(dialog);
    }

    public void hangUp() {
        if (current != null) {
            // Only a connected call is remembered for rating. Hanging up while it rings clears the
            // id, so setCommentEnabled then opens nothing.
            endedCallId = connected ? current.getId() : null;
            CallDialogHolder.callDialogPresenter.endCall(current.getId(), false);
            close();
        }
    }

    @Override
    public void onAgoraDialog(AgoraDialog dialog) {
        // Events without an id are ignored, since every later match is made by id.
        if (dialog == null || TextUtils.isEmpty(dialog.getId())) {
            return;
        }
        // Because && binds tighter than ||, the inner test reads as "same id as the call in hand"
        // or "no call in hand and this user is the receiver". For example, with current id "7", an
        // accept for "7" joins and an accept for "8" is dropped.
        if (dialog.isCall() || "accept".equals(dialog.getAction())) {
            if (current != null && dialog.getId().equals(current.getId()) || current == null && isReceiver(dialog)) {
                join(dialog);
            }
        } else if ("invite".equals(dialog.getAction()) && current == null && isReceiver(dialog)) {
            ring(dialog);
        }
    }

    /** The other side hung up, rejected or cancelled. */
    public void onCallEnded(AgoraDialog dialog) {
        // An end event for the call in hand shows a toast on rejection and tears the call down. An
        // end event for the invite on the banner only dismisses the banner. Any other id is
        // ignored.
        if (current != null && dialog.getId().equals(current.getId())) {
            if (dialog.isReject()) {
                showToast("对方已拒绝");
            }
            close();
        } else if (banner != null && banner.dialog != null && dialog.getId().equals(banner.dialog.getId())) {
            banner.dismissWithAnimation(true);
            banner = null;
        }
    }

    /**
     * join reads getId() into an int, so == compares the values. The result is false when either
     * side's user is unknown.
     */
    private boolean isReceiver(AgoraDialog dialog) {
        User me = BaseRuntimeData.getInstance().getUser();
        return me != null && dialog.getReceiver() != null && dialog.getReceiver().getId() == me.getId();
    }

    private void ring(AgoraDialog dialog) {
        // Without a usable current activity the invitation shows no banner and is not remembered
        // at all.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A newer invite replaces a banner that is still showing.
        if (banner != null) {
            banner.dismissWithAnimation(true);
        }
        banner = new VideoTopDialogView(activity);
        banner.showInActivity(R.layout.layout_video_top_dialog, activity);
        banner.show(dialog);
    }

    /**
     * close() clears the holder, so the first call to this after a call ends builds a fresh
     * presenter bound to this window.
     */
    private CallDialogPresenter presenter() {
        if (CallDialogHolder.callDialogPresenter == null) {
            CallDialogHolder.callDialogPresenter = new CallDialogPresenter(this);
        }
        return CallDialogHolder.callDialogPresenter;
    }

    private void join(AgoraDialog dialog) {
        // showCall, showConnect and onAgoraDialog can each report the same connection, and only
        // the first one proceeds.
        if (connected) {
            return;
        }
        // Answering stops the ring timeout. The banner reference is dropped without dismissing the
        // banner.
        handler.removeCallbacks(ringTimeout);
        banner = null;
        current = dialog;
        connected = true;
        // The RTC manager's call state is set to 2 here, after 1 in showCallStart and before 0 in
        // close. The second argument is true for video.
        RtcManager.getInstance().setCallState(2, !dialog.isAudio());
        presenter().stopBackgroundMusic();
        int uid = BaseRuntimeData.getInstance().getUser().getId();
        // Audio calls use the plain manager. Video calls override createEngine so the manager runs
        // an RtcVideoEngine, which is what setBeautyOptions checks for.
        engine = dialog.isAudio() ? new AgoraManager() : new AgoraManager() {
            @Override
            public AgoraEngineThread createEngine(String key, int uid, int role, AgoraStatusCallback callback) {
                return new RtcVideoEngine(RuntimeData.getInstance().getContext(), key, uid, role, callback);
            }
        };
        // Engine statuses come back to this window through agoraStatus.
        engine.initWithMode(RuntimeData.getInstance().getAppConfig().agoraId, uid, this);
        ChannelInfo channel = new ChannelInfo();
        channel.channelName = dialog.getChannel_no();
        channel.token = dialog.getToken();
        channel.uid = uid;
        // The call type is passed in the channel's encryptionKey field, as "audio" or "video".
        channel.encryptionKey = dialog.isAudio() ? "audio" : "video";
        engine.joinChannel(channel);
        // On the placing side the bar may already exist from showCallStart, and showBar then does
        // nothing.
        showBar();
        // Reapplies the presenter's stored beauty levels. For an audio call the engine is not an
        // RtcVideoEngine, so this has no effect.
        setBeautyOptions(presenter().getLightening(), presenter().getSmoothness(), presenter().getRedness());
    }

    /** Applies beauty levels (0-100) to the camera of the video call going on. */
    public void setBeautyOptions(int lightening, int smoothness, int redness) {
        // Before join and after close the engine is null, and an audio engine takes no beauty
        // settings, so in those cases the call is ignored.
        if (engine != null && engine.engine instanceof RtcVideoEngine) {
            ((RtcVideoEngine) engine.engine).setBeautyOptions(lightening, smoothness, redness);
        }
    }

    /** The engine's statuses: joined the call's channel (1) starts the reports and the heartbeat. */
    @Override
    public void agoraStatus(final int code, final int reason, final String data) {
        // Statuses are handled on the main thread. current and the presenter are read when the
        // task runs, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                CallDialogPresenter presenter = CallDialogHolder.callDialogPresenter;
                // Only code 1 counts, and only for the call still in hand, its own channel and a
                // live presenter. A status arriving after close or for another channel is dropped.
                // The reason code is reported as a string.
                if (code != 1 || current == null || presenter == null || !TextUtils.equals(data, current.getChannel_no())) {
                    return;
                }
                presenter.reportJoin(current.getId(), String.valueOf(reason), data);
                // The heartbeat starts after the channel join, not when the call is accepted.
                presenter.startTicking(current.getId());
            }
        });
    }

    @Override
    public void showCallStart(AgoraDialog dialog) {
        // The placed call becomes current but not connected, and the ring timeout counts from this
        // point.
        current = dialog;
        connected = false;
        // The RTC manager's call state is set to 1 while the call rings. The second argument is
        // true for video.
        RtcManager.getInstance().setCallState(1, !dialog.isAudio());
        presenter().playConnectingSound();
        handler.postDelayed(ringTimeout, RING_MILLIS);
        showBar();
    }

    private void showBar() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing happens without a usable activity. The bar goes into that activity's content
        // view, so it stays on the screen that was current when the call started.
        if (bar != null || !Util.isActivityUseable(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view is passed as the parent for layout parameters only, with attachToRoot
        // false. Attaching is done separately by addView.
        bar = LayoutInflater.from(activity).inflate(R.layout.layout_call_window, content, false);
        bar.findViewById(R.id.tv_hang_up).setOnClickListener(v -> hangUp());
        content.addView(bar);
    }

    @Override
    public void showErrorDialog(AgoraDialog dialog) {
        showToast(dialog.getError_reason());
    }

    @Override
    public void close() {
        // Each step checks its own field first, so close can run from any state: while ringing,
        // connected, or with no call.
        handler.removeCallbacks(ringTimeout);
        if (current != null) {
            // The speed-dating screen takes invitations again (and offers the next match) once a call ends.
            org.greenrobot.eventbus.EventBus.getDefault().post(42);
        }
        CallDialogPresenter presenter = CallDialogHolder.callDialogPresenter;
        if (presenter != null) {
            presenter.stopBackgroundMusic();
            presenter.releaseResources();
        }
        // The next call, whether placed or received, gets a new presenter through presenter().
        CallDialogHolder.callDialogPresenter = null;
        if (engine != null) {
            engine.leaveChannel();
            engine.shutdown();
            engine = null;
        }
        // These are reset before the bar is removed, so getCurrent and isConnected already report
        // no call.
        current = null;
        connected = false;
        RtcManager.getInstance().setCallState(0, false);
        if (bar != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
            bar = null;
        }
    }

    @Override
    public void showToast(String message) {
        // A null or empty message, such as an error without a reason, shows nothing.
        if (!TextUtils.isEmpty(message)) {
            ServiceLocator.getRouter().showToast(message);
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(RuntimeData.getInstance().getContext().getString(resId));
    }

    @Override
    public void onRequestFailed() {
        // A failed request is torn down the same way as a hang-up, so no half-made call remains.
        close();
    }

    @Override
    public void setCommentEnabled(boolean enabled) {
        // The remembered id is consumed whether or not rating is enabled, so a later enable cannot
        // reopen it. The link opens only for a connected call that this side hung up.
        final String callId = endedCallId;
        endedCallId = null;
        if (enabled && callId != null) {
            handler.post(() -> ServiceLocator.getRouter().showLink(callId));
        }
    }

    @Override
    public void updateDuration(int seconds) {
        // Duration ticks are ignored once the bar is gone.
        if (bar != null) {
            ((TextView) bar.findViewById(R.id.tv_duration)).setText(DurationFormatter.format(seconds));
        }
    }

    @Override
    public void showTopic(String topic) {
    }

    @Override
    public void showRecharge(ReportHeart heart) {
        // A null heart passes null on to the router.
        ServiceLocator.getRouter().showRecharge(heart == null ? null : heart.getRecharge());
    }

    @Override
    public void showRemind(String remind) {
        showToast(remind);
    }

    @Override
    public void onAccepted() {
    }

    @Override
    public void showCall(AgoraDialog dialog) {
        // An accepted call takes the same path as an accepted invite, and join ignores repeats.
        join(dialog);
    }

    @Override
    public void showWaiting(AgoraDialog dialog) {
        // Waiting is handled as the ringing phase of a placed call, which arms the ring timeout
        // again.
        showCallStart(dialog);
    }

    @Override
    public void showConnect(AgoraDialog dialog) {
        join(dialog);
    }
}
