/*
 * Shows a viewer's split-screen PK (fight) panel with two half-screen video containers, a score
 * bar, two contributor lists, a countdown and win, lose or tie images. onPkMessage drives it by
 * phase: FightPhase.END calls reset and cancels the timer, FIGHTING goes to showCountdownTag, and
 * PUNISH goes to showFightResult. Those methods share countDownTimer, the cached remote
 * otherSurface, each adapter's mode and the static screenSize that init sets. Clicks, mic state,
 * fight data and the detached local SurfaceView are reported through PkCallBack, so setCallBack
 * must be called before the events whose callbacks are needed.
 */
package k.i.w.i.m.live.views;

import rtc.RtcManager;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import util.TimeUtil;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

import java.util.List;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

import pk.FightPhase;

public class SeeLivePKViewKiwi extends RelativeLayout {

    /**
     * Clamp used by updateScore: the "my score" label never gets narrower than this, nor wider
     * than screenSize minus this, so both labels keep room for their text.
     */
    public static int minScoreWidth = DisplayHelper.dp2px(65);
    /**
     * Static, so every instance shares it, and each init overwrites it with the smaller screen
     * side. That keeps the size of the two containers correct in either orientation.
     */
    public static int screenSize;

    public RelativeLayout myContainer;
    public RelativeLayout otherContainer;
    /**
     * Remote video surface, created lazily by setVideoView and reused across calls until reset
     * detaches it and sets this back to null.
     */
    public SurfaceView otherSurface;

    public View contributionProgress;
    public View contributionLayout;
    public TextView myContributionText;
    public TextView othersContributionText;

    public ImageView centerPkImage;
    public ImageView myResultImage;
    public ImageView otherResultImage;

    public TextView otherTipText;
    public AnsenImageView otherMuteImage;

    public View otherInfoLayout;
    public AnsenImageView otherAvatarImage;
    public TextView otherNicknameText;

    public View timeLayout;
    public TextView timeText;
    public ImageView pkTimeTag;

    public RecyclerView myContributionList;
    public RecyclerView otherContributionList;

    public ImageView myAceImage;
    public ImageView otherAceImage;

    public View myRectifyLayout;
    public TextView myRectifyText;
    public TextView myLeaveText;

    public View otherRectifyLayout;
    public TextView otherRectifyText;
    public TextView otherLeaveText;
    public View rootLayout;
    public PkCallBack callBack;
    public ImageLoader imageLoader;

    public ContributionAdapter myAdapter; //我方
    public ContributionAdapter otherAdapter; //对方

    /**
     * The single active timer; startCountDown replaces it, and onPkMessage(END) and release cancel
     * it.
     */
    public CountDownTimer countDownTimer;
    public View otherCoverView;

    /**
     * Root clicks are swallowed with no action, and only the cover view forwards to the callback.
     * The mute image is registered too but matches no branch. Nothing happens while callBack is
     * null.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (callBack == null) {
                return;
            }

            if (view.getId() == R.id.cl_root) {
                return;
            } else if (view.getId() == R.id.view_other_cover) {
                callBack.onCoverClicked();
            }
        }
    };

    /**
     * Shared by both adapters. The clicked user is dropped and only the side flag reaches
     * onRectifyChanged.
     */
    public ContributionAdapter.ContributionClickListener adapterListener
            = new ContributionAdapter.ContributionClickListener() {

        @Override
        public void onContributionClick(View view, User user, boolean isMineItem) {

            if (callBack != null) {
                callBack.onRectifyChanged(isMineItem);
            }
        }
    };

    public SeeLivePKViewKiwi(Context context) {
        this(context, null);
    }

    public SeeLivePKViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the returned view is this layout and the plain
     * findViewById calls below search the same tree. adjustContainerSize has to run after
     * screenSize and both containers are set, because it reads all three.
     */
    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_live_pk_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        screenSize = Math.min(DisplayHelper.getWidthPixels(),
                DisplayHelper.getHeightPixels());

