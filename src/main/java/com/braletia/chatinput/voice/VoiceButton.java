/*
 * Implements a press-and-hold voice recording button. A long click asks for transient audio focus
 * and, unless a first-time permission prompt applies for one manufacturer, starts the
 * VoiceRecorder held in uiListener. The recorder's onRecordStarted callback posts RECORD_BEGIN to
 * the main-thread handler, which marks recording active, stores a preference flag and starts a
 * timer thread that adds 100 ms per tick and posts timing messages back. Finger moves switch
 * between use and cancel states depending on whether the finger is inside a padded box, and
 * release finishes, cancels or discards the recording before reset() returns to idle and abandons
 * focus.
 */
package com.braletia.chatinput.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.braletia.chatinput.R;

import callback.ImageLoader;
import callback.VoiceListener;

/**
 * Receives the recorder's start and error callbacks, so recorder events reach the handler and
 * voiceListener.
 */
public class VoiceButton extends AppCompatButton implements VoiceRecorder.RecordCallback{

    /*按钮状态*/
    public int state;
    /**
     * changeState compares against these values to skip redundant text and background updates.
     */
    private static final int STATE_NORMAL = 100001;
    private static final int STATE_USE = 100002;
    private static final int STATE_CANCEL = 100003; // 按钮状态二：“松开取消”


    /**
     * These handler message codes continue numbering after the state codes, so the two groups
     * never share a value.
     */
    private static final int RECORD_BEGIN = 100004;

    private static final int RECORD_TIME_CHANGE = 100005;

    private static final int RECORD_TOO_SHORT = 100006;

    private static final int RECORD_TIME_MAX = 100007;

    private static final int RECORD_TIME_WARN = 100008;
    private static final int RECORD_TIME_NO_PERMISSION = 100009;


    /**
     * Asked for busy state and record permission before a long click starts, and told of start,
     * finish, cancel, error and permission-prompt events.
     */
    public VoiceListener voiceListener;

    /**
     * Must be assigned before a long click, because startRecording calls requestAudioFocus on it
     * directly; only reset() checks it for null.
     */
    public AudioManager audioManager;

    /*录音时长*/
    public volatile long recordDuration;
    /*是否拥有录音焦点*/
    public boolean focusGranted;
    /*是否正在录音*/
    public volatile boolean recording;
    /*当前计时线程*/
    private volatile Thread durationThread;
    /*是否可以响应窗口可以响应触摸*/
    public boolean touchEnabled;
    /*录音文件路径*/
    public String voicePath;
    /**
     * Recorder that captures audio: it is started in startRecording, stopped on finish, and told
     * to delete its file on cancel, too-short presses and the permission path.
     */
    public VoiceRecorder uiListener;

    public String voiceSaveDir;


    public ImageLoader permissionListener;

    /*按钮类型*/
    public int buttonType;

