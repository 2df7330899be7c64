/*
 * Shows gifts one at a time as a banner that slides from the right edge of the screen until it is
 * fully off the left. Gifts wait in a first-in first-out queue. showGift takes the next gift that
 * has a sender, fills in the avatar, noble icon, level, nameplate, nickname and text, and sizes
 * the view to the text width. It then starts a ten-second animator whose updates move the view's
 * x. Visibility acts as the busy flag: showGift does nothing while the view is VISIBLE, and the
 * end of the animation hides the view and starts the next queued gift. Detaching cancels the run,
 * and reattaching restarts from the queue.
 */
package k.i.w.i.m.live.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.LevelView;

import java.util.LinkedList;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

import svgautil.SvgaLoader;

public class StationGiftViewKiwi extends RelativeLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    public ImageView bgImage;

    public AnsenImageView avatarView;
    public TextView nicknameText;
    public TextView descText;
    public TextView clickText;

    public ImageView nobleIcon;

    public SVGAImageView nameplateView;

    /**
     * Read in showGift to show the tap target or keep it invisible; its text width is added to the
     * banner width either way.
     */
    public boolean clickVisible = false;

    /**
     * When true, addGift starts the display itself; otherwise the caller must call showGift.
     */
    public boolean autoPlay = false;

    public LevelView levelView;

    /**
     * Pending gifts in arrival order; added to the tail and taken from the head.
     */
    public LinkedList<Gift> giftQueue = new LinkedList<Gift>();

    /**
     * Non-null from showGift until the animation ends; onAttachedToWindow treats a non-null value
     * as a run cut off by detaching.
     */
    private ValueAnimator valueAnimator;

    public ImageLoader imageLoader = null;
    public View rootView;

    /**
     * The gift now on screen, handed to the callback when the tap target is clicked.
     */
    public Gift gift;
    public GiftClickListener callback = null;
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int m = v.getId();
            // Passes the gift currently shown; nothing happens if no callback is set.
            if (m == R.id.tv_click && callback != null) {
                callback.onGiftClick(gift);
            }
        }
    };
    public ImageView nobleBgView;

    public StationGiftViewKiwi(Context context) {
        this(context, null);
    }

    public StationGiftViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setCallBack(GiftClickListener callback) {
        this.callback = callback;
    }

    public void initView(Context context){
        // With attachToRoot true the layout goes inside this view and the returned view is this
        // view, so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_station_gift_kiwi, this, true);
        imageLoader = new ImageLoader(-1);

        avatarView = (AnsenImageView) view.findViewById(R.id.iv_avatar);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        levelView = (LevelView) view.findViewById(R.id.lv_level);
        nobleIcon = (ImageView) view.findViewById(R.id.iv_noble);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        clickText = (TextView) view.findViewById(R.id.tv_click);
        rootView = view.findViewById(R.id.root_view);
        nobleBgView = (ImageView) view.findViewById(R.id.iv_noble_bg);
        bgImage = (ImageView) view.findViewById(R.id.iv_bg);
        nameplateView = (SVGAImageView) view.findViewById(R.id.svga_nameplate_tag);

        clickText.setOnClickListener(clickListener);

    }

    /**
     * Only enqueues the gift, unless autoPlay is set. Otherwise nothing is displayed until showGift is called.
     */
    public synchronized void addGift(Gift gift){
        giftQueue.add(gift);
        if (autoPlay) {
            showGift();
        }
    }

    /**
     * Removes and returns the head of the queue, or null when it is empty.
     */
    public synchronized Gift pollGift(){
        if(giftQueue.size() > 0){
            return giftQueue.remove(0);
        }
        return null;
    }

    public synchronized void showGift(){
        int measureWidth = 0;
        // A visible banner means one is already running, so the gift stays queued until
        // onAnimationEnd calls back here.
        if (getVisibility() == VISIBLE) return;
        Gift gift = pollGift();
        if (gift == null)
            return;
        // A gift without a sender is dropped and the next one is tried; the recursion stops when
        // the queue runs out.
        if (gift.getSender() == null) {
            showGift();
            return;
        }

        this.gift = gift;

        User user = gift.getSender();

        imageLoader.loadImage(user.getAvatar_url(), avatarView);


        String noble_icon_url = user.getNoble_icon_url();
        if (!TextUtils.isEmpty(noble_icon_url)) {
            nobleIcon.setVisibility(VISIBLE);
            imageLoader.loadImageFromUrl(noble_icon_url, nobleIcon);
        } else {
            nobleIcon.setVisibility(GONE);
        }

        levelView.setLevel(user.getFortune_level_info());
        SvgaLoader.loadSvga(nameplateView, user.getNameplate_url());

        nicknameText.setText(user.getNickname());
        descText.setText(this.gift.getContent());
        if (clickVisible) {
            clickText.setVisibility(VISIBLE);
        } else {
            clickText.setVisibility(INVISIBLE);
        }

        // Recommended-hot gifts get a special background, with a second variant for noble level 8
        // and up, plus the noble frame and another avatar stroke colour; other gifts hide the
        // frame.
        if(gift.isRecommendHot()){
            if(user.getNoble_level()>=8){
                bgImage.setImageResource(R.mipmap.bg_station_recommend_hot_eight);
            }else{
                bgImage.setImageResource(R.mipmap.bg_station_recommend_hot);
            }

            nobleBgView.setVisibility(VISIBLE);
            // 贵族背景框
            String noble_frame_url = user.getNoble_frame_url();
            imageLoader.loadImageFromUrl(noble_frame_url, nobleBgView);
            avatarView.setStrokeColor(0xfffff18d);
        }else{
            bgImage.setImageResource(R.mipmap.bg_station_gift);
            nobleBgView.setVisibility(GONE);
            avatarView.setStrokeColor(0xffcf2de6);
        }
        // Redraws the avatar so the new stroke colour shows.
        avatarView.invalidate();

        // Banner width is both texts' measured pixel widths plus 140dp; texts of 300px and 100px
        // at density 3 give 300+100+420 = 820px.
        int descWidth = (int) descText.getPaint().measureText(descText.getText().toString());
        int clickWidth = (int) clickText.getPaint().measureText(clickText.getText().toString());
        MLog.i("ansen", "descWidth:" + descWidth + " clickWidth:" + clickWidth);

        measureWidth = descWidth + clickWidth + DisplayHelper.dp2px(140);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = measureWidth;
        setLayoutParams(params);

        // Made visible before the animator starts, so any further showGift call is refused by the
        // check at the top.
        setVisibility(VISIBLE);
        // x runs from the getWidthPixels value down to minus the banner width; with 1080 and 820
        // it goes from 1080 to -820 over ten seconds, so the whole banner crosses.
        valueAnimator = ValueAnimator.ofInt(DisplayHelper.getWidthPixels(),
                -measureWidth);
        valueAnimator.setDuration(10000);
        valueAnimator.addListener(this);
        valueAnimator.addUpdateListener(this);
        valueAnimator.start();
    }


    @Override
    public void onAnimationStart(Animator animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the animator marks the run as over, and hiding the view lets the next showGift
        // pass its visibility check.
        valueAnimator = null;
        setVisibility(GONE);
        if (giftQueue.size() > 0) {
            showGift();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt values come back as Integer; each frame moves the view's left edge there.
        int value = (int) animation.getAnimatedValue();
        setX((float) value);
    }

    public interface GiftClickListener {
        void onGiftClick(Gift gift);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A recorded animator here means detaching cut a run short; it is dropped and the queue
        // restarted, but the gift that was on screen is not shown again because it already left
        // the queue.
        if (valueAnimator != null) {
            valueAnimator = null;
            if (giftQueue.size() > 0) {
                showGift();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) {
            // Listeners are removed before cancel because cancel also reports the end, and
            // onAnimationEnd would then start the next gift while detached.
            valueAnimator.removeAllListeners();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            setVisibility(GONE);
        }
        if (nameplateView != null) {
            // Stops the nameplate animation whether or not a banner was running.
            nameplateView.stopAnimation(true);
        }
    }
}