        rootLayout = view.findViewById(R.id.cl_root);
        myContainer = (RelativeLayout) view.findViewById(R.id.rl_pk_me);
        otherContainer = (RelativeLayout) view.findViewById(R.id.rl_pk_other);
        adjustContainerSize();

        contributionProgress = view.findViewById(R.id.rl_contribution_progress);
        contributionLayout = view.findViewById(R.id.ll_pk_contribution);
        myContributionText = (TextView) view.findViewById(R.id.tv_our_contribution);
        othersContributionText = (TextView) view.findViewById(R.id.tv_others_contribution);

        centerPkImage = (ImageView) view.findViewById(R.id.iv_center_pk);
        myResultImage = (ImageView) view.findViewById(R.id.iv_pk_my_result);
        otherResultImage = (ImageView) view.findViewById(R.id.iv_pk_other_result);

        otherTipText = (TextView) view.findViewById(R.id.tv_other_tip);
        otherMuteImage = (AnsenImageView) view.findViewById(R.id.iv_other_mute);

        otherInfoLayout = view.findViewById(R.id.ll_other_info);
        otherAvatarImage = (AnsenImageView) view.findViewById(R.id.iv_pk_other_avatar);
        otherNicknameText = (TextView) view.findViewById(R.id.tv_pk_other_nickname);

        timeLayout = view.findViewById(R.id.rl_pk_time);
        pkTimeTag = (ImageView) view.findViewById(R.id.iv_pktime_tag);
        timeText = (TextView) view.findViewById(R.id.tv_time);

        myContributionList = (RecyclerView) findViewById(R.id.recyclerview_my_contribution);
        myAdapter = new ContributionAdapter(true);
        // My list runs horizontally and reversed, so the first contributor is placed at the end
        // nearest the centre. The other side uses a 4-column grid.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        myContributionList.setLayoutManager(layoutManager);
        myContributionList.setAdapter(myAdapter);

        otherContributionList = (RecyclerView) findViewById(R.id.recyclerview_other_contribution);
        otherAdapter = new ContributionAdapter(false);
        otherContributionList.setLayoutManager(new GridLayoutManager(context, 4));
        otherContributionList.setAdapter(otherAdapter);

        myAdapter.setClickListener(adapterListener);
        otherAdapter.setClickListener(adapterListener);

        myAceImage = (ImageView) view.findViewById(R.id.iv_our_ace);
        otherAceImage = (ImageView) view.findViewById(R.id.iv_other_ace);

        //主播状态
        myRectifyLayout = view.findViewById(R.id.rl_my_rectify);
        myRectifyText = (TextView) view.findViewById(R.id.tv_my_rectify);
        myLeaveText = (TextView) view.findViewById(R.id.tv_my_leave);

        otherRectifyLayout = view.findViewById(R.id.rl_other_rectify);
        otherRectifyText = (TextView) view.findViewById(R.id.tv_other_rectify);
        otherLeaveText = (TextView) view.findViewById(R.id.tv_other_leave);

