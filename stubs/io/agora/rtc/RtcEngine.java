// Stand-in for the Agora RTC 3.x SDK (io.agora.rtc), whose engine is native: keeps the engine's state and calls the event handler as the SDK would, with no media.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {

    private static RtcEngine instance;

    private final Context context;
    private final String appId;
    private final IRtcEngineEventHandler handler;
    private final HandlerThread eventThread;
    private final Handler events;

    private String channelName;
    private int localUid;
    private long joinedAt;
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int audioProfile;
    private int audioScenario;
    private int playbackVolume = 100;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean allRemoteAudioMuted;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean localVideoMuted;
    private boolean speakerphone;
    private boolean defaultSpeakerphone;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean faceFocus;
    private boolean webInterop;
    private String logFile;
    private String parameters;
    private VideoCanvas localCanvas;
    private VideoCanvas remoteCanvas;
    private VideoEncoderConfiguration encoderConfiguration;
    private CameraCapturerConfiguration capturerConfiguration;
    private BeautyOptions beautyOptions;
    private boolean beautyEnabled;
    private IVideoSource videoSource;
    private IVideoSink localRenderer;

    private int volumeInterval;
    /**
     * Each report here holds one local entry (uid 0) with volume, vad and totalVolume all 0, while
     * the SDK measures real levels and reports remote speakers in callbacks of their own.
     */
    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (channelName == null || volumeInterval <= 0) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
            info.uid = 0;
            info.channelId = channelName;
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{info}, 0);
            events.postDelayed(this, volumeInterval);
        }
    };

    private boolean lastmileTesting;

    private String mixingPath;
    private int mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
    private int mixingCycle;
    private int mixingVolume = 100;
    private long mixingStartedAt;
    private int mixingPositionMs;

    private int relayState = Constants.RELAY_STATE_IDLE;
    private ChannelMediaRelayConfiguration relayConfiguration;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
        eventThread = new HandlerThread("rtc-events");
        eventThread.start();
        events = new Handler(eventThread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("invalid app id or context");
        }
        if (instance == null) {
            instance = new RtcEngine(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId, handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.events.removeCallbacksAndMessages(null);
            instance.eventThread.quitSafely();
            instance = null;
        }
    }

    public static String getSdkVersion() {
        // This is a fixed string here, while the SDK returns the version of its loaded native
        // library.
        return "3.4.0";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(Runnable event) {
        if (handler != null) {
            events.post(event);
        }
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    public synchronized int setChannelProfile(int profile) {
        if (profile < Constants.CHANNEL_PROFILE_COMMUNICATION || profile > 2) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        final int oldRole = clientRole;
        clientRole = role;
        if (channelName != null && oldRole != role) {
            post(() -> handler.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    public synchronized int joinChannel(String token, String channel, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channel) || channel.length() > 64) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channelName != null) {
            return -Constants.ERR_REFUSED;
        }
        channelName = channel;
        localUid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channelName;
        final int joinedUid = localUid;
        post(() -> {
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(joined, joinedUid, elapsed());
        });
        if (volumeInterval > 0) {
            events.postDelayed(volumeReport, volumeInterval);
        }
        return 0;
    }

    public synchronized int switchChannel(String token, String channel) {
        if (TextUtils.isEmpty(channel)) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channelName == null || clientRole != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_REFUSED;
        }
        final IRtcEngineEventHandler.RtcStats stats = stats();
        channelName = channel;
        joinedAt = SystemClock.elapsedRealtime();
        final String joined = channelName;
        final int joinedUid = localUid;
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onJoinChannelSuccess(joined, joinedUid, elapsed());
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channelName == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = stats();
        channelName = null;
        events.removeCallbacks(volumeReport);
        if (relayState != Constants.RELAY_STATE_IDLE) {
            stopChannelMediaRelay();
        }
        if (mixingState != Constants.AUDIO_MIXING_STATE_STOPPED) {
            stopAudioMixing();
        }
        post(() -> {
            handler.onLeaveChannel(stats);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        });
        return 0;
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = elapsed() / 1000;
        // Here users is fixed at 1 and txBytes and rxBytes stay 0, while the SDK fills these from
        // the channel's real users and traffic.
        stats.users = 1;
        return stats;
    }

    public synchronized int enableWebSdkInteroperability(boolean enabled) {
        webInterop = enabled;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        if (profile < 0 || profile > 6 || scenario < 0 || scenario > 7) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        playbackVolume = volume;
        return 0;
    }

    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        events.removeCallbacks(volumeReport);
        volumeInterval = interval > 0 ? Math.max(interval, 200) : 0;
        if (volumeInterval > 0 && channelName != null) {
            events.postDelayed(volumeReport, volumeInterval);
        }
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        // The uid and muted arguments are ignored and only the in-channel check runs, while the
        // SDK stops or resumes receiving that user's audio.
        return channelName == null ? -Constants.ERR_NOT_IN_CHANNEL : 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (configuration == null) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        encoderConfiguration = configuration;
        return 0;
    }

    public synchronized int setCameraCapturerConfiguration(CameraCapturerConfiguration configuration) {
        if (configuration == null) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        capturerConfiguration = configuration;
        frontCamera = configuration.cameraDirection != CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_REAR;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvas = canvas;
        return 0;
    }

    public synchronized int startPreview() {
        if (!previewing) {
            previewing = true;
            post(() -> handler.onLocalVideoStateChanged(Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING, Constants.LOCAL_VIDEO_STREAM_ERROR_OK));
        }
        return 0;
    }

    public synchronized int stopPreview() {
        if (previewing) {
            previewing = false;
            post(() -> handler.onLocalVideoStateChanged(Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED, Constants.LOCAL_VIDEO_STREAM_ERROR_OK));
        }
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        // As with audio, uid and muted are ignored here.
        return channelName == null ? -Constants.ERR_NOT_IN_CHANNEL : 0;
    }

    public synchronized int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        if (enabled && options == null) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        defaultSpeakerphone = speaker;
        speakerphone = speaker;
        return 0;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        if (channelName == null) {
            return -Constants.ERR_NOT_IN_CHANNEL;
        }
        speakerphone = enabled;
        return 0;
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (TextUtils.isEmpty(filePath) || cycle == 0 || cycle < -1) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        // The file is never opened, so a missing or unreadable path still reports PLAYING, while
        // the SDK reports a failed mixing state for a file it cannot open. Playback here also
        // never ends on its own, so onAudioMixingFinished is never called.
        mixingPath = filePath;
        mixingCycle = cycle;
        mixingPositionMs = 0;
        mixingStartedAt = SystemClock.elapsedRealtime();
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_STARTED_BY_USER));
        return 0;
    }

    public synchronized int stopAudioMixing() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_STOPPED) {
            return 0;
        }
        mixingState = Constants.AUDIO_MIXING_STATE_STOPPED;
        mixingPositionMs = 0;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER));
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PLAYING) {
            return -Constants.ERR_REFUSED;
        }
        mixingPositionMs = getAudioMixingCurrentPosition();
        mixingState = Constants.AUDIO_MIXING_STATE_PAUSED;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PAUSED, Constants.AUDIO_MIXING_REASON_PAUSED_BY_USER));
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState != Constants.AUDIO_MIXING_STATE_PAUSED) {
            return -Constants.ERR_REFUSED;
        }
        mixingStartedAt = SystemClock.elapsedRealtime();
        mixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        post(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_RESUMED_BY_USER));
        return 0;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        mixingVolume = volume;
        return 0;
    }

    /** The file is not decoded here, so its length is not known: 0, as the SDK reports before a file opens. */
    public synchronized int getAudioMixingDuration() {
        return 0;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        if (mixingState == Constants.AUDIO_MIXING_STATE_PLAYING) {
            return mixingPositionMs + (int) (SystemClock.elapsedRealtime() - mixingStartedAt);
        }
        return mixingState == Constants.AUDIO_MIXING_STATE_PAUSED ? mixingPositionMs : 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingState == Constants.AUDIO_MIXING_STATE_STOPPED) {
            return -Constants.ERR_REFUSED;
        }
        if (pos < 0) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        mixingPositionMs = pos;
        mixingStartedAt = SystemClock.elapsedRealtime();
        return 0;
    }

    public synchronized int enableLastmileTest() {
        if (channelName != null) {
            return -Constants.ERR_REFUSED;
        }
        lastmileTesting = true;
        events.postDelayed(() -> {
            if (lastmileTesting) {
                // The quality is always QUALITY_EXCELLENT and no network is probed, while the SDK
                // reports the last-mile quality it measures.
                handler.onLastmileQuality(Constants.QUALITY_EXCELLENT);
            }
        }, 2000);
        return 0;
    }

    public synchronized int disableLastmileTest() {
        lastmileTesting = false;
        return 0;
    }

    public synchronized int setVideoSource(IVideoSource source) {
        // The source is only stored and none of its callbacks run, while the SDK calls its
        // onInitialize and onStart to receive frames. The sink given to setLocalVideoRenderer
        // likewise gets no calls here.
        videoSource = source;
        return 0;
    }

    public synchronized int setLocalVideoRenderer(IVideoSink sink) {
        localRenderer = sink;
        return 0;
    }

    public synchronized int switchCamera() {
        // Only a flag flips and no camera is opened or switched, while the SDK changes the
        // capturing camera.
        frontCamera = !frontCamera;
        return 0;
    }

    public synchronized boolean isCameraAutoFocusFaceModeSupported() {
        // This is a fixed false, so enabling face focus is always refused here, while the SDK asks
        // the device's camera.
        return false;
    }

    public synchronized int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        if (enabled && !isCameraAutoFocusFaceModeSupported()) {
            return -Constants.ERR_REFUSED;
        }
        faceFocus = enabled;
        return 0;
    }

    public synchronized int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public synchronized int setParameters(String parameters) {
        if (TextUtils.isEmpty(parameters) || !parameters.trim().startsWith("{")) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        this.parameters = parameters;
        return 0;
    }

    public synchronized int startChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null || configuration.getDestChannelMediaInfos().isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channelName == null || clientRole != Constants.CLIENT_ROLE_BROADCASTER) {
            return -Constants.ERR_REFUSED;
        }
        relayConfiguration = configuration;
        relayState = Constants.RELAY_STATE_RUNNING;
        post(() -> {
            handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_CONNECTING, Constants.RELAY_OK);
            handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_RUNNING, Constants.RELAY_OK);
        });
        return 0;
    }

    public synchronized int updateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (configuration == null || configuration.getDestChannelMediaInfos().isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (relayState != Constants.RELAY_STATE_RUNNING) {
            return -Constants.ERR_REFUSED;
        }
        relayConfiguration = configuration;
        post(() -> handler.onChannelMediaRelayEvent(Constants.RELAY_EVENT_PACKET_UPDATE_DEST_CHANNEL));
        return 0;
    }

    public synchronized int stopChannelMediaRelay() {
        if (relayState == Constants.RELAY_STATE_IDLE) {
            return -Constants.ERR_REFUSED;
        }
        relayState = Constants.RELAY_STATE_IDLE;
        relayConfiguration = null;
        post(() -> handler.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_IDLE, Constants.RELAY_OK));
        return 0;
    }
}
