/*
 * A press-and-hold voice record button: touch events drive a three-state machine (normal,
 * recording, want-to-cancel), and each change is reported to a VoiceListener. A background
 * runnable counts elapsed time in 100 ms steps and posts messages to a Handler that processes them
 * on the view's thread. The prepared message sets isRecording and starts that counting thread,
 * whose loop runs only while isRecording stays true. stopRecording clears the flags, resets the
 * time, returns to the normal state and abandons audio focus. Whether a permission prompt is
 * needed depends on the device manufacturer and on a flag kept in a private SharedPreferences
 * file, which the prepared message sets.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.braletia.chatinput.au.R;

import callback.LevelSource;
import recording.VoiceListener;
import callback.StatusSink;

/**
 * 录音按钮，带权限申请型
 */
public class VoiceImageViewAuth extends AppCompatImageView {
    /**
     * At 60000 ms (60 s), once the counting loop reaches this value it posts MSG_MAX_LIMIT on
     * every later tick.
     */
    private int maxRecordTime = 60000; //最大录音时长 单位毫秒
    private int minRecordTime = 1000; //最短录音时长 单位毫秒
    /**
     * Starts as STATE_NORMAL (100001), so calling changeState(STATE_NORMAL) on a fresh view
     * notifies nobody.
     */
    private int currentState = 100001; //当前的状态

    /**
     * Set only when startRecord is granted audio focus; if the finger lifts without it, the touch
     * handler just resets.
     */
    private boolean recordingStarted = false; //真实开始录音
    /**
     * Written on the handler thread and read by the counting thread's loop; clearing it ends that
     * loop after at most one more 100 ms sleep.
     */
    private boolean isRecording = false;	  //是否正在录音
    /**
     * Advanced only by the counting thread in fixed 100 ms steps, so it is a tick count times 100,
     * not a measured duration.
     */
    private long voiceTime = 0; 		  //计算音量的时长

    /**
     * While false, onTouchEvent consumes every event without changing state or calling the base
     * view.
     */
    private boolean enabled = false;	  //是否使能

    private String voiceSaveDir;          //录音保存的路径

    /**
     * Chooses between the tip-dialog branches and the listener's toast callbacks in changeState.
     */
    private boolean needShowTipDialog = true; //显示提示框

    private AudioManager audioManager;

    /**
     * 状态值
     */
    private static final int STATE_NORMAL = 100001;
    private static final int STATE_RECORDING = 100002;
    private static final int STATE_WANT_TO_CANCEL = 100003;

    /**
     * 消息值
     */
    private static final int MSG_AUDIO_PREPARED = 100004; //真正的开始录音
    private static final int MSG_VOICE_CHANGE = 100005;   //音量改变
    private static final int MSG_DIALOG_DIMISS = 100006;  //隐藏dialog
    private static final int MSG_MAX_LIMIT = 100007; 	  //超过时限
    private static final int MSG_AUDIO_NEED_SCALE_READY = 100008; //即将超过时限
    private static final int MSG_AUDIO_UN_PERMISSION = 100009; //未获得录音权限

    private StatusSink statusSink; //音频Sink回调

    private LevelSource levelSource;

