/*
 * Shows room entrance banners one at a time from a FIFO queue of Room entries. enqueue adds an
 * entry and calls showNext, which polls one entry and passes it to showRoom. showRoom inflates a
 * layout for the entry's kind and may start a mount SVGA. The enter animation then starts either
 * at once or after loadEnterSvga and playSvga have loaded a background SVGA. When the animation
 * ends, onAnimationEnd clears mAnimating and shows the next queued entry. Each SVGA view's tag
 * carries shared state: 1 while loading or playing, 2 after reset has asked to stop, and 0 when
 * idle. reset and onDetachedFromWindow both empty the queue.
 */
package com.torviren.livemessage.views;

import callback.DownloadCallback;

import download.DownloadResult;

import livehelper.DelayedRunner;

import svgautil.SvgaLoader;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.image.ImageLoader;

import com.app.model.BaseRuntimeData;
import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.Room;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.torviren.livemessage.R;

import java.util.LinkedList;

import svga.SvgaCallback;

public class VipChatView extends FrameLayout implements Animation.AnimationListener {

    public ImageLoader mImageLoader = new ImageLoader(-1);
    public TextView mNicknameView;
    public TextView mContentText;
    public ImageView mAvatarView;
    public ImageView mNobleIconView;
    public ImageView mMountView;
    public SVGAImageView mMountSvga;
    public SVGAImageView mComingBgSvga;
    public SVGAImageView mNameplateView;
    public View mItemView;
    public LevelView mLevelView;
    /**
     * Entries are added at the tail with offer and taken from the head with poll, so banners
     * appear in arrival order.
     */
    public LinkedList<Room> mRoomQueue = new LinkedList<Room>();
    /**
     * Set to true in showNext and cleared by onAnimationEnd, by a failed background download, or
     * by reset. While it is true, showNext returns without taking another entry.
     */
    public boolean mAnimating = false;
    /**
     * The rl_info part of the current item. showRoom hides it, and startEnterAnimation animates it
     * and makes it visible.
     */
    public View mInfoLayout;

    public VipChatView(Context context) {
        this(context, null);
    }

