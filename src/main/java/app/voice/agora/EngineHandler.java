/*
 * Runs on the engine thread's looper and turns each queued Message back into the AgoraEngineThread
 * call that posted it, taking the argument from obj and, for per-user calls, the uid from arg1.
 * Because the call now runs on the worker, the engine's postIfNeeded lets it through instead of
 * queuing it again. release cuts the link to the engine so later messages and status dispatches
 * are dropped, and dispatchStatus either reports a status at once or queues it behind pending
 * work.
 */
package app.voice.agora;

import android.os.Handler;
import android.os.Message;

import com.app.util.MLog;

import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class EngineHandler extends Handler{

    public AgoraEngineThread engine;

    public EngineHandler(AgoraEngineThread engine) {
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        // After release the engine reference is gone, so queued messages are logged and dropped
        // rather than run.
        if( engine == null ){
            MLog.w("handler is already released! "+msg.what);
            return ;
		}
        // Each cast must match what the posting method put in obj: Boolean for mute and speaker
        // flags, Integer for volume and position, otherwise ChannelInfo, AudioMixingConfig or the
        // relay configuration; codes not listed are ignored.
        switch(msg.what) {
            case AgoraEngineThread.WORKER_THREAD_JOIN_CHANNEL://加入频道
                engine.joinChannel((ChannelInfo) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_LEAVE_CHANNEL://退出频道
                engine.leaveChannel();
                break;
            case AgoraEngineThread.WORKER_THREAD_SWITCH_CHANNEL://切换频道
                engine.switchChannel((ChannelInfo) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_SET_VOLUME:
                engine.setVolume((Integer) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_MUTE_MIC://静音麦克风
                engine.muteLocalAudio((Boolean) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_MUTE_SPEAKER://静音对手
                engine.muteRemoteAudio(msg.arg1,(Boolean) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_MUTE_ALL_SPEAKER://静音所有对手
                engine.muteAllRemoteAudio((Boolean) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_SET_REMOTE_AUDIO_STATE://对手禁麦
                engine.setRemoteAudioState(msg.arg1, (Boolean) msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_SET_SPEAKERPHONE://开启或关闭扬声器
                engine.setSpeakerphone((Boolean)msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_SHUTDOWN://退出引擎
                engine.shutdown();
                break;
            case AgoraEngineThread.WORKER_THREAD_ENABLE_LASTMILE_TEST:
                engine.enableLastmileTest();
                break;
            case AgoraEngineThread.WORKER_THREAD_STOP_LASTMILE_TEST:
                engine.stopLastmileTest();
                break;
            case AgoraEngineThread.WORKER_THREAD_START_AUDIO_MIXING:
                engine.startAudioMixing((AudioMixingConfig)msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_STOP_AUDIO_MIXING:
                engine.stopAudioMixing();
                break;
            case AgoraEngineThread.WORKER_THREAD_PAUSE_AUDIO_MIXING:
                engine.pauseAudioMixing();
                break;
            case AgoraEngineThread.WORKER_THREAD_RESUME_AUDIO_MIXING:
                engine.resumeAudioMixing();
                break;
            case AgoraEngineThread.WORKER_THREAD_SET_AUDIO_MIXING_POSITION:
                engine.setAudioMixingPosition((Integer)msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_ADJUST_AUDIO_MIXING_VOLUME:
                engine.adjustAudioMixingVolume((Integer)msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_MEDIA_START_RELAY:
                engine.startChannelMediaRelay((ChannelMediaRelayConfiguration)msg.obj);
                break;
            case AgoraEngineThread.WORKER_THREAD_MEDIA_STOP_RELAY:
                engine.stopMediaRelay();
                break;
            case AgoraEngineThread.WORKER_THREAD_MEDIA_UPDATE_RELAY:
                engine.updateChannelMediaRelay((ChannelMediaRelayConfiguration)msg.obj);
                break;
        }
    }

    /**
     * Called by the engine's shutdown; afterwards handleMessage and dispatch ignore everything.
     */
    public void release(){
        engine = null;
    }

    /** Passes a status to the engine's listeners now. */
    public void dispatch(int code, int reason, String data) {
        // Reads engine once so the check and the call use the same reference even if release runs
        // in between.
        AgoraEngineThread current = engine;
        if (current != null && current.eventHandler != null) {
            current.eventHandler.notifyStatus(code, reason, data);
        }
    }

    /** Like dispatch; unless sync, the status goes out after the messages already queued here. */
    public void dispatchStatus(final int code, final int reason, Object data, boolean sync) {
        // Null data becomes an empty string; anything else goes through String.valueOf, e.g. 42
        // becomes "42".
        final String text = data == null ? "" : String.valueOf(data);
        // Sync dispatch runs on the caller's thread right away.
        if (sync) {
            dispatch(code, reason, text);
            return;
        }
        // Async dispatch runs later on this handler's thread, after messages already queued, and
        // is dropped if the handler was released meanwhile.
        post(new Runnable() {
            @Override
            public void run() {
                dispatch(code, reason, text);
            }
        });
    }
}
