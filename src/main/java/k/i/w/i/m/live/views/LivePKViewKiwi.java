/*
 * Runs a two-sided live battle screen: local and remote video halves, a score bar, a countdown,
 * contribution rank lists and per-side status overlays. Callers drive it through handleState,
 * which sends CONNECT to surface attachment, START to showFightStart, PUNISH to showPunishment and
 * END to reset, while separate update methods change the score bar, rank lists and each side's
 * status. The static screenSize, computed during inflation, sizes both video halves and the score
 * bar, and countDownTimer is the one timer writing the time text. User taps and removal of the
 * local surface go out through the PkViewListener given to setCallBack.
 */
package k.i.w.i.m.live.views;

import app.image.ImageLoader;
import rtc.RtcEngineHelper;

import android.content.Context;
import android.os.CountDownTimer;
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

import time.TimeFormatter;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

import pk.FightPhase;
import pk.PkPresenter;

import java.util.List;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

/**
 * PK房间
 */
public class LivePKViewKiwi extends RelativeLayout  {
    /**
     * Static, so it is shared by every instance and is overwritten on each inflation with the
     * shorter display side; it is the full score-bar width and the basis for each video half.
     */
    public static int screenSize = 0;
    /**
     * Clamp used by updateScoreBar so our side of the bar never narrows below 65dp and the other
     * side keeps at least the same room.
     */
    public static int minBarWidth = DisplayHelper.dp2px(65);
    public View rootView;
    public RelativeLayout myVideoContainer;
    public RelativeLayout otherVideoContainer;
    /**
     * Remote video surface, created on the first CONNECT that carries an Integer and reused after
     * that until reset sets it back to null.
     */
    public SurfaceView otherSurface;
    public View contributionProgressLayout;
    public ImageView myResultIcon;
    public ImageView otherResultIcon;
    public TextView otherTipText;
    public View pkTimeLayout;
    public ImageView pkTimeTagIcon;
    public TextView timeText;
    /**
     * Replaced by each startCountDown call and cancelled on END, hide and every new countdown.
     */
    public CountDownTimer countDownTimer;
    public View contributionLayout;
    public ImageView pkCenterIcon;
    public RecyclerView myContributionList;
    public ContributionAdapter myAdapter;
    public RecyclerView otherContributionList;
    public ContributionAdapter otherAdapter;
    public TextView ourContributionText;
    public TextView otherContributionText;
    public ImageView myAceIcon;
    public ImageView otherAceIcon;
    public View otherCoverView;
    public AnsenImageView otherMuteButton;
    public View otherInfoLayout;
    public AnsenImageView otherAvatarView;
    public TextView otherNicknameText;
    public ImageLoader imageLoader;
    public PkViewListener listener;
    public View myRectifyLayout;
    public TextView myRectifyText;
    public View otherRectifyLayout;
    public TextView otherRectifyText;
    public TextView myLeaveText;
    public TextView otherLeaveText;

    /**
     * Delegates to the attribute constructor so both creation paths inflate through initViews.
     */
    public LivePKViewKiwi(Context context) {
        this(context, null);
    }

    public LivePKViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void initViews(Context context) {
        // Inflating with attachToRoot true makes the layout a child of this view, which is why the
        // later findViewById calls on this view also find its widgets; the local rootView shadows
        // the field, which is then set to the cl_root child.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_pk_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        // Taking the shorter display side keeps the two halves sized to fit across the screen in
        // either orientation.
        screenSize = Math.min(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels());

        this.rootView = rootView.findViewById(R.id.cl_root);
        myVideoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_pk_me);
        otherVideoContainer = (RelativeLayout) rootView.findViewById(R.id.rl_pk_other);

        // Must run after the containers are found and after screenSize is set, because it reads
        // both.
        adjustVideoSize();

        contributionProgressLayout = rootView.findViewById(R.id.rl_contribution_progress);
        contributionLayout = rootView.findViewById(R.id.ll_pk_contribution);
        ourContributionText = (TextView) rootView.findViewById(R.id.tv_our_contribution);
        otherContributionText = (TextView) rootView.findViewById(R.id.tv_others_contribution);

        pkCenterIcon = (ImageView) rootView.findViewById(R.id.iv_center_pk);
        myResultIcon = (ImageView) rootView.findViewById(R.id.iv_pk_my_result);
        otherResultIcon = (ImageView) rootView.findViewById(R.id.iv_pk_other_result);

