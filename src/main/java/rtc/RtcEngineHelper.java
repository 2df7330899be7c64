/*
 * Wraps one shared engine for the live room. init creates it once and sets the live-broadcasting
 * profile, client role and video, and every other engine call does nothing while no engine exists.
 * The event handler turns engine events into status codes through report, which appends them to a
 * log capped at LOG_LIMIT lines and posts them to the main thread. The callback is read when that
 * post runs, not when the event arrives, so events go to whatever callback is current then and are
 * dropped once release clears it. A room calls init before the video and channel methods, and
 * again after release.
 */
package rtc;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.ChannelInfo;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

/**
 * The video engine of a live room. Its events reach the room's AgoraStatusCallback on the main
 * thread as status codes: -1 error, 2 joined, 3 a remote user joined, 4 left, 12 connected,
 * 13 reconnecting, 14 connection failed, 22/23 remote camera off/on, 24 a remote user's first
 * video frame (data: the uid), 29 warning, 32 poor network, 35 left the channel, 38 the local
 * camera failed. The codes are also kept as the engine's log until it is read.
 */
public class RtcEngineHelper {
    /**
     * Engine-reported state numbers that the event handler compares against; only these states
     * produce a status code, and others are ignored.
     */
    private static final int CONNECTION_STATE_RECONNECTING = 4;
    private static final int CONNECTION_STATE_FAILED = 5;
    private static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    private static final int REMOTE_VIDEO_STATE_DECODING = 2;
    private static final int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;
    private static final int QUALITY_POOR = 4;
    private static final int LOG_LIMIT = 200;

