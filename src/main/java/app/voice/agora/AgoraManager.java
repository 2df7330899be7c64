/*
 * Wraps a single AgoraEngineThread behind null-checked methods so callers can use it before
 * start-up or after shutdown without errors. startEngine creates and starts the worker thread once
 * and blocks until it is ready; later calls only replace its callback. Most other methods forward
 * to the engine, which queues the work on its own thread, and do nothing or return a default while
 * engine is null. The manager also tracks a channel mode that counts only while the engine reports
 * being in a channel, and shutdown stops the worker and waits for it to end.
 */
package app.voice.agora;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;

public class AgoraManager {

    public String TAG = AgoraManager.class.getName();

    public AgoraEngineThread engine = null;
    /**
     * Only meaningful while in a channel; getMode and setMode fold it to CHANNEL_MODE_NONE
     * otherwise, and leaveChannel resets it.
     */
    public int mode = CHANNEL_MODE_NONE;
    public static final int CHANNEL_MODE_NONE = 0;
    public static final int CHANNEL_MODE_LIVE_BROADCAST = 1;
    public static final int CHANNEL_MODE_GROUP_CHAT = 2;
    public static final int CHANNEL_MODE_PLAYBACK = 3;

    /**
     * Uses uid 0 and, through initWithMode, role 1.
     */
    public void initDefault(String key, AgoraStatusCallback callBack) {
        initWithMode(key, 0, callBack);
    }

    public void initWithMode(String key,
                             int uid, AgoraStatusCallback callBack) {
        startEngine(key,uid,1,callBack);
    }

    public boolean updateCallback(AgoraStatusCallback callBack) {
        if( engine == null ){
            MLog.w(TAG,"not init");
            return false;
        }

        engine.setCallback(callBack);
        return true;
    }

    public int getMixingDuration(){
        if( engine == null )
            return 0;
        return engine.getMixingDuration();
    }

    public int getMixingPosition(){
        if( engine == null )
            return 0;
        return engine.getMixingPosition();
    }

    public AgoraEngineThread createEngine(String key, int uid, int role, AgoraStatusCallback callback) {
        return new AgoraEngineThread(RuntimeData.getInstance().getContext(),key,uid,role,callback);
    }

