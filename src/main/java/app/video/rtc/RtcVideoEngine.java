/*
 * Drives an RtcEngine for live video calls on top of AgoraEngineThread. Each public operation
 * first passes its message code and arguments to postIfNeeded and only goes on in the same call
 * when that returns true. It then usually calls initEngine and checks rtcEngine and the released
 * flag before touching the engine. Role setup (applyClientRole, applyChannelConfig, setVolume)
 * switches local audio and video capture and publishing together, while the VideoSetup-based
 * methods chain the local view, mute, remote view and preview steps. leaveChannel sets released,
 * which blocks later view, preview, encoder, beauty and camera calls until setCallback receives a
 * non-null callback.
 */
package app.video.rtc;

import app.voice.agora.AgoraEngineThread;
import app.voice.agora.AgoraStatusCallback;
import app.voice.agora.BaseChannelInfo;
import app.voice.agora.ChannelInfo;
import app.voice.agora.EngineHandler;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.app.util.MLog;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcVideoEngine extends AgoraEngineThread {


    /**
     * True between a startPreview that reached the engine and the next stopVideoPreview;
     * startPreview reads it to avoid restarting a preview that is already running.
     */
    public boolean previewing = false;
    /**
     * Set by leaveChannel and cleared by setCallback with a non-null callback; while true, the
     * view, sink, source, preview, encoder, beauty and camera methods return without calling
     * rtcEngine.
     */
    public boolean released = false;

    /**
     * The role is only stored here; it reaches the engine later, through applyClientRole,
     * applyChannelConfig or setVolume.
     */
    public RtcVideoEngine(Context context, String rtcEngineId, int uid, int role, AgoraStatusCallback callback) {
        super(context, rtcEngineId, uid, callback);
        this.clientRole = role;
    }

    public void setClientRoleAndFlag(int clientRole, boolean isSubscribeAudio) {
        this.subscribeAudio = isSubscribeAudio;
        applyClientRole(clientRole);
    }

    /**
     * Runs the encoder setup first, then sets the live-broadcast profile and the given role,
     * requests the front camera with performance output, and turns on face autofocus only when the
     * device reports support for it.
     */
    public void applyClientRole(int clientRole) {
        configureVideoEncoder();
        rtcEngine.setChannelProfile(1); // 直播模式
        rtcEngine.setClientRole(clientRole);
        this.clientRole = clientRole;
        MLog.d("setClientRole ", "role=" + clientRole + "; Constants.CLIENT_ROLE_BROADCASTER=" + Constants.CLIENT_ROLE_BROADCASTER);

        boolean faceModeSupported = rtcEngine.isCameraAutoFocusFaceModeSupported();
        rtcEngine.setCameraAutoFocusFaceModeEnabled(faceModeSupported);

        CameraCapturerConfiguration configuration = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        rtcEngine.setCameraCapturerConfiguration(configuration);

        MLog.r("用户角色:" + clientRole);
        // Audience turns off and mutes both local audio and local video; any other role value
        // takes the broadcaster branch below.
        if (clientRole == io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE) {
            rtcEngine.muteLocalVideoStream(true);
            rtcEngine.muteLocalAudioStream(true);
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);

        } else {

            // Broadcasters get video enabled here, and earlier local mute and enable settings are
            // undone.
            rtcEngine.enableVideo();
            rtcEngine.enableLocalVideo(true);
            rtcEngine.enableLocalAudio(true);
            rtcEngine.muteLocalVideoStream(false);
            rtcEngine.muteLocalAudioStream(false);

        }

        // Playback volume 100 and the speakerphone route are applied for every role.
        rtcEngine.adjustPlaybackSignalVolume(100);
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);//默认使用扬声器
    }

    public void notifyCameraReady() {
        // Code 33 with the state text "3" is dispatched only when postIfNeeded lets the call
        // continue.
        if (!postIfNeeded(12308, -1, null)) return;
        handler.dispatch(33, -1, String.valueOf(3));
    }


    @Override
    public int getRtcStatus() {
        // Reports -1 while uid is 0, and 1200 for any other uid.
        return (uid == 0) ? -1 : 1200;
    }

    /**
     * Status 34 is dispatched with isSync passed through even when rtcEngine is null, so listeners
     * get an answer before the engine exists.
     */
    public synchronized void stopVideoPreview(boolean isSync) {
        if (!postIfNeeded(12294, -1, new Boolean(isSync))) return;
        if (rtcEngine == null) {
            handler.dispatchStatus(34, -1, null, isSync);
            return;
        }
        int ret = rtcEngine.stopPreview();
        // Cleared whatever stopPreview returns, so the next startPreview always starts a fresh
        // preview.
        previewing = false;
        MLog.i("stopPreview:" + ret + " thread:" + isSync);
        handler.dispatchStatus(34, -1, null, isSync);
    }

    public void setLocalVideoSink(IVideoSink sink, int uid) {
        if (!postIfNeeded(12305, uid, sink)) return;
        initEngine();
        if (rtcEngine != null && !released) {
            rtcEngine.setLocalVideoRenderer(sink); // 设置自定义视频渲染器的渲染端。
        }
    }

    public void setRemoteView(SurfaceView videoView, int configUid) {
        if (!postIfNeeded(12292, configUid, videoView)) return;
        initEngine();
        if (rtcEngine != null && !released) {
            rtcEngine.setupRemoteVideo(new VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, configUid));
        }
    }

    /**
     * Picks the encoder profile from uid: uid 1 gets 640x360 and every other uid gets 320x180,
     * both with standard bitrate (0) and adaptive orientation.
     */
    public void configureVideoEncoder() {
        if (!postIfNeeded(12297, -1, null)) return;
        synchronized (this) {
            if (released) {
                return;
            }
            VideoEncoderConfiguration configuration;
            if (uid == 1) {
                configuration = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                        0, //标准码率
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);

                // Overrides the 24 fps passed to the constructor, so uid 1 encodes at 18 fps.
                configuration.frameRate = 18;
            } else {
                configuration = new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_320x180,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0, //标准码率
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE);
                configuration.frameRate = 15;
            }
            rtcEngine.setVideoEncoderConfiguration(configuration);

        }
    }

    /**
     * Left empty because the live-broadcast profile is set inside applyClientRole and
     * applyChannelConfig instead.
     */
    @Override
    public void setChannelProfile(int profile) {

    }

    public SurfaceView createRendererView() {
        return RtcEngine.CreateRendererView(context);
    }

    /**
     * Engine configuration always starts in the broadcaster role; later role changes go through
     * applyClientRole, applyChannelConfig or setVolume.
     */
    @Override
    public void configureEngine() {
        applyClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
    }

    /**
     * Follows the same steps as applyClientRole, but reads the role and subscribe flag from config
     * and also sets audio profile 2 with scenario 3. It does not call enableVideo, and a role that
     * is neither audience nor broadcaster leaves the local capture and mute states as they were.
     */
    public void applyChannelConfig(BaseChannelInfo config) {
        configureVideoEncoder();
        subscribeAudio = config.isSubscribeAudio;
        rtcEngine.setChannelProfile(1); // 直播模式
        rtcEngine.setClientRole(config.role);
        this.clientRole = config.role;
        MLog.d("setClientRole ", "role=" + config.role + "; Constants.CLIENT_ROLE_BROADCASTER=" + Constants.CLIENT_ROLE_BROADCASTER);

        boolean faceModeSupported = rtcEngine.isCameraAutoFocusFaceModeSupported();
        rtcEngine.setCameraAutoFocusFaceModeEnabled(faceModeSupported);

        CameraCapturerConfiguration configuration = new CameraCapturerConfiguration(CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_PERFORMANCE, CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT);
        rtcEngine.setCameraCapturerConfiguration(configuration);

        MLog.r("用户角色:" + config.role);
        if (config.role == Constants.CLIENT_ROLE_AUDIENCE) {
            rtcEngine.muteLocalVideoStream(true);
            rtcEngine.muteLocalAudioStream(true);
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);
        } else if (config.role == Constants.CLIENT_ROLE_BROADCASTER) {
            // A broadcaster without a camera publishes audio only: local video is disabled and
            // muted while local audio stays on.
            if (config.isHasCamera) {
                rtcEngine.muteLocalVideoStream(false);
                rtcEngine.muteLocalAudioStream(false);
                rtcEngine.enableLocalVideo(true);
                rtcEngine.enableLocalAudio(true);
            } else {
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteLocalAudioStream(false);
                rtcEngine.enableLocalVideo(false);
                rtcEngine.enableLocalAudio(true);
            }
        }
        rtcEngine.adjustPlaybackSignalVolume(100);
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);//默认使用扬声器
        rtcEngine.setAudioProfile(2,3);//设置音频属性和场景
    }

    /**
     * Sets the local view, mutes only when videoMuted is true, sets the remote view, starts the
     * preview, then dispatches code 24 with stateCode as text. A false videoMuted leaves the
     * current mute state untouched, unlike updateVideoSetup.
     */
    public void applyVideoSetup(VideoSetup setup) {
        if (!postIfNeeded(12296, -1, setup)) return;
        initEngine();
        if (rtcEngine == null) return;
        synchronized (this) {
            if (released) return;
            setLocalView(setup.localView, setup.uid);
            if (setup.videoMuted) {
                setAudioMuted(true);
            }
            setRemoteView(setup.remoteView, setup.remoteUid);
            startPreview();
            handler.dispatch(24, -1, String.valueOf(setup.stateCode));
        }
    }

    @Override
    public EngineHandler createHandler() {
        return new RtcVideoEngineHandler(this);
    }

    /**
     * Returns early while previewing is set; otherwise it stops any running preview before
     * starting one, and it marks previewing whatever startPreview returns.
     */
    public void startPreview() {
        if (!postIfNeeded(12293, -1, null)) return;
        initEngine();
        if (rtcEngine != null && !released) {
            if (previewing) {
                MLog.r("startPreview: already preview");
                return;
            }
            rtcEngine.stopPreview();
            MLog.r("startPreview");
            int ret = rtcEngine.startPreview();
            MLog.r("startPreview:" + ret);
            previewing = true;
        }
    }

    @Override
    public void setRemoteAudioState(int remoteUid, boolean mute) {
        if (!postIfNeeded(8228, remoteUid, new Boolean(mute))) return;
        initEngine();
        if (rtcEngine != null) {
            rtcEngine.muteRemoteVideoStream(remoteUid, mute);
        }
    }

    /**
     * A non-null callback clears released, which re-enables the engine calls that leaveChannel
     * blocked; a null callback leaves released unchanged.
     */
    @Override
    public void setCallback(AgoraStatusCallback callback) {
        super.setCallback(callback);
        if (callback != null) {
            released = false;
        }
    }

    @Override
    public synchronized void joinChannel(ChannelInfo info) {
        if (!postIfNeeded(8208, -1, info)) return;
        super.joinChannel(info);
    }

    public void toggleCamera() {
        if (!postIfNeeded(12288, -1, null)) return;
        initEngine();
        if (rtcEngine == null) return;
        synchronized (this) {
            if (released) return;
            rtcEngine.switchCamera();
        }
    }

    /**
     * Binds the custom video source and the local sink before the local view, applies videoMuted
     * in both directions, and sets the remote view only when one is given, then starts the preview
     * and dispatches code 24 with stateCode.
     */
    public void updateVideoSetup(VideoSetup setup) {
        if (!postIfNeeded(12306, -1, setup)) return;
        initEngine();
        if (rtcEngine == null) return;
        synchronized (this) {
            if (released) return;
            bindVideoSource(setup.videoSource, setup.uid);
            setLocalVideoSink(setup.localRenderer, setup.uid);
            setLocalView(setup.localView, setup.uid);
            setAudioMuted(setup.videoMuted);
            if (setup.remoteView != null) {
                setRemoteView(setup.remoteView, setup.remoteUid);
            }
            startPreview();
            handler.dispatch(24, -1, String.valueOf(setup.stateCode));
        }
    }

    /**
     * Covers only the local side: sets the local view and the mute state and starts the preview,
     * with no remote view and no state dispatch.
     */
    public void updatePreviewSetup(VideoSetup setup) {
        if (!postIfNeeded(12295, -1, setup)) return;
        initEngine();
        if (rtcEngine == null) return;
        synchronized (this) {
            if (released) return;
            setLocalView(setup.localView, setup.uid);
            setAudioMuted(setup.videoMuted);
            startPreview();
        }
    }

    /**
     * Levels arrive as integers on a 0-100 scale and are scaled to floats, so 50 becomes 0.5f; the
     * three values are passed to postIfNeeded together as one int array.
     */
    public void setBeautyOptions(int lighteningLevel, int smoothnessLevel, int rednessLevel) {
        if (!postIfNeeded(12289, -1, new int[]{lighteningLevel, smoothnessLevel, rednessLevel})) {
            return;
        }
        initEngine();
        if (rtcEngine == null) return;
        synchronized (this) {
            if (released) return;
            BeautyOptions options = new BeautyOptions();
            options.lighteningLevel = lighteningLevel / 100f;
            options.smoothnessLevel = smoothnessLevel / 100f;
            options.rednessLevel = rednessLevel / 100f;
            // The contrast level is fixed at 1 on every call.
            options.lighteningContrastLevel = 1;

            rtcEngine.setBeautyEffectOptions(true, options);
        }
    }

    /**
     * Leaves through the parent first, then stops the preview synchronously, then sets released,
     * which stays true until setCallback receives a non-null callback. Both synchronized blocks
     * lock the same monitor, which Java allows a thread to re-enter.
     */
    @Override
    public void leaveChannel() {
        synchronized (this) {
            if (!postIfNeeded(8209, -1, null)) return;
            synchronized (this) {
                super.leaveChannel();
                stopVideoPreview(true);
                released = true;
            }
        }
    }

    /**
     * A null view makes no engine call, so whatever local canvas was set up earlier stays in
     * place.
     */
    public void setLocalView(SurfaceView view, int configUid) {
        if (!postIfNeeded(12291, configUid, view)) return;
        initEngine();
        if (rtcEngine != null && !released && view != null) {
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, configUid));
        }
    }

    @Override
    public void setAudioMuted(boolean mute) {
        if (!postIfNeeded(12290, -1, new Boolean(mute))) return;
        initEngine();
        if (rtcEngine != null && !released) {
            rtcEngine.muteLocalVideoStream(mute);
        }
    }

    public void bindVideoSource(IVideoSource source, int configUid) {
        if (!postIfNeeded(12304, configUid, source)) return;
        initEngine();
        if (rtcEngine != null && !released) {
            rtcEngine.setVideoSource(source);
        }
    }

    /**
     * Goes through neither postIfNeeded nor the released check. Type "audio" disables and mutes
     * local video; any other type enables local video and mutes it only when privateEncryption is
     * true.
     */
    @Override
    public void setEncryption(String type, boolean privateEncryption) {
        if (rtcEngine == null) {
            return;
        }
        if (TextUtils.equals(type, "audio")) {
            //语音
            rtcEngine.enableLocalVideo(false);
            rtcEngine.muteLocalVideoStream(true);
        } else {
            //视频语音
            rtcEngine.enableLocalVideo(true);
            rtcEngine.muteLocalVideoStream(privateEncryption);
        }
    }

    @Override
    public void shutdown() {
        if (!postIfNeeded(4112, -1, null)) return;
        // The preview is stopped synchronously before the parent shutdown runs.
        stopVideoPreview(true);
        super.shutdown();
    }

    /**
     * Passes volumeVal to setClientRole and stores it as clientRole; only the broadcaster value
     * keeps local audio on, and local video is disabled and muted in both branches.
     */
    @Override
    public synchronized void setVolume(int volumeVal) {
        if (!postIfNeeded(4115, -1, new Integer(volumeVal))) return;
        if (rtcEngine != null) {
            rtcEngine.setClientRole(volumeVal);
            clientRole = volumeVal;
            if (volumeVal == Constants.CLIENT_ROLE_BROADCASTER) {
                rtcEngine.enableLocalVideo(false);
                rtcEngine.enableLocalAudio(true);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteLocalAudioStream(false);
            } else {
                rtcEngine.enableLocalVideo(false);
                rtcEngine.enableLocalAudio(false);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteLocalAudioStream(true);
            }
        }
    }
}