        // The cover over the other side's video is the only registered view whose click reaches
        // onCoverClicked.
        otherCoverView = view.findViewById(R.id.view_other_cover);
        rootLayout.setOnClickListener(clickListener);
        otherMuteImage.setOnClickListener(clickListener);
        otherCoverView.setOnClickListener(clickListener);
    }

    /**
     * PK回调.
     */
    public interface PkCallBack {
        /**
         * 对方麦克风状态.
         */
        void onMicToggled(boolean isMute);

        /**
         * 观看用户PK信息回调.
         */
        void onFightUpdated(LiveFight liveFight);

        /**
         * 对方大屏被点击.
         */
        void onCoverClicked();

        /**
         * 贡献榜条目被点击, 参数为是否我方条目.
         */
        void onRectifyChanged(boolean isMine);

        /**
         * 回传从我方画面移除的 SurfaceView.
         */
        void onSurfaceReady(SurfaceView surfaceView);
    }

    /**
     * Each container takes half the short screen side and a height 1.4227 times its width.
     * Example: screenSize 1080 gives width 540 and height (int)(1080 * 1.4227 / 2) = (int)768.258
     * = 768.
     */
    public final void adjustContainerSize() {
        ViewGroup.LayoutParams lp = myContainer.getLayoutParams();
        lp.width = screenSize / 2;
        lp.height = (int) (screenSize * 1.4227 / 2);
        myContainer.setLayoutParams(lp);

        ViewGroup.LayoutParams lpOther = otherContainer.getLayoutParams();
        lpOther.width = screenSize / 2;
        lpOther.height = (int) (screenSize * 1.4227 / 2);
        otherContainer.setLayoutParams(lpOther);
    }

    /**
     * Returns the panel to its hidden idle state. My container's first child is cast to
     * SurfaceView, and it is handed to onSurfaceReady instead of being dropped, so the owner can
     * place it elsewhere. The remote surface is discarded and otherSurface is cleared, so the next
     * setVideoView creates a new one. The countdown timer is not cancelled here, which is why the
     * callers cancel it themselves.
     */
    public final void reset() {
        if (myContainer.getChildCount() > 0) {
            SurfaceView surfaceView = (SurfaceView) myContainer.getChildAt(0);
            myContainer.removeView(surfaceView);
            if (callBack != null) {
                callBack.onSurfaceReady(surfaceView);
            }
        }

        if (otherContainer.getChildCount() > 0) {
            SurfaceView surfaceView = (SurfaceView) otherContainer.getChildAt(0);
            otherContainer.removeView(surfaceView);
            otherSurface = null;
        }
        contributionProgress.setVisibility(GONE);
        contributionLayout.setVisibility(GONE);
        centerPkImage.setVisibility(GONE);
        myResultImage.setVisibility(GONE);
        otherResultImage.setVisibility(GONE);

        otherTipText.setVisibility(GONE);
        otherMuteImage.setVisibility(GONE);
        otherMuteImage.setSelected(false);
        otherInfoLayout.setVisibility(GONE);

        timeLayout.setVisibility(GONE);

        otherRectifyLayout.setVisibility(GONE);
        otherLeaveText.setVisibility(GONE);

        myRectifyLayout.setVisibility(GONE);
        myLeaveText.setVisibility(GONE);
        setVisibility(GONE);
    }

    /**
     * Direct list update without a LiveFight: true targets my adapter, false the other side's.
     */
    public void setRanks(List<User> users, boolean isMine) {
        if (isMine) {
            myAdapter.setUsers(users);
        } else {
            otherAdapter.setUsers(users);
        }

    }

    /**
     * A timer with a 1000 ms interval over seconds * 1000 ms. The text is set at once so the first
     * value shows before the first tick, and onFinish forces "00:00".
     */
    public final void startCountDown(int seconds) {
        // Only one timer may write timeText, so the previous one is stopped first, even when a
        // value below 1 returns without starting a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (seconds < 1) {
            return;
        }
        timeText.setText(TimeUtil.formatSeconds(seconds));
        countDownTimer = new CountDownTimer(1000 * seconds, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division floors the remaining milliseconds, so 89,950 ms displays as 89
                // seconds.
                long seconds = l / 1000;
                if (timeText != null) {
                    timeText.setText(TimeUtil.formatSeconds(seconds));
                }
                if (seconds == 0) {
                    MLog.d("shizhe", "ws onTick");
                }
            }

            @Override
            public void onFinish() {
                if (timeText != null) {
                    timeText.setText("00:00");
                }
                MLog.d("shizhe", "ws onFinish");
            }
        };
        countDownTimer.start();
    }

    /**
     * Sizes the "my score" label as a share of screenSize proportional to score / total_score,
     * with the long cast keeping the product from overflowing int. Example with screenSize 1080
     * and minScoreWidth 195: 30/100 gives 324, 10/100 gives 108 which is raised to 195, and 95/100
     * gives 1026 which is lowered to 885. When total_score is 0 or less, neither width nor labels
     * change, so values from resetScore stay.
     */
    public void updateScore(LiveFight liveFight) {
        ViewGroup.LayoutParams params = myContributionText.getLayoutParams();
        if (liveFight.getTotal_score() > 0) {
            int screenPercent = (int) ((long) screenSize * liveFight.getScore() / liveFight.getTotal_score());
            if (screenPercent < minScoreWidth) {
                params.width = minScoreWidth;
            } else if (screenPercent > (screenSize - minScoreWidth)) {
                params.width = screenSize - minScoreWidth;
            } else {
                params.width = screenPercent;
            }

            myContributionText.setText(String.format("我方 %d", liveFight.getScore()));
            othersContributionText.setText(String.format("%d 对方", liveFight.getOther_score()));
            myContributionText.setLayoutParams(params);
        }
    }

    /**
     * Same routing as setRanks, taking the list from liveFight: true fills my adapter, false the
     * other side's.
     */
    public void updateRanks(LiveFight liveFight, boolean isUpdate) {
        List<User> users = liveFight.getRanks();
        if (isUpdate) {
            myAdapter.setUsers(users);
        } else {
            otherAdapter.setUsers(users);
        }
    }

    /**
     * Other side's streamer state: 0 shows mute and info, 1 shows the leave text, 2 shows the
     * rectify layout. In states 1 and 2 the mute button and info are hidden. Any other status
     * changes nothing.
     */
    public void updateLeaveState(LiveFight liveFight) {
        if (liveFight.getLive_status() == 0) { //正常
            otherRectifyLayout.setVisibility(GONE);
            otherLeaveText.setVisibility(GONE);

            otherMuteImage.setVisibility(VISIBLE);

            otherInfoLayout.setVisibility(VISIBLE);
        } else if (liveFight.getLive_status() == 1) { //离开
            otherRectifyLayout.setVisibility(GONE);
            otherLeaveText.setVisibility(VISIBLE);
            otherLeaveText.setText(liveFight.getLive_describe());

            otherMuteImage.setVisibility(GONE);

            otherInfoLayout.setVisibility(GONE);
        } else if (liveFight.getLive_status() == 2) { //整改
            otherRectifyLayout.setVisibility(VISIBLE);
            otherLeaveText.setVisibility(GONE);
            otherRectifyText.setText(liveFight.getLive_describe());

            otherMuteImage.setVisibility(GONE);

            otherInfoLayout.setVisibility(GONE);
        }
    }

    /**
     * Same status codes as updateLeaveState but for my side. It never touches the mute button or
     * info row, since those belong to the other side.
     */
    public void updateLiveStatus(LiveFight liveFight) {
        if (liveFight.getLive_status() == 0) { //正常
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(GONE);
        } else if (liveFight.getLive_status() == 1) { //离开
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(VISIBLE);
            myLeaveText.setText(liveFight.getLive_describe());

        } else if (liveFight.getLive_status() == 2) { //整改
            myRectifyLayout.setVisibility(VISIBLE);
            myLeaveText.setVisibility(GONE);
            myRectifyText.setText(liveFight.getLive_describe());

        }
    }

    /**
     * A SurfaceView means local video for my container. An Integer is passed to
     * RtcManager.setupRemoteVideo to bind the remote stream, and that surface is created once and
     * reused on later calls.
     */
    public void setVideoView(int id, Object view) {
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            attachSurface(myContainer, surfaceView);
        } else if (view instanceof Integer) {
            if (otherSurface == null) {
                otherSurface = RtcManager.getInstance().createSurfaceView();
                RtcManager.getInstance().setupRemoteVideo(otherSurface, (Integer) view);
            }

            attachSurface(otherContainer, otherSurface);
        }
    }

    /**
     * If the parent already holds a SurfaceView at index 0, nothing changes, so repeated calls
     * don't stack surfaces. Otherwise the child is detached from any old parent, because Android
     * throws when a view with a parent is added again. It then fills the parent at index 0,
     * beneath the overlays. setZOrderMediaOverlay places the surface above other video surfaces in
     * the window.
     */
    public final void attachSurface(ViewGroup parent, SurfaceView child) {
        if (child != null) {
            View view = parent.getChildAt(0);
            if (view instanceof SurfaceView) {
                return;
            }
            ViewGroup groups = (ViewGroup) child.getParent();
            if (groups != null) {
                groups.removeView(child);
            }
        }
        parent.addView(child, 0, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        child.setZOrderMediaOverlay(true);
    }

    /**
     * Punishment phase: the timer counts down punish_seconds under the punishment tag. The score
     * bar is rebuilt only for data fetched over HTTP; otherwise the last bar stays. Result 0 shows
     * lose on my side and win on the other, 1 the reverse, and 2 a tie on both. Any other value
     * keeps the earlier images and modes, though both lists are still refreshed.
     */
    public final void showFightResult(LiveFight liveFight) {
        timeLayout.setVisibility(VISIBLE);
        pkTimeTag.setImageResource(R.mipmap.icon_pk_time_punishment);
        startCountDown(liveFight.getPunish_seconds());

        contributionProgress.setVisibility(VISIBLE);
        if (liveFight.isFromHttp()) {
            resetScore();
            updateScore(liveFight);
        }

        contributionLayout.setVisibility(VISIBLE);
        myResultImage.setVisibility(VISIBLE);
        otherResultImage.setVisibility(VISIBLE);

        if (liveFight.getResult() == 0) {
            myResultImage.setImageResource(R.mipmap.icon_pk_lose);
            otherResultImage.setImageResource(R.mipmap.icon_pk_win);
            myAceImage.setVisibility(VISIBLE);
            otherAceImage.setVisibility(GONE);

            // The adapter modes set here only take effect after the refresh calls below.
            myAdapter.mode = ContributionAdapter.MODE_FAILED;
            otherAdapter.mode = ContributionAdapter.MODE_OUR;
        } else if (liveFight.getResult() == 1) {
            myResultImage.setImageResource(R.mipmap.icon_pk_win);
            otherResultImage.setImageResource(R.mipmap.icon_pk_lose);
            myAceImage.setVisibility(GONE);
            otherAceImage.setVisibility(VISIBLE);

            myAdapter.mode = ContributionAdapter.MODE_OUR;
            otherAdapter.mode = ContributionAdapter.MODE_FAILED;
        } else if (liveFight.getResult() == 2) { //平局
            myResultImage.setImageResource(R.mipmap.icon_pk_tie);
            otherResultImage.setImageResource(R.mipmap.icon_pk_tie);
            myAceImage.setVisibility(GONE);
            otherAceImage.setVisibility(GONE);

            myAdapter.mode = ContributionAdapter.MODE_OTHER;
            otherAdapter.mode = ContributionAdapter.MODE_OTHER;
        }
        myAdapter.refresh();
        otherAdapter.refresh();

        otherMuteImage.setVisibility(VISIBLE);

        // mic_status 0 means the other side's mic is muted. The button is selected and the
        // callback receives true.
        otherMuteImage.setSelected(liveFight.getMic_status() == 0 ? true : false);
        if (callBack != null) {
            callBack.onMicToggled(liveFight.getMic_status() == 0 ? true : false);
        }
        // onFightUpdated fires only for fight data from HTTP, the same condition that rebuilds the
        // score bar above.
        if (callBack != null && liveFight.isFromHttp()) {
            callBack.onFightUpdated(liveFight);
        }

        otherInfoLayout.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(liveFight.getOther_nickname())) {
            otherNicknameText.setText(liveFight.getOther_nickname());
        }
        if (!TextUtils.isEmpty(liveFight.getOther_avatar_url())) {
            imageLoader.loadImageFromUrl(liveFight.getOther_avatar_url(), otherAvatarImage);
        }
    }

    public void setOtherMicSelected(boolean isSelected) {
        if (otherMuteImage != null) {
            otherMuteImage.setSelected(isSelected);
        }
    }

    /**
     * Puts the score bar at its neutral midpoint, half the screen each, with both labels at 0.
     */
    public void resetScore() {
        ViewGroup.LayoutParams params = myContributionText.getLayoutParams();
        params.width = screenSize / 2;
        myContributionText.setLayoutParams(params);
        myContributionText.setText(String.format("我方 %d", 0));
        othersContributionText.setText(String.format("%d 对方", 0));
    }

    /**
     * Fighting phase: the timer counts the remaining seconds. Elapsed time is total minus
     * remaining, and an elapsed value of 0 or less is treated as 3. The centre PK image hides
     * after that many seconds when elapsed is 3 or less, and at once otherwise. Example: total 300
     * and remaining 298 hides it after 2000 ms, while remaining 290 hides it immediately. Both
     * lists are cleared and set to the neutral mode.
     */
    public final void showCountdownTag(final LiveFight liveFight) {
        timeLayout.setVisibility(VISIBLE);
        pkTimeTag.setImageResource(R.mipmap.icon_pk_time_tag);
        startCountDown(liveFight.getSeconds());

        myResultImage.setVisibility(GONE);
        otherResultImage.setVisibility(GONE);

        centerPkImage.setVisibility(VISIBLE);
        int seconds = liveFight.getTotal_seconds() - liveFight.getSeconds();

        if (seconds <= 0) {
            seconds = 3;
        }
        if (seconds <= 3) {//显示pk
            int time = seconds * 1000;
            // The delayed hide is posted to this view's handler, so it still runs later even if
            // reset hides the image first.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerPkImage.setVisibility(GONE);
                }
            }, time);
        } else {//不显示pk
            centerPkImage.setVisibility(GONE);
        }

        contributionProgress.setVisibility(VISIBLE);
        resetScore();
        updateScore(liveFight);

        contributionLayout.setVisibility(VISIBLE);
        myAceImage.setVisibility(GONE);
        otherAceImage.setVisibility(GONE);
        myAdapter.mode = ContributionAdapter.MODE_OTHER;
        otherAdapter.mode = ContributionAdapter.MODE_OTHER;
        myAdapter.setUsers(null);
        otherAdapter.setUsers(null);
        otherTipText.setVisibility(GONE);
        otherMuteImage.setVisibility(VISIBLE);
        otherMuteImage.setSelected(liveFight.getMic_status() == 0 ? true : false);
        if (callBack != null) {
            callBack.onMicToggled(liveFight.getMic_status() == 0 ? true : false);
        }
        if (callBack != null && liveFight.isFromHttp()) {
            callBack.onFightUpdated(liveFight);
        }

        otherInfoLayout.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(liveFight.getOther_nickname())) {
            otherNicknameText.setText(liveFight.getOther_nickname());
        }
        if (!TextUtils.isEmpty(liveFight.getOther_avatar_url())) {
            imageLoader.loadImageFromUrl(liveFight.getOther_avatar_url(), otherAvatarImage);
        }
    }

    /**
     * Synchronized so phase messages from different threads are handled one at a time on this
     * view. END hides everything and stops the timer. Any other action makes the panel visible
     * first, and SHOW does nothing more. FIGHTING and PUNISH ignore a payload that is not a
     * LiveFight.
     */
    public synchronized void onPkMessage(int action, Object object) {
        if (action == FightPhase.END) {
            reset();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            return;
        }
        setVisibility(VISIBLE);

        if (action == FightPhase.SHOW) {
            // 仅显示
        } else if (action == FightPhase.FIGHTING) {
            if (object instanceof LiveFight) {
                showCountdownTag((LiveFight) object);
            }
        } else if (action == FightPhase.PUNISH) {
            if (object instanceof LiveFight) {
                showFightResult((LiveFight) object);
            }
        }
    }

    /**
     * Teardown: stops the timer, because reset leaves it running, then detaches both surfaces and
     * hides the panel.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        reset();

    }

    /**
     * Without a callback set, clicks, mic changes, fight updates and the returned local surface
     * are dropped silently.
     */
    public void setCallBack(PkCallBack callBack) {
        this.callBack = callBack;
    }
}