    public VipChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stops everything at once: the view's animation, the queue, the flag, both SVGA views and the
     * current item. It finally hides the whole banner.
     */
    public void reset() {
        clearAnimation();
        mRoomQueue.clear();
        mAnimating = false;
        if (mMountSvga != null) {
            mMountSvga.stopAnimation(true);
            mMountSvga.setAnimation(null);
            mMountSvga.setImageDrawable(null);
            // Tag 2 makes a load still in flight in playSvga stop instead of showing. After 100 ms
            // the tag returns to 0, so later loads start from idle.
            mMountSvga.setTag(2);
            mMountSvga.setVisibility(GONE);
            mMountSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMountSvga.setTag(0);
                }
            }, 100);
        }
        if (mComingBgSvga != null) {
            mComingBgSvga.stopAnimation(true);
            mComingBgSvga.setAnimation(null);
            mComingBgSvga.setImageDrawable(null);
            mComingBgSvga.setTag(2);
            mComingBgSvga.setVisibility(GONE);
            mComingBgSvga.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mComingBgSvga.setTag(0);
                }
            }, 100);
        }
        if (mItemView != null) {
            removeView(mItemView);
        }
        setVisibility(GONE);
    }


    /**
     * Loads svgaUrl into svgaImageView. The enter animation for room starts from the load
     * callback, not from this method, so the banner waits for the background. Returns without
     * loading if the url is empty or the view is null.
     */
    public void playSvga(final SVGAImageView svgaImageView, String svgaUrl, final Room room) {
        if (TextUtils.isEmpty(svgaUrl) || svgaImageView == null) {
            return;
        }
        svgaImageView.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFrame(int i, double v) {

            }
        });
        // Tag 1 marks a load in progress. onFinished or the load callback sets it back to 0,
        // unless reset has already set it to 2.
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);
        svgaImageView.loadUrl(svgaUrl, new CustomerCallback() {
            @Override
            public void customerCallback(int errorCode) {

                // Checked first, so a reset during loading stops the SVGA, returns the tag to 0 and
                // shows nothing.
                if (svgaImageView.getTag() != null && (Integer) svgaImageView.getTag() == 2) {
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                    return;
                }

                // -1 means the load failed; the enter animation still starts without the
                // background. Any other code also shows the view, because noble entries wait for
                // their background before animating.
                if (errorCode == -1) {
                    svgaImageView.setTag(0);
                } else {
                    svgaImageView.setVisibility(VISIBLE);
                }
                startEnterAnimation(room);
            }
        });
    }

    /**
     * Downloads the background SVGA, then posts the result back onto this view through
     * DelayedRunner. A non-empty local url hides the noble icon and plays the background in
     * mComingBgSvga. An empty url gives up on this entry.
     */
    public final void loadEnterSvga(final Room room) {
        DownloadUtil.load(room.getEnter_svga_url(), new DownloadCallback() {
            @Override
            public void onDownloaded(final String realUrl, DownloadResult result) {
                DelayedRunner.post(VipChatView.this, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(realUrl)) {
                                if (mComingBgSvga != null) {
                                    mNobleIconView.setVisibility(View.GONE);
                                    playSvga(mComingBgSvga, realUrl, room);
                                }
                            } else if (mItemView != null) {
                                mItemView.setVisibility(View.GONE);
                                mAnimating = false;
                                if (mRoomQueue.size() > 0) {
                                    showNext();
                                }
                            }
                        } catch (Exception e) {
                            // failures are ignored
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks the animation of this view itself, but the enter animation runs on mInfoLayout. The
     * check that actually stops a second banner from starting is mAnimating in showNext.
     */
    public void enqueue(Room content) {
        mRoomQueue.offer(content);
        MLog.i("orin", "getAnimation：" + getAnimation());
        if (getAnimation() == null) {
            showNext();
        }
    }

    /**
     * Takes the head of the queue, so the queue must be non-empty. enqueue has just added an
     * entry, and the other callers check that size is above 0.
     */
    public final void showNext() {
        if (mAnimating) {
            return;
        }

        mAnimating = true;
        MLog.i("orin", "startAnim");

        Room room = mRoomQueue.poll();
        showRoom(room);

        // Levels above 2, except noble-open entries, hold the enter animation until the background
        // SVGA has loaded. Lower levels and noble-open entries animate at once.
        if (room.getNoble_level() > 2 && !TextUtils.equals(room.getAction(), "open_noble")) {
            loadEnterSvga(room);
        } else {
            startEnterAnimation(room);
        }
    }

    /**
     * Looks up the views shared by the three non-noble-open layouts and fills in nickname, content
     * and fortune level. If a layout has no iv_mount_svga, findViewById gives null and the mount
     * block in showRoom is skipped.
     */
    public void bindViews(View view, Room room) {
        mContentText = (TextView) view.findViewById(R.id.tv_content);
        mNobleIconView = (ImageView) view.findViewById(R.id.iv_noble);
        mMountSvga = (SVGAImageView) view.findViewById(R.id.iv_mount_svga);
        mLevelView = (LevelView) view.findViewById(R.id.lv_level);
        mNicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        mMountView = (ImageView) view.findViewById(R.id.iv_mount);
        mNicknameView.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        mContentText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
        mContentText.setText(room.getContent());
        mNicknameView.setText(room.getNickname());
        mLevelView.setLevel(room.getFortune_level_info());
    }

    /**
     * Replaces the current item with a layout chosen by the entry's kind, then sets up the mount
     * effect and nameplate before adding it.
     */
    public final void showRoom(Room room) {
        if (mItemView != null) {
            removeView(mItemView);
        }


        // Noble-open entries use their own layout. Clearing the three SVGA fields makes reset,
        // onDetachedFromWindow and the mount and nameplate steps skip them.
        if (TextUtils.equals(room.getAction(), "open_noble")) {
            mItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_noble_open, null);
            mComingBgSvga = null;
            mNameplateView = null;
            mMountSvga = null;
            mContentText = (TextView) mItemView.findViewById(R.id.tv_content);
            mNobleIconView = (ImageView) mItemView.findViewById(R.id.iv_noble);
            mImageLoader.loadImageFromUrl(room.getNoble_icon_url(), mNobleIconView);
            mContentText.setText(Html.fromHtml(room.getContent()));
        } else if (room.getNoble_level() > 2) {
            mItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_new, null);
            mComingBgSvga = (SVGAImageView) mItemView.findViewById(R.id.iv_coming_bg_svga);
            mNameplateView = (SVGAImageView) mItemView.findViewById(R.id.svga_nameplate_tag);
            bindViews(mItemView, room);

        } else {
            // The with-mount layout also shows the avatar and a nameplate. The no-mount layout
            // sets no nameplate view here.
            if (room.getMount_info() != null) {
                mItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat, null);
                mAvatarView = (ImageView) mItemView.findViewById(R.id.iv_avatar);
                mImageLoader.loadImageFromUrl(room.getAvatar_url(), mAvatarView);
                mNameplateView = (SVGAImageView) mItemView.findViewById(R.id.svga_nameplate_tag);
                bindViews(mItemView, room);
                if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                    mNobleIconView.setVisibility(View.VISIBLE);
                    mImageLoader.loadImageFromUrl(room.getNoble_icon_url(), mNobleIconView);
                } else {
                    mNobleIconView.setVisibility(GONE);
                }
            } else {
                mItemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_chat_no_mount, null);
                bindViews(mItemView, room);

                if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
                    mNobleIconView.setVisibility(View.VISIBLE);
                    mImageLoader.loadImageFromUrl(room.getNoble_icon_url(), mNobleIconView);
                } else {
                    mNobleIconView.setVisibility(GONE);
                }
            }
        }

        // The info block stays hidden until startEnterAnimation shows it, so a delayed background
        // load does not flash the text early.
        mInfoLayout = mItemView.findViewById(R.id.rl_info);
        mInfoLayout.setVisibility(GONE);
        //坐骑
        if (!BaseRuntimeData.getInstance().getUser().isMountSpecialEffectShieldingClose() && mMountSvga != null && room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DisplayHelper.getWidthPixels();
            params.height = DisplayHelper.getHeightPixels();
            mMountSvga.setLayoutParams(params);
            mImageLoader.loadImageFromUrl(room.getMount_info().getImage_url(), mMountView);
            playFullSvga(mMountSvga, room);
        }

        if (mNameplateView != null) {
            SvgaLoader.loadNameplate(mNameplateView, room.getNameplate_url());
        }
        // The item is attached only after its views are bound and its loads have started.
        addView(mItemView);
    }

    /**
     * Entries with a full-screen mount use the longer with-mount animation. Registering this view
     * as listener lets onAnimationStart show the banner and onAnimationEnd move the queue on.
     */
    public void startEnterAnimation(Room room) {
        int animId = R.anim.vip_message_anim;

        if (room.getMount_info() != null && room.getMount_info().getFull_svga_url() != null) {
            animId = R.anim.vip_message_anim_with_mount;
        }
        Animation animationEnter = AnimationUtils.loadAnimation(getContext(), animId);
        animationEnter.setAnimationListener(this);
        mInfoLayout.startAnimation(animationEnter);
        mInfoLayout.setVisibility(VISIBLE);
    }

    /**
     * Plays the mount's full SVGA once and uses the same tag states as playSvga. Unlike playSvga,
     * it does not start the enter animation.
     */
    public void playFullSvga(final SVGAImageView svgaImageView, final Room room) {
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                svgaImageView.setTag(0);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onFrame(int i, double v) {

            }
        });
        svgaImageView.setTag(1);
        svgaImageView.setImageDrawable(null);
        svgaImageView.loadSvgaUrl(room.getMount_info().getFull_svga_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int errorCode) {

                if (errorCode == -1) {
                    svgaImageView.setTag(0);
                } else {
                    svgaImageView.setVisibility(VISIBLE);
                }

                // If reset set tag 2 while the load was running, playback is stopped and the tag
                // returned to idle.
                if (svgaImageView.getTag() != null && (Integer) svgaImageView.getTag() == 2) {
                    svgaImageView.stopAnimation(true);
                    svgaImageView.setAnimation(null);
                    svgaImageView.setTag(0);
                }
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The banner becomes visible only when the enter animation really starts, which covers the
        // GONE state left by reset.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * The banner is set INVISIBLE rather than GONE between entries. With an empty queue, the
     * finished item is removed.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mAnimating = false;
        setVisibility(View.INVISIBLE);

        if (mRoomQueue.size() > 0) {
            showNext();
        } else {
            if (mItemView != null && mItemView.getParent() != null) {
                removeView(mItemView);
            }
        }
    }

    /**
     * Leaving the window stops every SVGA view still held, drops queued entries and removes all
     * children.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mMountSvga != null) {
            mMountSvga.stopAnimation(true);
        }
        if (mNameplateView != null) {
            mNameplateView.stopAnimation(true);
        }
        if (mComingBgSvga != null) {
            mComingBgSvga.stopAnimation(true);
        }

        if (mRoomQueue != null) {
            mRoomQueue.clear();
        }
        removeAllViews();
    }
}