    public VoiceButton(Context context) {
        this(context,null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The button starts idle with touch disabled, so touchEnabled must be set true before presses
     * are handled. buttonType 1 selects the first label set in changeState.
     */
    public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        state = STATE_NORMAL;
        focusGranted = false;
        recording = false;
        touchEnabled = false;
        buttonType = 1;

        // 长按开始录音
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 用户长按录音按钮的处理
                Log.i("chatinput", "长按录音 是否需要请求权限");
                // Recording starts only when the listener reports it is idle and has record
                // permission; returning true consumes the long click either way.
                if(voiceListener == null || !voiceListener.isBusy()){
                    if(voiceListener.checkRecordPermission()){
                        startRecording();
                    }
                }
                return true;
            }
        });

        setBackgroundResource(R.drawable.shape_voice_button_bg);
        setText(R.string.press_record);
    }

    //处理长时间录音定时器
    public Runnable durationRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when recording is cleared or when a newer timer thread has replaced
            // durationThread, so an older timer stops instead of adding to the new duration.
            while (recording && durationThread == Thread.currentThread()) {
                try {
                    Thread.sleep(100);
                    if(handler == null){
                        return;
                    }
                    // Example: tick 500 reaches 50000 and still sends TIME_CHANGE. Ticks from
                    // 50100 to 59900 send TIME_WARN. From 60000 on, TIME_MAX is sent every tick
                    // until recording is cleared.
                    recordDuration += 100;
                    if (recordDuration <= 50 * 1000) {
                        handler.sendEmptyMessage(RECORD_TIME_CHANGE);
                    }else if(recordDuration > 50 * 1000 && recordDuration < 60 * 1000){
                        handler.sendEmptyMessage(RECORD_TIME_WARN);//倒计时
                    }else if(recordDuration >= 60 * 1000){
                        handler.sendEmptyMessage(RECORD_TIME_MAX);
                    }
                } catch (InterruptedException e) {
                    // An interrupt during sleep is only logged; the loop then re-checks its
                    // condition.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onError(String message){
        Log.i("chatinput", "111 录音出错");
        // The error is forwarded unchanged; button state is not reset here.
        if(voiceListener != null){
            voiceListener.onRecordError(message);
        }
    }

    /*开始录音赋值地址*/
    @Override
    public void onRecordStarted(String voicePath) {
        Log.i("chatinput", "VoiceButton prepareFinish 录音完成:" + voicePath);
        // The path is kept for onRecordFinished, and RECORD_BEGIN moves the rest of the start work
        // onto the handler's thread.
        this.voicePath = voicePath;
        handler.sendEmptyMessage(RECORD_BEGIN);
    }

    public final void startRecording() {
        // Cleared first so that timer ticks and the release see only this recording's time.
        recordDuration = 0;
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // Any result code other than failed or granted leaves the button unchanged.
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                Log.i("chatinput", "111 录音出错");
                if (voiceListener != null) {
                    voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
                }
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                focusGranted = true;
                // On the prompt path the recorder is not started; instead,
                // RECORD_TIME_NO_PERMISSION fires two seconds later and resets the button.
                if(needsPermissionRequest()){
                    //提示请求权限
                    if(voiceListener != null){
                        voiceListener.onPermissionRequest(getResources().getString(R.string.record_request_permission));
                    }
                    //结束按键事件录音
                    handler.sendEmptyMessageDelayed(RECORD_TIME_NO_PERMISSION,2000);
                }else{
                    Log.i("chatinput", "开始录音");
                    if(voiceListener != null){
                        voiceListener.onRecordStart();
                    }

                    if(uiListener != null){
                        // The timer begins only when the recorder calls onRecordStarted, not here.
                        uiListener.start();
                    }
                }
                break;
        }
    }

    //获取preference
    public boolean readPreference(String key) {
        // Both preference helpers use the same private file, so readPreference returns what
        // savePreference stored; a missing key reads as false.
        SharedPreferences preference = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (preference != null) {
            return preference.getBoolean(key, false);
        }
        return false;
    }

    //保存preference
    public void savePreference(String key, boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();

        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously, blocking the calling thread until the write completes.
            editor.commit();
        }
    }

    //smartisan 设备在未记录授权前需要请求权限
    public final boolean needsPermissionRequest(){
        boolean hasRecordPermission = readPreference("record_Request_Permission");
        // True only for one manufacturer string, and only until the flag has been stored by
        // RECORD_BEGIN handling.
        return Build.MANUFACTURER.equals("smartisan") && !hasRecordPermission;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(handler == null){
                return;
            }
            switch (msg.what) {
                case RECORD_BEGIN:
                    // If focus was cleared before the recorder reported its start, for example by
                    // an early release, the new file is deleted and no timer starts.
                    if (!focusGranted) {
                        if (uiListener != null) {
                            uiListener.deleteRecording();
                        }
                        savePreference("record_Request_Permission",true);
                        break;
                    }
                    recording = true;
                    Log.i("chatinput", "hasRecordPermission:" + needsPermissionRequest());
                    if(needsPermissionRequest()){

                    }
                    savePreference("record_Request_Permission",true);

                    // durationThread is assigned before start so the new loop recognizes itself as
                    // current and any earlier timer thread exits.
                    durationThread = new Thread(durationRunnable);
                    durationThread.start();
                    break;
                // TIME_CHANGE, TOO_SHORT and TIME_WARN need no work here, even though the timer
                // posts one of them every 100 ms.
                case RECORD_TIME_CHANGE:
                    break;
                case RECORD_TOO_SHORT:
                    break;
                case RECORD_TIME_MAX:
                    // The recording only finishes at the limit while the finger is in use state;
                    // in cancel state, TIME_MAX keeps arriving until release.
                    if (state == STATE_USE) {
                        if (uiListener != null) {
                            uiListener.stop();
                        }
                        if (voiceListener != null) {
                            voiceListener.onRecordFinished(voicePath, recordDuration);
                        }
                        reset();
                    }
                    break;
                case RECORD_TIME_WARN:
                    break;

                case RECORD_TIME_NO_PERMISSION:
                    // The recorder is started and its file deleted at once, so nothing is kept
                    // from this path, and then the button goes idle.
                    if (uiListener != null) {
                        uiListener.start();
                        uiListener.deleteRecording();
                    }
                    handler.sendEmptyMessageDelayed(RECORD_TOO_SHORT, 1000);
                    reset();
                    break;
            }
        }
    };


    //判断 touch 点 是否在 自身的 布局外
    public final boolean isOutside(int x, int y) {
        // Example: on a 200x100 button, x from 0 to 200 and y from -50 to 150 count as inside; x =
        // 201 or y = -51 counts as outside.
        int minDistance = -50;
        return x < 0 || x > getWidth() || y < minDistance || y > getHeight() + (-minDistance);
    }

    /**Touch监听，主要用于录音的操作*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true while disabled swallows every event, so neither the cases below nor the
        // superclass's long-click detection run.
        if(!touchEnabled){
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing changes only the visual state; recording waits for the long click.
                changeState(STATE_USE);
                break;

            case MotionEvent.ACTION_MOVE:
                // Before recording begins, finger movement leaves the state as it is.
                if (recording) {
                    if (isOutside(x, y)) {
                        changeState(STATE_CANCEL);
                    } else {
                        changeState(STATE_USE);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without focus, as on a release before the long click fired, nothing is reported
                // to the listener.
                if(!focusGranted){
                    reset(); // 未拿到焦点不做处理
                }else{
                    // Example: 400 ms, or a release before RECORD_BEGIN arrived, takes the
                    // too-short branch. At 500 ms or more, the outcome follows the state at
                    // release.
                    if(recording && recordDuration >= 500) {
                        if (state == STATE_USE) {
                            if(uiListener != null){
                                uiListener.stop();
                            }
                            if (voiceListener != null) {
                                voiceListener.onRecordFinished(voicePath, recordDuration);
                            }
                        } else if (state == STATE_CANCEL) {
                            if(uiListener != null){
                                uiListener.deleteRecording();
                            }
                            if (voiceListener != null) {
                                voiceListener.onRecordCancelled();
                            }
                        }

                    }else{
                        Log.i("chatinput", "长按了  但是录音时间太短");
                        if(uiListener != null){
                            uiListener.deleteRecording();
                        }
                        handler.sendEmptyMessageDelayed(RECORD_TOO_SHORT, 1000);
                        if (voiceListener != null) {
                            voiceListener.onRecordCancelled();
                        }

                    }
                    // Once focus was held this always runs, abandoning focus and clearing
                    // recording so the timer loop stops.
                    reset();
                }

                break;
            default:
                break;
        }
        // Passing the event on keeps the base button's press and long-click handling.
        return super.onTouchEvent(event);
    }

    // 当前状态changeState
    public final void changeState(int state) {
        Log.i("chatinput", "changeState 当前类型 type:" + buttonType + " state:" + state);
        // Repeated calls with the same state, such as from every ACTION_MOVE, skip the UI updates.
        if (this.state != state) {
            this.state = state;
            if (state == STATE_NORMAL) { // 普通状态
                // buttonType 1 uses the first label set; any other value uses the alternate
                // labels.
                setText(buttonType == 1 ? R.string.press_record : R.string.press_recording);
                setBackgroundResource(R.drawable.shape_voice_button_bg);
            } else if (state == STATE_USE) {  // 长按响应状态
                setText(buttonType == 1 ? R.string.release_end : R.string.release_finsh_recording);
                setBackgroundResource(R.drawable.shape_voice_button_select);
            } else if (state == STATE_CANCEL) { // 取消状态
                if (buttonType == 1) {
                    setText(R.string.release_cancel);
                } else {
                    setText(R.string.release_cancel_recording);
                }
                setBackgroundResource(R.drawable.shape_voice_button_select);
            }
        }
    }

    // 状态重置
    public final void reset() {
        // Clearing recording ends the timer loop within one tick, and zeroing the duration makes
        // the next start count from zero.
        focusGranted = false;
        recording = false;
        recordDuration = 0;
        changeState(STATE_NORMAL);
        if(null != audioManager){
            audioManager.abandonAudioFocus(null);
        }
    }

    public void setVoiceListener(final VoiceListener listener) {
        this.voiceListener = listener;
    }

    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }
}