    private VoiceListener voiceListener;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("ansen", "Handler 准备录音 " + msg.what);
            switch (msg.what) {
                case MSG_AUDIO_PREPARED: //准备录音
                    Log.i("ansen", "Handler 准备录音");

                    // This must be set before the thread starts, or the while (isRecording) loop
                    // would exit at once.
                    isRecording = true;
                    Log.i("ansen", "hasRecordPermission:"+isPermissionRequestNeeded());
                    if ( !isPermissionRequestNeeded() ){
                        Log.i("ansen", "isRecording:"+isRecording);
                        if (needShowTipDialog){
                            throw null;
                        }
                    }
                    // Once this flag is saved, isPermissionRequestNeeded reports false on every
                    // later press, even on the manufacturer it checks.
                    saveBooleanPref(REQUEST_PERMISSION_KEY,true);

                    // A new counting thread is started for each prepared message.
                    new Thread(mGetVoiceLevelRunnable).start(); //开始线程来监听录音时长，发送相关信息
                    break;
                // Posted for every tick up to minRecordTime and ignored here.
                case MSG_VOICE_CHANGE:
                    break;
                case MSG_DIALOG_DIMISS:
                    throw null;
                case MSG_MAX_LIMIT: //超过最大限制
                    // Max-limit messages keep arriving every tick, but they act only while the
                    // state is STATE_RECORDING.
                    if ( currentState == STATE_RECORDING ){
                        throw null;
                    }
                    break;
                case MSG_AUDIO_NEED_SCALE_READY://即将超过最大限制
                    throw null;
                case MSG_AUDIO_UN_PERMISSION:
                    throw null;
            }
        }
    };

    public VoiceImageViewAuth(Context context) {
        this(context, null);
    }

    public VoiceImageViewAuth(Context context, AttributeSet attrs ) {
        this(context, attrs , 0);
    }

    public VoiceImageViewAuth(Context context,AttributeSet attrs,int defStyle){
        super(context, attrs, defStyle);
    }

    {
        // 长按监听（未设置到视图上）
        new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (voiceListener!=null && voiceListener.requestPermission()){
                    Log.i("ansen","长按录音 需要请求权限");
                    return true;
                }
                if (voiceListener!=null && voiceListener.hasRecordPermission()){
                    startRecord();
                }
                return true;
            }
        };
    }


    /**
     * 开始录制
     */
    private void startRecord() {
        // The count is reset before focus is requested, so each press times from zero.
        voiceTime =0; //重置时间
        // Request audio focus
        int result =
                audioManager.requestAudioFocus(
                        null,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // Only a granted request sets recordingStarted; a result other than granted or failed
        // leaves every flag untouched.
        if (result ==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
            // 真正开始录音
            recordingStarted = true;

            if ( !isPermissionRequestNeeded() ){
                Log.i("ansen","longClickAudio 开始录音");
                if (voiceListener!=null){
                    voiceListener.longClickAudio();
                }
                throw null;
            } else {
                // When a prompt is needed, the listener is asked to show a dialog with text from
                // the string resources.
                if (voiceListener!=null){
                    voiceListener.showRecordPermissionDialog(getResources().getString(R.string.record_request_permission));
                }
            }
            // Queues the no-permission message to be handled 2000 ms later on the handler's
            // thread.
            handler.sendEmptyMessageDelayed(MSG_AUDIO_UN_PERMISSION,2000);
        }else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED){
            // 录音焦点出错
            Log.i("ansen", "111 录音出错");
            // The listener receives a fixed error string rather than the numeric focus result.
            if (voiceListener!=null){
                voiceListener.onRecordError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }

    private static final String REQUEST_PERMISSION_KEY = "record_Request_Permission";

    /**
     * 判断当前录音时的权限
     * true 需要申请权限
     * false 有权限可以正常录制
     */
    private boolean isPermissionRequestNeeded(){
        // Defaults to false, so on any manufacturer other than the one checked, no prompt is ever
        // needed.
        boolean isPermissionRequest = false;

        boolean hasRequestedPermission = getBooleanPref(REQUEST_PERMISSION_KEY);

        // The comparison is case-sensitive. Example: on the first press on that device the flag is
        // unset, so the result is true; after the prepared message saves true, it is false.
        if(Build.MANUFACTURER.equals("smartisan") && !hasRequestedPermission){
            isPermissionRequest =  true;
        }
        return isPermissionRequest;
    }

    /**
     * 停止录音 恢复状态
     */
    public void stopRecording(){
        // Clearing isRecording here also ends the counting thread's loop.
        recordingStarted = false;
        isRecording = false;
        voiceTime = 0;
        // changeState notifies the listener only if the state actually changes.
        changeState(STATE_NORMAL);

        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }


    private boolean isOutsideBounds( int x, int y ){
        // Horizontally the view's exact edges are used; vertically there are 50 px of slack.
        // Example: with a height of 100, y = -40 and y = 150 are inside, while y = -60 and y = 151
        // are outside.
        return ( x < 0 || x > getWidth() || y < -50 || y > getHeight()+50 );
    }

    public  void saveBooleanPref(String key,boolean value){
        // Both preference helpers use the same private "VoiceButton" file, so what is saved here
        // is what getBooleanPref reads.
        SharedPreferences sp = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ( editor!=null ){
            editor.putBoolean( key , value );
            // commit writes synchronously, so the flag is stored before the caller continues.
            editor.commit();
        }
    }

    public  boolean getBooleanPref(String key){
        SharedPreferences sp = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if ( sp!=null ){
            // A key that was never saved reads as false.
            return sp.getBoolean(key,false);
        }
        return false;
    }

    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled){
            return true;
        }
        Log.i("ansen","mCurrentState:"+currentState+" mVoiceTime:"+voiceTime);
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The raw getAction value is compared, so the pointer-down and pointer-up actions of extra
        // fingers match no case.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A press only enters STATE_RECORDING; the counting starts separately, through the
                // prepared message.
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until isRecording is set. Sliding out of bounds selects
                // want-to-cancel, and sliding back restores recording.
                if ( isRecording ){
                    if ( isOutsideBounds(x,y) ) {//取消状态
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If focus was never granted, releasing the finger only resets the flags.
                if ( !recordingStarted ){
                    stopRecording();
                    break;
                }
                // The too-short threshold here is a fixed 500 ms, independent of minRecordTime.
                if ( !isRecording || voiceTime<500 ){
                    Log.i("ansen","长按了  但是录音时间太短");

                    if (needShowTipDialog){
                        throw null;
                    }
                    throw null;
                } else if ( currentState==STATE_RECORDING ){ //松开手指，在正常录制
                    throw null;
                } else if ( currentState==STATE_WANT_TO_CANCEL ){ //滑动手指 已取消录制
                    throw null;
                }
                stopRecording();//恢复标志位
                break;
        }
        // Handled events are still passed to the base view.
        return super.onTouchEvent(event);
    }

    /**
     * 改变状态
     */
    private void changeState(int state) {
        // Re-entering the current state is a no-op, so repeated moves inside the bounds do not
        // re-notify the listener.
        if ( currentState!=state ){
            currentState = state;
            if ( state==STATE_NORMAL ){
                if (voiceListener!=null){
                    voiceListener.onStateNormal();
                }
            } else if ( state==STATE_RECORDING ){
                if ( needShowTipDialog ){
                    if (isRecording ){
                        throw null;
                    }
                } else {
                    if (voiceListener!=null){
                        voiceListener.showRecordingToast();
                    }
                }
            } else if ( state==STATE_WANT_TO_CANCEL ){
                if ( needShowTipDialog ){
                    if (isRecording ){
                        throw null;
                    }
                } else {
                    if (voiceListener!=null){
                        voiceListener.showCancelToast();
                    }
                }
            }
        }
    }



    /**
     * 设置最小的录音时长
     */
    public void setMinRecordTime(int minRecordTime) {
        // The counting loop reads this value on every tick, so changing it takes effect
        // mid-recording.
        this.minRecordTime = minRecordTime;
    }

    /**
     * 设置最大的录音时长
     */
    public void setMaxRecordTime( int maxRecordTime ){
        this.maxRecordTime = maxRecordTime;
    }

    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("ansen", "mGetVoiceLevelRunnable isRecording:"+isRecording);
            while ( isRecording ){
                try {
                    Thread.sleep(100);
                    voiceTime = voiceTime+100;
                    // With the defaults (1000 and 60000): 100–1000 ms posts a voice change,
                    // 1100–50000 ms posts nothing, 50100–60000 ms posts need-scale on every tick,
                    // and from 60100 ms on it posts max-limit. The 50000 bound is fixed, so if
                    // maxRecordTime is 50000 or less the need-scale branch never fires.
                    if ( voiceTime<=minRecordTime ){
                        handler.sendEmptyMessage(MSG_VOICE_CHANGE);
                    } else if ( voiceTime>minRecordTime && voiceTime > 50000 && voiceTime<=maxRecordTime){
                        handler.sendEmptyMessage(MSG_AUDIO_NEED_SCALE_READY);
                    } else if ( voiceTime>=maxRecordTime ){
                        handler.sendEmptyMessage(MSG_MAX_LIMIT);
                    }
                    Log.i("ansen", "mGetVoiceLevelRunnable mVoiceTime:"+ voiceTime+";maxRecordTime="+maxRecordTime+";mCurrentState="+currentState );
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop continues as long as isRecording is
                    // true.
                    e.printStackTrace();
                }
            }
        }};

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public void setNeedShowTipDialog(boolean needShowTipDialog) {
        this.needShowTipDialog = needShowTipDialog;
    }
}