    private static RtcEngineHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> log = new ArrayList<>();
    private RtcEngine engine;
    private AgoraStatusCallback callback;
    /**
     * Written on the engine's callback thread and read by isJoined, hence volatile.
     */
    private volatile boolean joined;

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            report(-1, err, "error " + err);
        }

        @Override
        public void onWarning(int warn) {
            report(29, 0, String.valueOf(warn));
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            joined = true;
            report(2, uid, channel);
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            joined = false;
            report(35, 0, "");
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            report(3, uid, "");
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            report(4, uid, String.valueOf(reason));
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            if (state == Constants.CONNECTION_STATE_CONNECTED) {
                report(12, 0, String.valueOf(reason));
            } else if (state == CONNECTION_STATE_RECONNECTING) {
                report(13, 0, String.valueOf(reason));
            } else if (state == CONNECTION_STATE_FAILED) {
                report(14, 0, String.valueOf(reason));
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            report(24, uid, String.valueOf(uid));
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            if (state == REMOTE_VIDEO_STATE_STOPPED) {
                report(22, uid, String.valueOf(reason));
            } else if (state == REMOTE_VIDEO_STATE_DECODING) {
                report(23, uid, String.valueOf(reason));
            }
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            if (localVideoState == LOCAL_VIDEO_STREAM_STATE_FAILED) {
                report(38, 0, "camera " + error);
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // Only uid 0 is reported, and only when the worse of send and receive quality reaches
            // QUALITY_POOR; for example, tx 2 and rx 5 give 5, which is reported as code 32.
            if (uid == 0 && Math.max(txQuality, rxQuality) >= QUALITY_POOR) {
                report(32, 0, "bad");
            }
        }
    };

    public static synchronized RtcEngineHelper getInstance() {
        if (instance == null) {
            instance = new RtcEngineHelper();
        }
        return instance;
    }

    /**
     * Starts the engine for a live room (role: 1 broadcaster, 2 audience) with video on. False
     * when the engine can't be made.
     */
    public synchronized boolean init(String appId, int role, AgoraStatusCallback callback) {
        // The callback is stored before creation is tried, so a creation failure below is still
        // reported to it as code -1.
        this.callback = callback;
        // An existing engine is reused, so calling init again only reapplies the profile, role and
        // video.
        if (engine == null) {
            try {
                // Creation uses the application context from RuntimeData and routes every engine
                // event to eventHandler.
                engine = RtcEngine.create(RuntimeData.getInstance().getContext(), appId, eventHandler);
            } catch (Exception e) {
                MLog.e("rtc", "engine: " + e.getMessage());
                report(-1, 0, String.valueOf(e.getMessage()));
                return false;
            }
        }
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        engine.setClientRole(role);
        engine.enableVideo();
        return true;
    }

    public synchronized void setCallback(AgoraStatusCallback callback) {
        this.callback = callback;
    }

    /** The client role and whether the local microphone is muted. */
    public synchronized void setupAudio(int role, boolean muted) {
        if (engine == null) {
            return;
        }
        engine.setClientRole(role);
        // Local audio capture is always enabled; muted only controls whether the local stream is
        // sent.
        engine.enableLocalAudio(true);
        engine.muteLocalAudioStream(muted);
        engine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    public SurfaceView createSurfaceView() {
        // Needs no engine: the view comes from the engine class's static factory with the
        // application context, so it can be made before init.
        return RtcEngine.CreateRendererView(RuntimeData.getInstance().getContext());
    }

    /** Renders the camera into view and starts the preview. */
    public synchronized void setupLocalVideo(SurfaceView view, int uid) {
        if (engine == null || view == null) {
            return;
        }
        // Hidden render mode fills the view, cropping whatever does not fit.
        engine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        engine.startPreview();
    }

    public synchronized void setupRemoteVideo(SurfaceView view, int uid) {
        if (engine == null || view == null) {
            return;
        }
        engine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
    }

    public synchronized void stopPreview() {
        if (engine != null) {
            engine.stopPreview();
        }
    }

    public synchronized void joinChannel(ChannelInfo info) {
        // Does nothing without an engine, info or channel name, so calls before init or with an
        // empty name are silently skipped.
        if (engine == null || info == null || TextUtils.isEmpty(info.channelName)) {
            return;
        }
        // A non-negative result only means the request was accepted; the join is confirmed later
        // by onJoinChannelSuccess as code 2, while a negative result is reported at once as code
        // -1.
        int result = engine.joinChannel(info.token, info.channelName, "", info.uid);
        if (result < 0) {
            report(-1, info.uid, "join " + result);
        }
    }

    public synchronized boolean isJoined() {
        // Needs both an engine and a join success not yet followed by onLeaveChannel.
        return engine != null && joined;
    }

    public synchronized void leaveChannel() {
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    public synchronized void setRemoteAudioMuted(int uid, boolean muted) {
        if (engine != null) {
            engine.muteRemoteAudioStream(uid, muted);
        }
    }

    public synchronized void muteAllRemoteAudio(boolean muted) {
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(muted);
        }
    }

    public synchronized void setRemoteVideoMuted(int uid, boolean muted) {
        if (engine != null) {
            engine.muteRemoteVideoStream(uid, muted);
        }
    }

    /** Sends this room's stream on to another channel as well (a PK opponent's). */
    public synchronized void startChannelRelay(ChannelMediaRelayConfiguration configuration) {
        if (engine != null && configuration != null) {
            engine.startChannelMediaRelay(configuration);
        }
    }

    public synchronized void stopChannelRelay() {
        if (engine != null) {
            engine.stopChannelMediaRelay();
        }
    }

    /** Ends the engine; a room that wants it again calls init. */
    public synchronized void release() {
        if (engine == null) {
            return;
        }
        // The preview is stopped and the channel left before the engine is destroyed. Clearing
        // callback afterwards means any status still queued on the main thread is dropped.
        engine.stopPreview();
        engine.leaveChannel();
        RtcEngine.destroy();
        engine = null;
        joined = false;
        callback = null;
    }

    /** The status codes seen since the log was last cleared, one "code uid data" per line. */
    public synchronized String getLog() {
        return TextUtils.join("\n", log);
    }

    public synchronized void clearLog() {
        log.clear();
    }

    private void report(final int status, final int uid, final String data) {
        // Only the log is guarded by the lock, and the callback is posted outside it. Example:
        // adding the 201st line removes the oldest, keeping the last 200.
        synchronized (this) {
            log.add(status + " " + uid + " " + data);
            if (log.size() > LOG_LIMIT) {
                log.remove(0);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read at run time, so a callback set or cleared after the event but before this
                // runs decides who receives it.
                AgoraStatusCallback target = callback;
                if (target != null) {
                    target.agoraStatus(status, uid, data);
                }
            }
        });
    }
}
