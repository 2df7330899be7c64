package rtc;

import android.view.SurfaceView;
import android.view.View;

import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.ChannelInfo;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

/**
 * The state of the user's real-time audio/video: which kind of room the engine is in (mode 0
 * none, 1 live broadcast, 2 live audience, 3 voice room) and the 1:1 call going on.
 */
public class RtcManager {
    private static RtcManager instance;
    private static final CallState callState = new CallState();

    private int mode;
    private String roomId = "";
    private int connectionState;

    /** A 1:1 call: state 0 none, 1 ringing (placed or received), 2 connected. */
    public static class CallState {
        private int state;
        private boolean video;

        public synchronized int getState() {
            return state;
        }

        public synchronized boolean isCallPending() {
            return state == 1;
        }

        synchronized boolean isVideo() {
            return video;
        }

        synchronized void set(int state, boolean video) {
            this.state = state;
            this.video = state != 0 && video;
        }
    }

    public static synchronized RtcManager getInstance() {
        if (instance == null) {
            instance = new RtcManager();
        }
        return instance;
    }

    public static CallState getCallState() {
        return callState;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized String getRoomId() {
        return roomId;
    }

    /** The engine joined a room of the given mode; mode 0 means it left. */
    public synchronized void setMode(int mode, String roomId) {
        this.mode = mode;
        this.roomId = mode == 0 || roomId == null ? "" : roomId;
    }

    /** A call started ringing (1), connected (2) or ended (0). */
    public void setCallState(int state, boolean video) {
        callState.set(state, video);
    }

    public boolean isCalling() {
        return callState.getState() != 0;
    }

    public boolean isInCall() {
        return callState.getState() == 2;
    }

    public boolean isOnVideoCall() {
        return isCalling() && callState.isVideo();
    }

    public boolean isAudioOnly() {
        return isCalling() && !callState.isVideo();
    }

    // ---- the live room's video engine (RtcEngineHelper) ----

    /** Starts the video engine for a live room (role 1 broadcaster, 2 audience); its statuses go to callback. */
    public boolean joinRoom(String appId, int role, AgoraStatusCallback callback) {
        return RtcEngineHelper.getInstance().init(appId, role, callback);
    }

    public void setupAudio(int role, boolean muted) {
        RtcEngineHelper.getInstance().setupAudio(role, muted);
    }

    public void joinChannel(ChannelInfo info) {
        RtcEngineHelper.getInstance().joinChannel(info);
    }

    public boolean isJoined() {
        return RtcEngineHelper.getInstance().isJoined();
    }

    public void leaveChannel() {
        connectionState = 0;
        RtcEngineHelper.getInstance().leaveChannel();
    }

    public void release() {
        connectionState = 0;
        RtcEngineHelper.getInstance().release();
    }

    /** The view that shows the local camera; null once it is gone, which stops the preview. */
    public void setLocalView(View view) {
        if (view == null) {
            RtcEngineHelper.getInstance().stopPreview();
        }
    }

    public SurfaceView createRenderView() {
        return RtcEngineHelper.getInstance().createSurfaceView();
    }

    public SurfaceView createSurfaceView() {
        return createRenderView();
    }

    /** Renders user uid's video into view: a remote user's, or (remote false) the local camera. */
    public void setupRemoteView(SurfaceView view, int uid, boolean remote) {
        if (remote) {
            RtcEngineHelper.getInstance().setupRemoteVideo(view, uid);
        } else {
            RtcEngineHelper.getInstance().setupLocalVideo(view, uid);
        }
    }

    public void setupRemoteVideo(SurfaceView view, int uid) {
        setupRemoteView(view, uid, true);
    }

    public void setRemoteMuted(int uid, boolean muted) {
        RtcEngineHelper.getInstance().setRemoteAudioMuted(uid, muted);
    }

    public void muteAllRemoteAudio(boolean muted) {
        RtcEngineHelper.getInstance().muteAllRemoteAudio(muted);
    }

    public void setRemoteVideoMuted(int uid, boolean muted) {
        RtcEngineHelper.getInstance().setRemoteVideoMuted(uid, muted);
    }

    /** The live engine's connection as the room saw it: 0 none, 1 joining, 2 joined. */
    public synchronized void setConnectionState(int state) {
        connectionState = state;
    }

    public synchronized int getConnectionState() {
        return connectionState;
    }

    public void startChannelRelay(ChannelMediaRelayConfiguration configuration) {
        RtcEngineHelper.getInstance().startChannelRelay(configuration);
    }

    public void stopChannelRelay() {
        RtcEngineHelper.getInstance().stopChannelRelay();
    }

    public void stopPreview() {
        RtcEngineHelper.getInstance().stopPreview();
    }
}
