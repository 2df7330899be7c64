/*
 * Shows an incoming voice or video invitation as a banner on top of an activity's content view and
 * reports the user's answer through a DialogPresenter. showInActivity must run first: it creates
 * the presenter, inflates the layout into this view and attaches it. show then binds the sender
 * and plays the entry animation, and a 60-second timeout is armed once that animation ends. A
 * button tap, a tap on the banner body, an upward fling or the timeout all end in
 * dismissWithAnimation, whose exit animation sends a reject unless accepted was already set.
 * onAccept and onReverseCall update the held dialog from the passed one, and submitAnswer then
 * hands it to the user session data source, 300 ms later if a call is pending.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import baseview.BaseView;

import app.calldialog.CallDialogPresenter;

import callholder.CallDialogHolder;

import app.image.ImageLoader;

import presenter.DialogPresenter;

import rtc.RtcManager;

import session.UserSession;

import viewhelper.ViewHelper;

import com.app.activity.BaseActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

public class VideoTopDialogView extends FrameLayout implements BaseView, GestureDetector.OnGestureListener{

    /**
     * The invitation currently bound. show sets it, sendResult clears it when there is nothing to
     * send, and dismissIfSameDialog matches against its id.
     */
    public AgoraDialog dialog;

    public ViewGroup contentView;

    /**
     * Created lazily by getPresenter, which showInActivity calls. The click listener and the exit
     * animation use the field directly, so showInActivity must have run before a tap or a dismiss
     * while dialog is non-null.
     */
    public DialogPresenter presenter;

    /**
     * True only from the end of the entry animation until the exit animation starts or the view is
     * removed, so isShowing reports false while the banner is still sliding in.
     */
    public boolean shown = false;

    /**
     * Set by either button before dismiss, so the exit animation knows not to send reject.
     */
    public boolean accepted = false;

    /**
     * Keeps dismissWithAnimation from starting a second exit animation. bindView clears it for the
     * next invitation.
     */
    private boolean dismissing = false;

    public int scene;


    public TextView nameText;

    public TextView contentText;

    public TextView remindText;

    public TextView cancelButton;

    public TextView confirmButton;

    /**
     * Set by submitAnswer. sendResult applies the dialog only while this is true, and nothing
     * shown here sets it back to false after a successful send.
     */
    public boolean readyToSend = false;

    public DismissCallback callback;

    public void setSence(int sence){
        this.scene = sence;
    }


    /**
     * The handler uses the Looper of the thread that builds the view. Message 1 is posted 60000 ms
     * after the entry animation ends, and dismissWithAnimation removes any pending one first.
     */
    public Handler timeoutHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                dismiss();

        }
    };



    // 提交应答前回调
    public interface DismissCallback{
        void onDismiss();
    }
    public void setCallBack(DismissCallback callback){
        this.callback=callback;
    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any other clicked view, such as the banner root registered in showInActivity, skips
            // both branches and just dismisses, so its exit animation sends reject.
            if (v.getId() == R.id.tv_cancel) {
                if (dialog != null)
                    presenter.sendAction(dialog.getId(), "reject");
                // Reject is sent here, so the exit animation must not send it again.
                accepted = true;
                CallDialogPresenter callDialogPresenter = CallDialogHolder.callDialogPresenter;
                if (callDialogPresenter != null) {
                    callDialogPresenter.playCloseSound();
                }
            } else if (v.getId() == R.id.tv_confirm) {
                accepted = true;
                if (dialog != null)
                    presenter.sendAction(dialog.getId(), "accept");

            }
            dismiss();
        }
    };

    public ImageLoader imageLoader = new ImageLoader(-1);
    public GestureDetector gestureDetector;

    public VideoTopDialogView(Context context) {
        this(context,null);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(getContext(), this);
    }


    /**
     * bindView looks up children inflated by showInActivity, so that call must come first.
     */
    public void show(AgoraDialog dialog){
        this.dialog = dialog;
        bindView(dialog, 0);
    }

    /**
     * Ids are compared with TextUtils.equals, so two null ids count as the same invitation.
     * Returns true only when a dismiss was started.
     */
    public boolean dismissIfSameDialog(AgoraDialog dialog){
        if (dialog != null && this.dialog != null){
            if (TextUtils.equals(dialog.getId(), this.dialog.getId())){
                dismiss();
                return true;
            }
        }
        return false;
    }


    public DialogPresenter getPresenter() {
        if (this.presenter == null) {
            this.presenter = new DialogPresenter(this);
        }
        return presenter;
    }

    /**
     * inflate with a root attaches the layout to this view and returns this view, so child is the
     * banner itself. It is added full width with 10 dp side margins and a 30 dp top margin, and
     * taps on its body go to clickListener.
     */
    public void showInActivity(int layoutId, AppCompatActivity appCompatActivity) {

        getPresenter();
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = DisplayHelper.dp2px(10);
        contentParams.rightMargin = DisplayHelper.dp2px(10);
        contentParams.topMargin = DisplayHelper.dp2px(30);

        View child = LayoutInflater.from(getContext()).inflate(layoutId, this);
        child.setOnClickListener(clickListener);
        contentView = appCompatActivity.findViewById(android.R.id.content);
        contentView.addView(child, contentParams);

    }

    /**
     * Relies on contentView, which is set only by showInActivity.
     */
    public void removeFromParent() {
        shown = false;
        contentView.removeView(this);
    }

    @Override
    public void showProgress(int resId, boolean cancelable, boolean indeterminate) {
        // Progress and toast requests reach the current activity only when it is a BaseActivity.
        // Otherwise they are dropped.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showProgress(resId, cancelable, indeterminate);
        }
    }

    @Override
    public void hideProgress() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.hideProgress();
        }
    }

    @Override
    public void showToast(String prompt) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showToast(prompt);
        }
    }

    @Override
    public void showToast(int resId) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            // The string is resolved with this view's context before it is passed to the activity.
            baseActivity.showToast(getContext().getString(resId));
        }
    }

    @Override
    public void startRequestData() {
        ViewHelper.startLoading(this);
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void netUnable() {
        ViewHelper.handleNetUnable(this);
    }

    @Override
    public void netUnablePrompt() {
        ViewHelper.showNetUnablePrompt(this);
    }

    @Override
    public void requestDataFail(String error) {
        ViewHelper.showRequestFail(this, error);

    }

    /**
     * The action, token, channel number and guess-support flag come from the passed dialog. Sender
     * and receiver of the held dialog stay unchanged before it is submitted.
     */
    @Override
    public void onAccept(AgoraDialog dialog) {
        this.dialog.setAction("accept");
        this.dialog.setToken(dialog.getToken());
        this.dialog.setChannel_no(dialog.getChannel_no());
        this.dialog.setIs_support_guess(dialog.isIs_support_guess());
        submitAnswer();
    }

    public boolean isShowing(){
        return shown;
    }
    @Override
    public void showProgress() {
        ViewHelper.showLoading(this);
    }

    /**
     * 反向呼叫：交换发送方与接收方后提交
     * @param dialog
     */
    @Override
    public void onReverseCall(AgoraDialog dialog) {

        // A held dialog already marked closed is not submitted again.
        if (this.dialog.isClose())
            return;

        // An empty action in the reply keeps the held action.
        if (!TextUtils.isEmpty(dialog.getAction())){
            this.dialog.setAction(dialog.getAction());
        }
        this.dialog.setToken(dialog.getToken());
        this.dialog.setChannel_no(dialog.getChannel_no());
        // Sender and receiver are swapped. For example, A inviting B becomes sender B and receiver
        // A before submitAnswer.
        User receiver = this.dialog.getReceiver();
        this.dialog.setReceiver(this.dialog.getSender());
        this.dialog.setSender(receiver);
        this.dialog.setReverseCall(true);
        submitAnswer();
    }

    @Override
    public void onTimeout() {
        dismiss();
    }

    /**
     * The callback hears about the answer before it is sent. While RtcManager reports a pending
     * call, sending waits 300 ms on a Handler for the current thread's Looper; otherwise it
     * happens at once.
     */
    public final void submitAnswer(){
        readyToSend = true;
        if (callback != null)
            callback.onDismiss();
        if (RtcManager.getCallState().isCallPending()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    sendResult();

                }
            }, 300);
        }else {
            sendResult();
        }

    }

    public final void sendResult(){

        // The data source's listener and callback are cleared before applyDialog. If there is no
        // answer or no dialog, both fields are reset instead, so a stale dialog is not kept.
        if (readyToSend && dialog != null) {
            UserSession.getDataSource().unregisterListener(null);
            UserSession.getDataSource().setCallback(null);
            UserSession.getDataSource().applyDialog(dialog);
        }else {
            readyToSend = false;
            dialog = null;
        }
    }

    public void dismiss(){
        dismissWithAnimation(false);
    }

    public void dismissWithAnimation(boolean immediately){
        if (timeoutHandler != null)
            timeoutHandler.removeMessages(1);

        // The immediate path removes the view without animation and without sending reject, and it
        // leaves dismissing unchanged.
        if (immediately){
            removeFromParent();
            return;
        }

        // An exit already running is not started again, so reject is sent once.
        if (dismissing)
            return;
        dismissing = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The reject goes out when the exit starts. This covers timeout, fling and
                // banner-body dismissals, which never set accepted.
                if (dialog != null && !accepted)
                    presenter.sendAction(dialog.getId(), "reject");
                shown = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeFromParent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);


    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Screen y grows downward, so a positive difference means an upward swipe. From y=400 to
        // y=350 gives 50 > 30 and dismisses; a 20 px swipe or any downward fling leaves the
        // banner.
        if (e1.getY() - e2.getY() > 30) {
            dismiss();
        }
        return false;
    }

    public void setShow(boolean shown){
        this.shown = shown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("dev_user", "dispatchTouchEvent");
        // Every event feeds the gesture detector before normal dispatch, so child buttons still
        // get clicks. Returning true keeps this view receiving the rest of each gesture even when
        // no child handles it.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * A type of 2 forces the live-room reminder; show always passes 0.
     */
    public void bindView(AgoraDialog dialog, int type){
        ImageView avatar = this.findViewById(R.id.iv_avatar);
        ImageView nobleMedal = this.findViewById(R.id.iv_noble);
        TextView age = this.findViewById(R.id.tv_age);
        AutoSvgaImageView svgaTag = this.findViewById(R.id.svga_tag);
        LevelView silverMedal = this.findViewById(R.id.lv_silver_medal);
        nameText = this.findViewById(R.id.tv_name);
        contentText = this.findViewById(R.id.tv_content);
        remindText = this.findViewById(R.id.tv_remind);
        cancelButton = this.findViewById(R.id.tv_cancel);
        confirmButton = this.findViewById(R.id.tv_confirm);

        User user = dialog.getSender();
        nameText.setText(user.getShowName());
        // The content line picks the voice or the video invitation text from isAudio.
        contentText.setText(dialog.isAudio() ? "发来语音邀请…" : "发来视频邀请…");
        remindText.setVisibility(VISIBLE);
        // The live-room reminder shows for call state 2 or type 2. Otherwise scene 3 shows the
        // voice-room reminder, and any other scene hides the reminder line.
        if (RtcManager.getCallState().getState() == 2 || type == 2)
            remindText.setText("接听后直播间会自动关闭");
        else {

            // 只有在语音房这里离开原页面才会做提醒
            if (scene == 3)
                remindText.setText("接听后语音房会自动关闭");
            else
                remindText.setVisibility(GONE);
        }
        age.setText(user.getAge());
        age.setSelected(user.isMan());
        bindTag(svgaTag, user.getTag());
        silverMedal.setLevel(user.getFortune_level_info());
        imageLoader.loadImageFromUrl(user.getAvatar_url(), avatar);
        imageLoader.loadImageFromUrl(user.getNoble_icon_url(), nobleMedal);
        // Resetting these lets a reused banner start fresh. A leftover accepted would suppress the
        // reject, and a leftover dismissing would block the next dismiss.
        accepted = false;
        dismissing = false;
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 60 s timeout counts from when the banner is fully in place, not from when
                // show was called.
                timeoutHandler.sendEmptyMessageDelayed(1, 60000);
                shown = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);

    }

    /**
     * A null tag hides the tag view. Otherwise the tag loads only while isShown() is false.
     * isShown() is true only when the view and all its ancestors are visible and attached, so a
     * bind made while the banner is on screen leaves the earlier tag in place.
     */
    public final void bindTag(AutoSvgaImageView tagSvgaView, TagInfo tagInfo) {
        if (tagInfo == null){
            tagSvgaView.setVisibility(GONE);
            return;
        }
        if (tagSvgaView != null && !tagSvgaView.isShown()) {
            tagSvgaView.setVisibility(VISIBLE);
            if (tagInfo.isSvga()) {
                tagSvgaView.loadSvgaUrl(tagInfo.getTag_url());
            } else {
                imageLoader.loadImageFromUrl(tagInfo.getTag_url(), tagSvgaView);
            }
        }

    }

}