        otherTipText = (TextView) rootView.findViewById(R.id.tv_other_tip);
        otherMuteButton = (AnsenImageView) rootView.findViewById(R.id.iv_other_mute);

        otherInfoLayout = rootView.findViewById(R.id.ll_other_info);
        otherAvatarView = (AnsenImageView) rootView.findViewById(R.id.iv_pk_other_avatar);
        otherNicknameText = (TextView) rootView.findViewById(R.id.tv_pk_other_nickname);

        pkTimeLayout = rootView.findViewById(R.id.rl_pk_time);
        pkTimeTagIcon = (ImageView) rootView.findViewById(R.id.iv_pktime_tag);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);

        myContributionList = (RecyclerView) findViewById(R.id.recyclerview_my_contribution);
        myAdapter = new ContributionAdapter(true);
        // A reversed horizontal layout puts the first rank at the end of the row, nearest the
        // middle of the screen, rather than at its start.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(true);
        myContributionList.setLayoutManager(layoutManager);
        myContributionList.setAdapter(myAdapter);

        otherContributionList = (RecyclerView) findViewById(R.id.recyclerview_other_contribution);
        otherAdapter = new ContributionAdapter(false);
        // The other side's ranks are laid out as a four-column grid instead of a single row.
        otherContributionList.setLayoutManager(new GridLayoutManager(context, 4));
        otherContributionList.setAdapter(otherAdapter);

        // Both adapters share one listener, which passes only the side flag on to the callback.
        myAdapter.setClickListener(rankClickListener);
        otherAdapter.setClickListener(rankClickListener);

        myAceIcon = (ImageView) rootView.findViewById(R.id.iv_our_ace);
        otherAceIcon = (ImageView) rootView.findViewById(R.id.iv_other_ace);

        otherRectifyLayout = rootView.findViewById(R.id.rl_other_rectify);
        otherRectifyText = (TextView) rootView.findViewById(R.id.tv_other_rectify);
        otherLeaveText = (TextView) rootView.findViewById(R.id.tv_other_leave);

        myRectifyLayout = rootView.findViewById(R.id.rl_my_rectify);
        myRectifyText = (TextView) rootView.findViewById(R.id.tv_my_rectify);
        myLeaveText = (TextView) rootView.findViewById(R.id.tv_my_leave);

        otherRectifyLayout = rootView.findViewById(R.id.rl_other_rectify);
        otherRectifyText = (TextView) rootView.findViewById(R.id.tv_other_rectify);
        otherLeaveText = (TextView) rootView.findViewById(R.id.tv_other_leave);

        otherCoverView = rootView.findViewById(R.id.view_other_cover);

        // The root gets a listener although onNormalClick ignores its id; registering makes the
        // root clickable, so taps on empty areas of the panel stop there.
        this.rootView.setOnClickListener(clickListener);
        otherMuteButton.setOnClickListener(clickListener);
        otherCoverView.setOnClickListener(clickListener);
    }

    // 两边各占一半宽度，高度按固定比例
    public final void adjustVideoSize() {
        // Example: screenSize 1080 gives each container width 540 and height (int)(1080 × 1.4227 /
        // 2) = 768.
        ViewGroup.LayoutParams layoutParams = myVideoContainer.getLayoutParams();
        layoutParams.width = screenSize / 2;
        layoutParams.height = (int) (screenSize * 1.4227 / 2);
        myVideoContainer.setLayoutParams(layoutParams);

        layoutParams = otherVideoContainer.getLayoutParams();
        layoutParams.width = screenSize / 2;
        layoutParams.height = (int) (screenSize * 1.4227 / 2);
        otherVideoContainer.setLayoutParams(layoutParams);
    }

    public void setCallBack(PkViewListener listener) {
        this.listener = listener;
    }

    public void setPresenter(PkPresenter presenter) {
    }

    /**
     * END is handled before setVisibility(VISIBLE), so the view stays gone after reset; any other
     * state value, known or not, first makes the view visible. A CONNECT with a SurfaceView puts
     * the local preview in our container and shows the waiting tip on the other side. A CONNECT
     * with an Integer passes that value to setupRemoteVideo only when no remote surface exists
     * yet, so later Integers just reattach the existing surface. Payloads of other types are
     * ignored.
     */
    public synchronized void handleState(int state, Object obj) {
        if (state == FightPhase.END) {
           reset();
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
            return;
        }
        setVisibility(VISIBLE);

        if (state == FightPhase.CONNECT) {
            // 对方匹配
            if(obj instanceof SurfaceView){
                SurfaceView v = (SurfaceView) obj;
                attachSurface(myVideoContainer, v);
                otherTipText.setText("对方即将登场…");
                otherTipText.setVisibility(VISIBLE);

                otherRectifyLayout.setVisibility(GONE);
                otherLeaveText.setVisibility(GONE);
            }else if(obj instanceof Integer){
                if(otherSurface == null){
                    otherSurface = RtcEngineHelper.getInstance().createSurfaceView();
                    RtcEngineHelper.getInstance().setupRemoteVideo(otherSurface, (Integer) obj);
                }
                // 连接到容器
                attachSurface(otherVideoContainer, otherSurface);

                otherTipText.setVisibility(GONE);

            }

        } else if (state == FightPhase.START) {
            if (obj instanceof LiveFight) {
                showFightStart((LiveFight) obj);
            }
        } else if (state == FightPhase.PUNISH) {
            if (obj instanceof LiveFight) {
                showPunishment((LiveFight) obj);
            }
        }
    }

    /**
     * The surface is detached from any current parent first, because addView throws when the child
     * already has one. Index 0 keeps the video below the overlay children, and reset depends on
     * that when it casts child 0 to a SurfaceView. The -1 layout params fill the container. The
     * media-overlay z-order lets this surface draw over another SurfaceView behind the window,
     * while still staying below the window's ordinary views.
     */
    public final void attachSurface(ViewGroup container, SurfaceView surfaceView) {
        if (surfaceView != null) {
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != null) {
                parent.removeView(surfaceView);
            }
        }
        container.addView(surfaceView, 0, new LayoutParams(-1, -1));
        surfaceView.setZOrderMediaOverlay(true);
    }

    /**
     * Unlike reset, this only hides the view and stops the timer; surfaces, overlays and adapter
     * data stay as they are for a later handleState.
     */
    public void hide() {
        setVisibility(GONE);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

    }

    /**
     * 比分条
     *
     * @param pkInfo 如果为null 则重置为两边各一半
     */
    public void updateScoreBar(LiveFight pkInfo) {
        // Only our label's width is set; its share of screenSize is the bar's split point.
        ViewGroup.LayoutParams layoutParams = ourContributionText.getLayoutParams();
        if (pkInfo == null) {
            layoutParams.width = screenSize / 2;
            ourContributionText.setLayoutParams(layoutParams);
            ourContributionText.setText(String.format("我方 %d", 0));
            otherContributionText.setText(String.format("%d 对方", 0));
            return;
        }
        // A total of zero or less leaves the bar and both labels unchanged. Example: score 300,
        // total 1000, screenSize 1080 gives 324. The long cast keeps score × screenSize from
        // overflowing an int, and the result is clamped to the range minBarWidth to screenSize −
        // minBarWidth, so a score of 0 still draws at minBarWidth.
        if (pkInfo.getTotal_score() > 0) {
            int width = (int) ((long) pkInfo.getScore() * screenSize / pkInfo.getTotal_score());
            if (width < minBarWidth) {
                layoutParams.width = minBarWidth;
            } else if (width > screenSize - minBarWidth) {
                layoutParams.width = screenSize - minBarWidth;
            } else {
                layoutParams.width = width;
            }
            ourContributionText.setLayoutParams(layoutParams);
            ourContributionText.setText(String.format("我方 %d", pkInfo.getScore()));
            otherContributionText.setText(String.format("%d 对方", pkInfo.getOther_score()));
        }
    }

    /**
     * Starts the fight: swaps the tag icon to the fight timer, runs the countdown for getSeconds,
     * clears last fight's results, resets the bar to equal halves and empties both rank lists in
     * the neutral MODE_OTHER, then shows the opponent's mute button, nickname and avatar.
     */
    public final void showFightStart(LiveFight pkInfo) {
        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagIcon.setImageResource(R.mipmap.icon_pk_time_tag);
        startCountDown(pkInfo.getSeconds());

        myResultIcon.setVisibility(GONE);
        otherResultIcon.setVisibility(GONE);
        pkCenterIcon.setVisibility(VISIBLE);
        // The center icon is hidden again 3000 ms later; if reset runs first, the delayed call
        // only sets GONE a second time.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pkCenterIcon.setVisibility(GONE);
            }
        }, 3000);
        updateScoreBar(null);

        contributionProgressLayout.setVisibility(VISIBLE);
        contributionLayout.setVisibility(VISIBLE);
        myAceIcon.setVisibility(GONE);
        otherAceIcon.setVisibility(GONE);
        myAdapter.mode = otherAdapter.mode = ContributionAdapter.MODE_OTHER;

        myAdapter.setUsers(null);
        otherAdapter.setUsers(null);

        otherTipText.setVisibility(GONE);
        otherMuteButton.setVisibility(VISIBLE);

        otherInfoLayout.setVisibility(VISIBLE);
        otherNicknameText.setText(pkInfo.getOther_nickname());
        imageLoader.loadImageOriginal(pkInfo.getOther_avatar_url(), otherAvatarView);
    }

    /**
     * Result 0 marks our side lost, 1 won and 2 tied. On a loss our ace icon shows, our list goes
     * to MODE_FAILED and theirs to MODE_OUR; on a win the ace and modes are the other way round;
     * on a tie no ace shows and both use MODE_OTHER. Any other result keeps the previous icons and
     * modes but still shows them.
     */
    public final void showPunishment(LiveFight pkInfo) {
        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagIcon.setImageResource(R.mipmap.icon_pk_time_punishment);
        startCountDown(pkInfo.getPunish_seconds());

        contributionProgressLayout.setVisibility(VISIBLE);
        contributionLayout.setVisibility(VISIBLE);
        myResultIcon.setVisibility(VISIBLE);
        otherResultIcon.setVisibility(VISIBLE);
        if (pkInfo.getResult() == 0) {
            // 我方失败
            myResultIcon.setImageResource(R.mipmap.icon_pk_lose);
            otherResultIcon.setImageResource(R.mipmap.icon_pk_win);

            myAceIcon.setVisibility(VISIBLE);
            otherAceIcon.setVisibility(GONE);
            myAdapter.mode = ContributionAdapter.MODE_FAILED;
            otherAdapter.mode = ContributionAdapter.MODE_OUR;

        } else if (pkInfo.getResult() == 1) {
            // 胜利
            myResultIcon.setImageResource(R.mipmap.icon_pk_win);
            otherResultIcon.setImageResource(R.mipmap.icon_pk_lose);

            myAceIcon.setVisibility(GONE);
            otherAceIcon.setVisibility(VISIBLE);
            myAdapter.mode = ContributionAdapter.MODE_OUR;
            otherAdapter.mode = ContributionAdapter.MODE_FAILED;
        } else if (pkInfo.getResult() == 2) {
            // 平局
            myResultIcon.setImageResource(R.mipmap.icon_pk_tie);
            otherResultIcon.setImageResource(R.mipmap.icon_pk_tie);

            myAceIcon.setVisibility(GONE);
            otherAceIcon.setVisibility(GONE);
            myAdapter.mode = otherAdapter.mode = ContributionAdapter.MODE_OTHER;
        }

        // The rank data is unchanged; refreshing redraws both lists under the new modes.
        myAdapter.refresh();
        otherAdapter.refresh();
    }

    /**
     * Status 0 hides both overlays, 1 shows the leave text and 2 shows the rectify panel, each
     * with getLive_describe as the message; any other value leaves the overlays as they were.
     */
    public void updateMyStatus(LiveFight pkInfo) {
        if(pkInfo.getLive_status() == 0){
            // 正常
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(GONE);

        }else if(pkInfo.getLive_status() == 1){
            // 暂离
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(VISIBLE);
            myLeaveText.setText(pkInfo.getLive_describe());

        }else if(pkInfo.getLive_status() == 2){
            //断流整改
            myRectifyLayout.setVisibility(VISIBLE);
            myLeaveText.setVisibility(GONE);
            myRectifyText.setText(pkInfo.getLive_describe());
        }
    }


    public final void startCountDown(int duration) {
        // Only one timer may update timeText, so the previous one is cancelled first, even when a
        // duration below 1 returns without starting a new one.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(duration < 1){
            return;
        }

        // 更新显示校准时间
        timeText.setText(TimeFormatter.formatSeconds(duration));

        // Duration is in seconds, so 90 becomes a 90000 ms timer ticking once a second.
        countDownTimer = new CountDownTimer(1000 * duration, 1000) {
            public void onFinish() {
                if (timeText != null) {
                    timeText.setText("00:00");
                }
                MLog.d("devtag","ws onFinish");

            }

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, and the first tick arrives just after start with
                // slightly less than the full time left, so a 90-second countdown shows 89 almost
                // at once.
                long seconds = millisUntilFinished / 1000;
                if (timeText != null) {
                    timeText.setText(TimeFormatter.formatSeconds(seconds));
                }

                if(seconds == 0){
                    MLog.d("devtag","ws onTick");

                }
            }
        }.start();


    }

    /**
     * Replaces the whole list of the side chosen by fromMe with the ranks carried in pkInfo.
     */
    public void updateRanks(LiveFight pkInfo, boolean fromMe) {
        List<User> ranks = pkInfo.getRanks();
        if (fromMe) {
            myAdapter.setUsers(ranks);
        } else {
            otherAdapter.setUsers(ranks);
        }
    }

    /**
     * Same status codes as updateMyStatus, but the opponent's mute button and info strip are also
     * hidden while they are away or rectifying and shown again on status 0.
     */
    public void updateOtherStatus(LiveFight pkInfo) {
        if(pkInfo.getLive_status() == 0){
            // 正常
            otherRectifyLayout.setVisibility(GONE);
            otherLeaveText.setVisibility(GONE);

            otherMuteButton.setVisibility(VISIBLE);
            otherInfoLayout.setVisibility(VISIBLE);

        }else if(pkInfo.getLive_status() == 1){
            // 暂离
            otherRectifyLayout.setVisibility(GONE);
            otherLeaveText.setVisibility(VISIBLE);
            otherLeaveText.setText(pkInfo.getLive_describe());

            otherMuteButton.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);

        }else if(pkInfo.getLive_status() == 2){
            //断流整改
            otherRectifyLayout.setVisibility(VISIBLE);
            otherLeaveText.setVisibility(GONE);
            otherRectifyText.setText(pkInfo.getLive_describe());

            otherMuteButton.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        }
    }

    public final void reset() {
        // attachSurface always inserts at index 0, so child 0 is the surface. The local surface is
        // handed to the listener after removal; the remote one is dropped and otherSurface
        // cleared, so the next CONNECT creates a new surface and calls setupRemoteVideo again.
        if (myVideoContainer.getChildCount() > 0) {
            SurfaceView oldView = (SurfaceView) myVideoContainer.getChildAt(0);
            myVideoContainer.removeView(oldView);
            if (listener != null) {
                listener.onSurfaceRemoved(oldView);
            }

        }
        if (otherVideoContainer.getChildCount() > 0) {
            SurfaceView oldView = (SurfaceView) otherVideoContainer.getChildAt(0);
            otherVideoContainer.removeView(oldView);
            otherSurface = null;
        }
        contributionProgressLayout.setVisibility(GONE);
        contributionLayout.setVisibility(GONE);
        pkCenterIcon.setVisibility(GONE);
        myResultIcon.setVisibility(GONE);
        otherResultIcon.setVisibility(GONE);
        otherTipText.setVisibility(GONE);
        otherMuteButton.setVisibility(GONE);
        // Clears the mute toggle so the next fight's button starts unselected, matching the
        // unmuted state that a first tap reports as muted.
        otherMuteButton.setSelected(false);
        otherInfoLayout.setVisibility(GONE);
        pkTimeLayout.setVisibility(GONE);
        otherRectifyLayout.setVisibility(GONE);
        otherLeaveText.setVisibility(GONE);

        setVisibility(GONE);

    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // With no callback set, every tap is ignored, including the mute toggle, whose
            // selection is then not changed.
            if(listener == null){
                return;
            }
            if (v.getId() == R.id.cl_root) {
                return;
            }

            if (v.getId() == R.id.iv_other_mute) {
                // The selected state holds the mute flag: each tap flips it and reports the new
                // value, so the callback gets true on the first tap after reset.
                boolean isSelected = otherMuteButton.isSelected();
                otherMuteButton.setSelected(!isSelected);
                listener.onMuteClick(!isSelected);

            }else if(v.getId() == R.id.view_other_cover){
                listener.onCoverClick();
            }

        }
    };

    /**
     * Forwards only which side's list was tapped; the tapped item and user are not passed on.
     */
    public ContributionAdapter.ContributionClickListener rankClickListener = new ContributionAdapter.ContributionClickListener() {

        @Override
        public void onContributionClick(View listItem, User user, boolean fromMe) {
            if(listener != null){
                listener.onRankClick(fromMe);
            }

        }

    };

    /**
     * onRankClick gets the adapter's fromMe flag, onMuteClick the new toggle state, and
     * onSurfaceRemoved only the surface reset takes out of our container.
     */
    public interface PkViewListener {
        void onRankClick(boolean isOur);
        void onMuteClick(boolean muted);
        void onCoverClick();
        void onSurfaceRemoved(SurfaceView oldView);
    }
}