    public void shutdown() {
        // Unlocked check first for the common no-engine case, then checked again under the lock so
        // two concurrent shutdowns stop the thread only once.
        if (engine == null) {
            return;
        }
        synchronized (this) {
            if (engine == null) {
                return;
            }
            // From this thread the call only queues the shutdown; join() then waits until the
            // worker has run it, quit its looper and left run().
            engine.shutdown();
            try {
                engine.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            engine = null;
        }

    }

    public void stopAudioMixing() {
        if (engine == null) {
            return;
        }
        engine.stopAudioMixing();
    }

    public void removeListener(Class<?> classID) {
        if (engine == null) {
            return;
        }
        engine.removeListener(classID);
    }

    public void addListener(Class<?> classID, AgoraStatusCallback callback) {
        if (engine == null) {
            return;
        }
        engine.addListener(classID, callback);
    }

    public void joinChannel(ChannelInfo channelInfo) {
        if (engine == null) {
            return;
        }
        engine.joinChannel(channelInfo);
    }

    public void startAudioMixing(AudioMixingConfig audioMixingConfig) {
        if (engine == null) {
            return;
        }
        engine.startAudioMixing(audioMixingConfig);
    }

    public void leaveChannel() {
        if (engine == null) {
            return;
        }
        engine.leaveChannel();
        // Mode is reset at once, though the leave itself runs later on the worker.
        mode = CHANNEL_MODE_NONE;
    }

    public boolean isInChannel() {
        if (engine == null) {
            return false;
        }
        return engine.isInChannel();
    }

    public void setEncryption(String key,boolean enable) {
        if (engine == null) {
            return;
        }
        engine.setEncryption(key,enable);
    }

    public void switchChannel(ChannelInfo channelInfo) {
        if (engine == null) {
            return;
        }
        engine.switchChannel(channelInfo);
    }

    public void muteLocalAudio(boolean demute) {
        if (engine == null) {
            return;
        }
        engine.muteLocalAudio(demute);
    }

    public void muteRemoteAudio(int id, boolean demute) {
        if (engine == null) {
            return;
        }
        engine.muteRemoteAudio(id, demute);
    }

    public void muteAllRemoteAudio(boolean demute) {
        if (engine == null) {
            return;
        }
        engine.muteAllRemoteAudio(demute);
    }

    public void setRemoteAudioState(int id, boolean demute) {
        if (engine == null) {
            return;
        }
        engine.setRemoteAudioState(id, demute);
    }

    public void setSpeakerphone(boolean demute) {
        if (engine == null) {
            return;
        }
        engine.setSpeakerphone(demute);
    }

    public void setVolume(int volume) {
        if (engine == null) {
            return;
        }
        engine.setVolume(volume);
    }

    public String getSdkVersion() {
        if (engine == null) {
            // Reports "not init" without an engine even though the SDK version lookup is static.
            return "not init";
        }
        return RtcEngine.getSdkVersion();
    }

    public void startEngine(String key, int uid, int role, AgoraStatusCallback callback) {
        synchronized (this) {
            // Blocks the caller until the worker has prepared its handler and tried to create the
            // engine, so forwarded calls can post messages right away.
            if (engine == null) {
                engine = createEngine(key, uid, role, callback);
                engine.start();
                engine.waitReady();
            } else {
                engine.setCallback(callback);
            }
        }
    }

    public void adjustMixingVolume(int volume) {
        if (engine == null) {
            return;
        }
        engine.adjustAudioMixingVolume(volume);
    }

    public void resumeAudioMixing() {
        if (engine == null) {
            return;
        }
        engine.resumeAudioMixing();
    }

    public void pauseAudioMixing() {
        if (engine == null) {
            return;
        }
        engine.pauseAudioMixing();
    }

    public boolean isAudience() {
        if (!isInChannel()) {
            return false;
        }
        // Role 2 counts as audience, but only while in a channel.
        return getClientRole() == 2;
    }

    public int getMode() {
        if( isInChannel() )
            return mode;
        return CHANNEL_MODE_NONE;
    }

    public void setMode(int mode) {
        // Takes effect only while isInChannel is true; since joins run later on the worker,
        // calling this straight after joinChannel can still store CHANNEL_MODE_NONE.
        if( isInChannel() )
            this.mode = mode;
        else
            this.mode = CHANNEL_MODE_NONE;
    }

    public boolean isLiveBroadcast() {
        if (engine == null) {
            return false;
        }
        // Like the playback and group-chat checks, this also requires role 1.
        return isInChannel() && mode == CHANNEL_MODE_LIVE_BROADCAST && getClientRole() == 1;
    }

    public boolean isPlaybackMode() {
        if (engine == null) {
            return false;
        }
        return isInChannel() && mode == CHANNEL_MODE_PLAYBACK && getClientRole() == 1;
    }

    public boolean isGroupChat() {
        if (engine == null) {
            return false;
        }
        return isInChannel() && mode == CHANNEL_MODE_GROUP_CHAT && getClientRole() == 1;
    }

    public boolean isRecording() {
        if (engine == null) {
            return false;
        }
        // Unlike isPlaybackMode, this ignores the client role.
        return isInChannel() && mode == CHANNEL_MODE_PLAYBACK;
    }

    public int getClientRole() {
        if (engine == null) {
            return 0;
        }
        return engine.getClientRole();
    }

    public void setAudioMuted(boolean muted){
        if (engine == null) {
            return;
        }
        engine.setAudioMuted(muted);
    }

    public void startMediaRelay(ChannelMediaRelayConfiguration config){
        if (engine == null) {
            return;
        }
        engine.startChannelMediaRelay(config);
    }

    public void stopMediaRelay(){
        if (engine == null) {
            return;
        }
        engine.stopMediaRelay();
    }

    public void setAudioMixingPosition(int pos){
        if (engine == null) {
            return;
        }
        engine.setAudioMixingPosition(pos);
    }

}
