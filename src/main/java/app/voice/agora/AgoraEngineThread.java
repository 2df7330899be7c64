/*
 * Runs an RTC engine on its own looper thread and funnels engine calls through it. Most public
 * actions first call postIfNeeded: from any other thread it wraps the arguments in a Message for
 * the EngineHandler and returns, and the handler later calls the same method on this thread, where
 * it runs for real. The handler exists only after run() has prepared the looper, so callers must
 * wait on waitReady before posting. initEngine lazily creates the RtcEngine, statuses and errors
 * go out through the AgoraEventHandler, and shutdown destroys the engine and quits the looper so
 * run() returns.
 */
package app.voice.agora;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class AgoraEngineThread extends Thread {

    public static String TAG = AgoraEngineThread.class.getName();

    /**
     * Values for Message.what; each posting method uses its own code and EngineHandler's switch
     * maps it back to that method, so every code here must stay distinct.
     */
    public static final int WORKER_THREAD_JOIN_CHANNEL = 0X2010;
    public static final int WORKER_THREAD_LEAVE_CHANNEL = 0X2011;
    public static final int WORKER_THREAD_SWITCH_CHANNEL = 0X2015;
    public static final int WORKER_THREAD_SET_SPEAKERPHONE=0X2014;
    public static final int WORKER_THREAD_SET_VOLUME=0X1013;
    public static final int WORKER_THREAD_MUTE_MIC = 0X2022;
    public static final int WORKER_THREAD_SET_REMOTE_AUDIO_STATE = 0X2024;
    public static final int WORKER_THREAD_MUTE_SPEAKER = 0X2023;
    public static final int WORKER_THREAD_MUTE_ALL_SPEAKER = 0X2025;
    public static final int WORKER_THREAD_SHUTDOWN = 0X1010;
    public static final int WORKER_THREAD_ENABLE_LASTMILE_TEST = 0X1011;
    public static final int WORKER_THREAD_STOP_LASTMILE_TEST = 0X1012;
    public static final int WORKER_THREAD_START_AUDIO_MIXING = 0x1020;
    public static final int WORKER_THREAD_STOP_AUDIO_MIXING = 0x1017;
    public static final int WORKER_THREAD_PAUSE_AUDIO_MIXING = 0x1018;
    public static final int WORKER_THREAD_RESUME_AUDIO_MIXING = 0x1019;
    public static final int WORKER_THREAD_SET_AUDIO_MIXING_POSITION = 0x1021;
    public static final int WORKER_THREAD_ADJUST_AUDIO_MIXING_VOLUME = 0x1022;

    public static final int WORKER_THREAD_MEDIA_START_RELAY = 0x1014;
    public static final int WORKER_THREAD_MEDIA_STOP_RELAY = 0x1015;
    public static final int WORKER_THREAD_MEDIA_UPDATE_RELAY = 0x1016;
    /**
     * Created in run() on this thread and nulled by shutdown; postIfNeeded dereferences it, so
     * posting before waitReady returns would fail.
     */
    public EngineHandler handler;
    /**
     * Set true by run() once the handler exists and engine creation has been tried, set false by
     * shutdown; volatile so the polling in waitReady sees the write made on this thread.
     */
    public volatile boolean ready;
    public String appId = null;
    /**
     * Set only after a join or switch returns 0 and cleared by leaveChannel; setSpeakerphone and
     * muteLocalAudio record state on it and isLocalMuted reads it.
     */
    public ChannelInfo channelInfo = null;
    public AgoraEventHandler eventHandler = null;
    /**
     * Created lazily by initEngine; stays null if creation failed or after shutdown, which is why
     * each action checks it before use.
     */
    public RtcEngine rtcEngine;
    public final Context context;
    /**
     * True after a join or switch returns 0, false after leaveChannel returns 0 or after shutdown.
     */
    public boolean inChannel = false;

    /**
     * Only stores settings; the engine itself is built later on this thread by run(), so start()
     * must be called before any action is posted.
     */
    public AgoraEngineThread(Context ctx, String appId, int uid, int role, AgoraStatusCallback callback) {
        this.context = ctx;
        this.appId = appId;
        this.uid = uid;
        this.clientRole = role;
        this.subscribeAudio = true;
        eventHandler = new AgoraEventHandler(callback, this);

    }

    /**
     * Defaults the client role to 1.
     */
    public AgoraEngineThread(Context ctx, String appId, int uid, AgoraStatusCallback callback) {
        this(ctx, appId, uid, 1, callback);
    }

    public void addListener(Class<?> cls, AgoraStatusCallback callback) {
        if (eventHandler == null) {
            return;
        }
        eventHandler.addListener(cls, callback);
    }

    public int getRtcStatus() {
        return -1;
    }

    /**
     * Negative SDK results are reported as status 15 with the code as text, e.g. -2 becomes data
     * "-2"; zero and positive results are ignored.
     */
    public final void reportIfError(int res) {
        if (res < 0){
            eventHandler.notifyStatus(15, -1, String.valueOf(res));
        }
    }

    public void updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        // On a caller thread this only queues the request and returns; the handler calls back in
        // on the worker, where postIfNeeded returns true and the SDK call runs.
        if (!postIfNeeded(WORKER_THREAD_MEDIA_UPDATE_RELAY, -1, config))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.updateChannelMediaRelay(config);
            reportIfError(res);
        }
    }

    public final synchronized void stopLastmileTest() {
        if (!postIfNeeded(WORKER_THREAD_STOP_LASTMILE_TEST, -1, null))
            return;
        // Unlike most actions it does not create the engine first, so with no engine it does
        // nothing.
        if (rtcEngine != null) {
            rtcEngine.disableLastmileTest();
        }
    }

    public void setAudioMixingPosition(int pos) {
        if (!postIfNeeded(WORKER_THREAD_SET_AUDIO_MIXING_POSITION, -1, pos))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.setAudioMixingPosition(pos);
            reportIfError(res);
        }
    }

    public void setChannelProfile(int profile) {
    }

    /**
     * Polls every 20 ms until run() sets ready; an interrupt is logged and the wait goes on, so
     * this returns only once ready is true.
     */
    public final void waitReady() {
        while (!ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MLog.d(TAG, "wait for " + AgoraEngineThread.class.getSimpleName());
        }
    }

    public void setCallback(AgoraStatusCallback callBack) {
        eventHandler.setCallback(callBack);
    }

    /* 设置扬声器 */
    public synchronized void setSpeakerphone(boolean enabled) {
        // The flag is boxed because Message.obj holds an Object; EngineHandler unboxes it again.
        if (!postIfNeeded(WORKER_THREAD_SET_SPEAKERPHONE, -1, new Boolean(enabled)))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.setEnableSpeakerphone(enabled);
            // Speaker state is recorded only when the SDK accepts the change and a channel is
            // active.
            if (res == 0 && channelInfo != null) {
                channelInfo.speakerOn = enabled;
            }
            reportIfError(res);
        }
    }

    public void startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        if (!postIfNeeded(WORKER_THREAD_MEDIA_START_RELAY, -1, config))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.startChannelMediaRelay(config);
            reportIfError(res);
        }
    }

    /**
     * Creates the RtcEngine at most once; the result is false only when creation throws, but
     * callers check whether rtcEngine is non-null instead.
     */
    public boolean initEngine() {

        if (rtcEngine == null) {
            String logPath = FileUtil.getCachePath() + "/agorasdk.log";
            try {
                // The app id itself is masked; the log only shows whether it is null.
                MLog.i("agora appid", (appId == null ? "null" : "***") + " " + context + " " + eventHandler);
                // The previous SDK log is deleted so the file set by setLogFile below starts empty
                // for this engine.
                FileUtil.deleteFile(logPath);

                rtcEngine = RtcEngine.create(context, appId, eventHandler);
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(e.getMessage());
                if (eventHandler != null) {
                    // Creation failures go out as status -1 with the exception message, and
                    // rtcEngine stays null.
                    eventHandler.notifyStatus(-1, -1, e.getMessage());
                }
                return false;
            }


            // These settings run only right after creation, so they apply once per engine.
            configureEngine();
            rtcEngine.enableAudioVolumeIndication(1000,3,true);
            rtcEngine.setLogFile(logPath);
            rtcEngine.setParameters("{\"rtc.connection_timeout_period\":20000}");
            rtcEngine.enableWebSdkInteroperability(true);
        }
        return true;
    }

    /**
     * arg1 carries an int argument such as the remote uid for muteRemoteAudio and obj carries the
     * boxed or object argument; handler must already be set.
     */
    public final Message newMessage(int action, int intVal, Object obj) {
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = intVal;
        msg.what = action;
        return msg;
    }

    public boolean postIfNeeded(int action, int intVal, Object obj) {
        // Identity check against this thread: on any other thread the call is queued and false
        // tells the caller to stop; queued calls run in the order sent.
        if (Thread.currentThread() != this) {
            MLog.w(TAG, "worker thread asynchronously ");
            Message msg = newMessage(action, intVal, obj);
            handler.sendMessage(msg);
            return false;
        }
        return true;
    }

    public synchronized void setAudioMuted(boolean muted) {
    }

    /* 哑麦 */
    public synchronized void muteLocalAudio(boolean muted) {
        if (!postIfNeeded(WORKER_THREAD_MUTE_MIC, -1, new Boolean(muted)))
            return;
        initEngine();

        if (rtcEngine != null) {
            int res = rtcEngine.muteLocalAudioStream(muted);
            // On success the mute state is stored on the channel and status 28 is sent with "1"
            // for muted and "0" for unmuted; failures are only reported.
            if (res == 0) {
                if (channelInfo != null) {
                    channelInfo.localMuted = muted;
                }

                if (eventHandler != null) {
                    eventHandler.notifyStatus(28,
                            -1, muted ? "1" : "0");
                }
            } else {
                reportIfError(res);
            }
        }
    }

    /**
     * Counts successful joins since the last leave or reset; see countRetry.
     */
    public int retryCount = 0;

    public synchronized void joinChannel(ChannelInfo channelInfo) {
        if (!postIfNeeded(WORKER_THREAD_JOIN_CHANNEL, -1, channelInfo))
            return;
        // A repeat join to the channel name already joined is skipped, e.g. joining "a" twice
        // while inChannel does nothing the second time; a different name, or any name after a
        // leave, goes through.
        if (this.channelInfo != null) {
            if (this.channelInfo.channelName.equals(channelInfo.channelName)
                    && inChannel == true) {
                return;
            }
        }

        // Runs inline because this is already the worker thread; status 1 with the uid is sent
        // before the engine is touched.
        stopLastmileTest();
        this.eventHandler.notifyStatus(
                1, channelInfo.uid, "");

        initEngine();
        if (rtcEngine != null) {
            // Encryption is configured before the join call so it applies to this channel.
            setEncryption(channelInfo.encryptionKey, channelInfo.encryptionEnabled);
            int ret = rtcEngine.joinChannel(channelInfo.token, channelInfo.channelName, "OpenVCall",
                    channelInfo.uid);
            // State changes and the retry count happen only when the join call returns 0.
            if (ret == 0) {
                inChannel = true;
                this.channelInfo = channelInfo;
                countRetry();
            }

            reportIfError(ret);
            MLog.i(TAG, "joinChannel " + channelInfo.channelName + " " + channelInfo.uid);
        } else {
            MLog.e(TAG, "joinChannel :rtc init error ,null");
        }
    }

    public void setEncryption(String encryptionKey, boolean encryptionEnabled) {
    }

    public int getMixingDuration() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingDuration();
        }
        return 0;
    }

    /**
     * Unlike joinChannel, there is no same-channel check and the retry count is left alone.
     */
    public void switchChannel(ChannelInfo channelInfo) {
        if (!postIfNeeded(WORKER_THREAD_SWITCH_CHANNEL, -1, channelInfo))
            return;
        this.eventHandler.notifyStatus(
                1, channelInfo.uid, "");
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.switchChannel(channelInfo.token,
                    channelInfo.channelName);
            if (res == 0) {
                inChannel = true;
                this.channelInfo = channelInfo;
            }
            reportIfError(res);
            MLog.i(TAG, "switchChannel " + channelInfo.channelName + " " + channelInfo.uid);
        } else {
            MLog.e(TAG, "switchChannel :rtc init error ,null");
        }
    }

    public void configureEngine() {
        // Called only from initEngine right after creation, while rtcEngine is known to be
        // non-null.
        rtcEngine.setAudioProfile(4, 0);
        rtcEngine.setChannelProfile(0);
    }

    public boolean isInChannel() {
        return inChannel;
    }

    public synchronized void leaveChannel() {
        // Reset before postIfNeeded, so it happens at once on the caller's thread and again when
        // the worker runs the queued leave.
        retryCount = 0;
        if (!postIfNeeded(WORKER_THREAD_LEAVE_CHANNEL, -1, null))
            return;
        stopLastmileTest();
        if (rtcEngine != null) {
            int res = rtcEngine.leaveChannel();
            if (res == 0) {
                inChannel = false;
            }
            reportIfError(res);
        }
        // Channel info is cleared whatever the SDK result, and also when no engine exists.
        channelInfo = null;
        MLog.d(TAG, "leaveChannel ");
    }

    public void stopAudioMixing() {
        if (!postIfNeeded(WORKER_THREAD_STOP_AUDIO_MIXING, -1, null))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.stopAudioMixing();
            reportIfError(res);
        }
    }

    public void stopMediaRelay() {
        if (!postIfNeeded(WORKER_THREAD_MEDIA_STOP_RELAY, -1, null))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.stopChannelMediaRelay();
            reportIfError(res);
        }
    }

    public final synchronized void enableLastmileTest() {
        if (!postIfNeeded(WORKER_THREAD_ENABLE_LASTMILE_TEST, -1, null))
            return;
        initEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLastmileTest();
        }
    }

    /* 被请求闭麦 */
    public void setRemoteAudioState(int destId, boolean muted) {

    }

    /* 接收对手音频流 */
    public synchronized void muteRemoteAudio(int destId, boolean muted) {
        // The remote uid travels in arg1 and the flag in obj.
        if (!postIfNeeded(WORKER_THREAD_MUTE_SPEAKER, destId, new Boolean(muted)))
            return;
        initEngine();

        if (rtcEngine != null) {
            MLog.i("本地静音:" + muted);
            int res = rtcEngine.muteRemoteAudioStream(destId, muted);
            reportIfError(res);

        }
    }

    /* 接收所有音频流 */
    public boolean subscribeAudio = true;
    /* 客户端角色 */
    public int clientRole = 1;
    public int uid = 0;

    public synchronized void setVolume(int volume) {

    }

    public int getClientRole() {
        return clientRole;
    }

    @Override
    public void run() {
        MLog.i(TAG, "start to run");
        // The looper must be prepared before createHandler so the handler binds to this thread's
        // queue; ready is set only after initEngine, and loop() blocks until shutdown quits the
        // looper.
        Looper.prepare();
        handler = createHandler();
        initEngine();
        ready = true;
        Looper.loop();
        MLog.i(TAG, "run end");
    }

    public void startAudioMixing(AudioMixingConfig audioMixingConfig) {
        if (!postIfNeeded(WORKER_THREAD_START_AUDIO_MIXING, -1, audioMixingConfig))
            return;
        initEngine();
        if (rtcEngine != null) {
            // Arguments go in the SDK's order: path, loopback, replace, cycle.
            int res = rtcEngine.startAudioMixing(audioMixingConfig.getFilePath(),
                    audioMixingConfig.isLoopback(),
                    audioMixingConfig.isReplace(),
                    audioMixingConfig.getCycle());
            reportIfError(res);
        }
    }

    public EngineHandler createHandler() {
        return new EngineHandler(this);
    }

    public void shutdown() {
        if (!postIfNeeded(WORKER_THREAD_SHUTDOWN, -1, null))
            return;
        // Runs only on the worker, so Looper.myLooper() below is this thread's looper; quitting it
        // lets run() return, which AgoraManager.shutdown waits for with join().
        ready = false;
        MLog.d(TAG, "exit() > start");
        RtcEngine.destroy();
        rtcEngine = null;
        // Releasing the handler makes any message still queued a no-op, since handleMessage drops
        // messages once its engine reference is null.
        handler.release();
        eventHandler.release();
        // 退出当前工作线程的Looper
        Looper.myLooper().quit();
        handler = null;
        eventHandler = null;
        subscribeAudio = true;
        inChannel = false;
        clientRole = 0;
        MLog.d(TAG, "exit() > end");
    }

    public void removeListener(Class<?> cls) {
        if (eventHandler == null) {
            return;
        }
        eventHandler.removeListener(cls);
    }

    /**
     * Counts up to 3 and on the next call resets and sends status 31: starting from 0, joins one
     * to three raise it to 3, and the fourth resets it to 0 and reports.
     */
    public final void countRetry() {
        if (this.retryCount < 3) {
            this.retryCount++;
        } else {
            // 已尝试3次，重置计数并上报
            this.retryCount = 0;
            this.eventHandler.notifyStatus(
                    31,
                    -1, "try 3 times");
        }
    }

    public void resumeAudioMixing() {
        if (!postIfNeeded(WORKER_THREAD_RESUME_AUDIO_MIXING, -1, null))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.resumeAudioMixing();
            reportIfError(res);
        }
    }

    public void adjustAudioMixingVolume(int volume) {
        if (!postIfNeeded(WORKER_THREAD_ADJUST_AUDIO_MIXING_VOLUME, -1, volume))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.adjustAudioMixingVolume(volume);
            reportIfError(res);
        }
    }

    /**
     * Read directly on the calling thread rather than posted; returns 0 without an engine.
     */
    public int getMixingPosition() {
        if (rtcEngine != null) {
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return 0;
    }

    public void pauseAudioMixing() {
        if (!postIfNeeded(WORKER_THREAD_PAUSE_AUDIO_MIXING, -1, null))
            return;
        initEngine();
        if (rtcEngine != null) {
            int res = rtcEngine.pauseAudioMixing();
            reportIfError(res);
        }
    }

    public boolean isLocalMuted() {
        // False when there is no current channel.
        if (channelInfo == null) {
            return false;
        }
        return channelInfo.localMuted;
    }

    /* 接收所有音频流 */
    public synchronized void muteAllRemoteAudio(boolean muted) {
        if (!postIfNeeded(WORKER_THREAD_MUTE_ALL_SPEAKER, -1, new Boolean(muted)))
            return;
        initEngine();

        if (rtcEngine != null) {
            MLog.i("接收远端所有音频流: " + muted);
            int res = rtcEngine.muteAllRemoteAudioStreams(muted);
            reportIfError(res);
        }
    }

}
