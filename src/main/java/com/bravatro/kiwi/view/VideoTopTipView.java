/*
 * Shows an incoming voice or video invitation as a banner over an activity's content view and
 * reports the choice to a ChoiceCallback instead of sending it anywhere. showInActivity inflates
 * the layout into this view and attaches it. show then binds the sender and plays the entry
 * animation, and a 60-second timeout is armed once that animation ends. Confirm reports onConfirm
 * and cancel reports onCancel. A fling or the timeout goes through dismissAnimated, whose exit
 * animation reports onCancel unless accepted was set, and the click listener, animation listeners
 * and timeout handler all share these flags.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import app.image.ImageLoader;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.bravatro.kiwi.R;

import rtc.RtcManager;

public class VideoTopTipView extends FrameLayout implements GestureDetector.OnGestureListener {

    public ViewGroup container;

    /**
     * True only from the end of the entry animation until removal, so isShowing is false while the
     * banner slides in.
     */
    public boolean shown = false;

    /**
     * Set by either button so the exit animation does not report onCancel a second time or after a
     * confirm.
     */
    public boolean accepted = false;

    /**
     * Keeps dismissAnimated from starting a second exit; bindView clears it for each invitation.
     */
    private boolean dismissing = false;

    public int scene;

    public ChoiceCallback callback;

    public TextView nameText;

    public TextView contentText;

    public TextView remindText;

    public TextView cancelButton;

    public TextView confirmButton;

    public void setSence(int sence) {
        this.scene = sence;
    }


    /**
     * Uses the constructing thread's Looper. Message 1, posted 60000 ms after the entry animation
     * ends, dismisses with animation, which reports onCancel if nothing was chosen.
     */
    public Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                dismiss();

        }
    };


    // 接听回调接口
    public interface ChoiceCallback {
        void onConfirm();
        void onCancel();
    }

    public void setCallBack(ChoiceCallback callback) {
        this.callback = callback;
    }

    public void dismiss() {
        dismissAnimated(false);
    }

    /**
     * Removes the banner at once; no animation runs and onCancel is not reported.
     */
    public void dismissImmediately(){
        dismissAnimated(true);
    }

    /**
     * Both buttons set accepted before dismiss() so the exit animation does not also report onCancel.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the two button ids act. A tap on the banner root, which showInActivity also
            // registers, matches neither id and does nothing.
            if (v.getId() == R.id.tv_cancel) {
                if (callback != null)
                    callback.onCancel();
                accepted = true;
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                accepted = true;
                if (callback != null)
                    callback.onConfirm();
                dismiss();
            }
        }
    };

    public ImageLoader imageLoader = new ImageLoader(-1);
    public GestureDetector gestureDetector;

    public VideoTopTipView(Context context) {
        this(context, null);
    }

    public VideoTopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    /**
     * The dialog is only read for binding and is not kept, and showInActivity must have run first
     * so the child views exist.
     */
    public void show(AgoraDialog dialog) {

        bindView(dialog, 0);
    }

    /**
     * inflate with a root returns this view, so the banner itself is added full width with 10 dp
     * side margins and a 30 dp top margin.
     */
    public void showInActivity(int layoutId, AppCompatActivity appCompatActivity) {

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = DisplayHelper.dp2px(10);
        contentParams.rightMargin = DisplayHelper.dp2px(10);
        contentParams.topMargin = DisplayHelper.dp2px(30);

        View child = LayoutInflater.from(getContext()).inflate(layoutId, this);
        child.setOnClickListener(clickListener);
        container = appCompatActivity.findViewById(android.R.id.content);
        container.addView(child, contentParams);

    }

    /**
     * Relies on container, which only showInActivity sets.
     */
    public void removeFromParent() {
        shown = false;
        container.removeView(this);
    }

    public boolean isShowing() {
        return shown;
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
        // An upward swipe longer than 30 px dismisses, for example y=400 to y=350. A downward or
        // shorter fling is ignored.
        if (e1.getY() - e2.getY() > 30) {
            dismiss();
        }
        return false;
    }

    public void setShow(boolean shown) {
        this.shown = shown;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("dev_user", "dispatchTouchEvent");
        // The gesture detector sees every event before normal dispatch, and returning true keeps
        // the rest of each gesture coming to this view.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void dismissAnimated(boolean immediately) {
        if (timeoutHandler != null)
            timeoutHandler.removeMessages(1);

        // The immediate path removes the view without animation, without onCancel, and without
        // setting dismissing.
        if (immediately) {
            removeFromParent();
            return;
        }

        // An exit already running is not started again, so onCancel is reported once.
        if (dismissing)
            return;
        dismissing = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // For a timeout or fling, this is the only place the choice is reported.
                if (callback != null && !accepted) {
                   callback.onCancel();
                }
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

    /**
     * A type of 2 forces the live-room reminder; show always passes 0.
     */
    public void bindView(AgoraDialog dialog, int type) {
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
        contentText.setText(dialog.isAudio() ? "发来语音邀请…" : "发来视频邀请…");
        remindText.setVisibility(VISIBLE);
        // Call state 2 or type 2 shows the live-room reminder. Otherwise scene 3 shows the
        // voice-room reminder and any other scene hides the line.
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
        // The reset keeps a reused banner from inheriting a previous accepted, which would
        // suppress onCancel, or a previous dismissing, which would block dismissal.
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
                // The 60 s timeout counts from when the entry animation has finished.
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
     * A null tag hides the view. The tag loads only while isShown() is false, so a bind made while
     * the banner is already visible on screen keeps the earlier tag.
     */
    public final void bindTag(AutoSvgaImageView tagSvgaView, TagInfo tagInfo) {
        if (tagInfo == null) {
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
