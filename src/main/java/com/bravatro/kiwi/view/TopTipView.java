/*
 * Shows a floating notification banner for a Notify at the top of an activity. showInActivity
 * inflates the given layout into this view and adds it to the activity's content frame, with 10dp
 * side margins, a 30dp top margin and a white rounded background with a shadow. showNotify fills
 * in the title, content, button and images and slides the banner in with sb_top_in; when that
 * ends, it schedules message 1 after the notify's duration. Both message 1 and an upward fling
 * call animateOut, which plays sb_top_out and then removes the view through hide. showInActivity
 * must run before showNotify and hide, because they rely on the inflated children and on
 * contentParent.
 */
package com.bravatro.kiwi.view;

import app.api.ServiceLocator;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import androidx.core.view.ViewCompat;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Notify;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.HtmlSpanView;
import com.bravatro.kiwi.R;

import shadow.BackgroundBuilder;
import shadow.BackgroundDrawable;

public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener {
    /**
     * The activity's android.R.id.content frame, set by showInActivity and used by hide to remove
     * this view.
     */
    public ViewGroup contentParent;
    /**
     * Set true by showNotify and false by hide; setShow can overwrite it directly.
     */
    public boolean showing = false;
    public HtmlSpanView titleTextView;
    public HtmlSpanView contentTextView;
    public TextView confirmButton;
    /**
     * Taken from the last Notify shown; when it is empty, clicks do nothing.
     */
    public String clickUrl;
    /**
     * Message 1 is the timed dismiss. The no-argument Handler binds to the Looper of the thread
     * that builds this view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    animateOut();
                    break;
            }
        }
    };
    /**
     * Shared by the whole banner and the confirm button; it opens clickUrl through the router.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MLog.i("jdoe", "TopTipView onClick");
            if (!TextUtils.isEmpty(clickUrl)) {
                ServiceLocator.getRouter().openUrl(clickUrl);
            }
        }
    };
    public ImageLoader imageLoader = new ImageLoader(-1);
    public TopTipView(Context context) {
        this(context, null);
    }
    public TopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public boolean isShowing() {
        return showing;
    }
    public void hide() {
        showing = false;
        // Relies on contentParent, which only showInActivity sets.
        contentParent.removeView(this);
    }
    public void showInActivity(int layoutId, AppCompatActivity activity) {
        //构建布局参数
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayHelper.dp2px(10);
        params.rightMargin = DisplayHelper.dp2px(10);
        params.topMargin = DisplayHelper.dp2px(30);
        //构建布局对象
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId, this);
        contentView.setOnClickListener(clickListener);
        contentParent = activity.findViewById(android.R.id.content);
        contentParent.addView(contentView, params);

        final BackgroundBuilder builder = new BackgroundBuilder();
        // The shadow has a 3dp radius and a 1dp offset, and corners are 10dp; BackgroundDrawable
        // draws it behind a white fill.
        builder.setShadowColor(0x1F000000)
                .setShadowRadius(DisplayHelper.dp2px(3))
                .setShadowOffset(DisplayHelper.dp2px(1))
                .setCornerRadius(DisplayHelper.dp2px(10))
                .setShadowSides(4369);
        ViewCompat.setBackground(contentView, new BackgroundDrawable(builder, Color.WHITE, 0.0F, 0.0F));
    }
    /**
     * Field initializers run after the super constructor, so getContext is already usable here.
     */
    public GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("jdoe", "dispatchTouchEvent");
        // Every event reaches the detector before normal dispatch, so flings are seen even when a
        // child handles the touch.
        gestureDetector.onTouchEvent(ev);    //让GestureDetector响应触摸事件
        super.dispatchTouchEvent(ev);
        // Returning true, even for ACTION_DOWN, keeps the rest of the gesture coming to this view.
        return true;
    }
    public final void animateOut() {
        // Removing any pending message 1 first keeps a fling followed by the timeout from
        // animating out twice.
        handler.removeMessages(1);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }
    //向上甩或者向上滑动完毕回调
    /**
     * @param e1 第一个ACTION_DOWN MotionEvent
     * @param e2 最后一个 ACTION_MOVE MotionEvent
     * @param velocityX X轴上的移动速度，像素/秒
     * @param velocityY Y轴上的移动速度，像素/秒
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        MLog.i("jdoe", "beginX:" + beginX + " endX:" + endX + " beginY:" + beginY + " endY:" + endY + " velocityY:"+velocityY);

        // A fling dismisses only when the finger ends more than 50px above where it started. From
        // Y 120 to Y 40 gives 80 and dismisses; from 40 to 120 gives -80 and is ignored.
        if (beginY - endY > 50 &&  Math.abs(velocityY) > 0) {
            Log.i("jdoe", velocityX + "上滑");
            animateOut();
        }
        return false;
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
    public void showNotify(final Notify notify) {
        showing = true;
        clickUrl = notify.getClick_url();

        ImageView avatarImageView = (ImageView) findViewById(R.id.iv_avatar);
        // The two normal styles use the auth and noble icons. Other styles use fl_avatar,
        // iv_avatar and iv_avatar_two without null checks, so those layouts must contain all
        // three.
        if (notify.isNormalStyleTwo() || notify.isNormalStyleOne()) {
            ImageView authImageView = (ImageView) findViewById(R.id.iv_auth);
            ImageView nobleImageView = (ImageView) findViewById(R.id.iv_noble);
            if (authImageView != null) {
                // Only a real-person status of 1 shows the auth badge.
                if (notify.getReal_person_status() == 1) {
                    authImageView.setVisibility(View.VISIBLE);
                } else {
                    authImageView.setVisibility(View.GONE);
                }
            }
            if (nobleImageView != null) {
                if (TextUtils.isEmpty(notify.getNoble_icon())) {
                    nobleImageView.setVisibility(View.GONE);
                } else {
                    nobleImageView.setVisibility(View.VISIBLE);
                    imageLoader.loadImageFromUrl(notify.getNoble_icon(), nobleImageView);
                }
            }
        } else {
            ImageView avatarImageView2 = (ImageView) findViewById(R.id.iv_avatar_two);
            if (TextUtils.isEmpty(notify.getAvatar_url())) {
                findViewById(R.id.fl_avatar).setVisibility(View.GONE);
            } else {
                findViewById(R.id.fl_avatar).setVisibility(View.VISIBLE);
                // Throw-ball notifies swap to the second avatar view.
                if (notify.isThrowBall()) {
                    avatarImageView.setVisibility(View.GONE);
                    avatarImageView2.setVisibility(View.VISIBLE);
                } else {
                    avatarImageView.setVisibility(View.VISIBLE);
                    avatarImageView2.setVisibility(View.GONE);
                }
            }
            imageLoader.loadImageFromUrl(notify.getAvatar_url(), avatarImageView2);
        }


        titleTextView = (HtmlSpanView) findViewById(R.id.tv_title);
        contentTextView = (HtmlSpanView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        if (titleTextView != null) {
            titleTextView.setHtmlText(notify.getTitle());
        }
        if (contentTextView != null) {
            // Content is hidden when empty, but nothing here makes it visible again.
            contentTextView.setHtmlText(notify.getContent());
            if (TextUtils.isEmpty(notify.getContent())) {
                contentTextView.setVisibility(View.GONE);
            }
        }
        if (confirmButton != null) {
            confirmButton.setText(notify.getButton_content());
            if (TextUtils.isEmpty(notify.getButton_content())) {
                confirmButton.setVisibility(View.GONE);
            }
            // The confirm button opens the same clickUrl as a tap anywhere on the banner.
            confirmButton.setOnClickListener(clickListener);
        }
        if (avatarImageView != null) {
            imageLoader.loadImageFromUrl(notify.getAvatar_url(), avatarImageView);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Duration is in seconds, so 3 gives 3000 ms, and the countdown starts only after
                // the slide-in ends.
                handler.sendEmptyMessageDelayed(1, notify.getDuration() * 1000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    public void setShow(boolean isShow) {
        this.showing = isShow;
    }
}
