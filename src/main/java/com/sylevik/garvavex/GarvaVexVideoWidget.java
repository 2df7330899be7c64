/*
 * Hosts a looping, page-by-page feed of users where each selected page either plays the user's
 * video or shows a cover image, with overlays for a first-launch tip, a call-invite guide and a
 * follow button. onCreateContent reads a stored list key, hands it to the presenter and wires the
 * LoopPageRecyclerView to a GarvaVexAdapter. onPageSelected then moves the inherited videoView
 * onto the chosen page. The presenter owns the user list and paging state, while this widget keeps
 * references to the current page's guide and follow views. EventBus registration in
 * onCreateContent is paired with unregistration in onDestroy, and a delayed Handler message drives
 * the first-launch tip.
 */
package com.sylevik.garvavex;

import app.api.ServiceLocator;
import app.image.BasePresenter;
import app.image.ImageLoader;
import app.garvavex.GarvaVexAdapter;
import app.garvavex.GarvaVexPresenter;
import app.garvavex.GarvaVexView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.model.CustomerCallback;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.app.player.MyVideoView;
import com.app.player.TikTokView;
import com.app.player.VideoWidget;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.StatusBarHelper;
import com.dueeeke.videoplayer.player.VideoView;
import com.sh.commonviews.recyclerview.LoopPageLayoutManager;
import com.sh.commonviews.recyclerview.LoopPageRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import svga.VideoEntity;

import helper.ViewHelper;

public class GarvaVexVideoWidget extends VideoWidget implements GarvaVexView {

    private LoopPageRecyclerView pageRecyclerView;
    private GarvaVexPresenter presenter;
    private GarvaVexAdapter pageAdapter;
    private LoopPageLayoutManager layoutManager;
    private ImageLoader imageLoader;

    private SVGAImageView guideView;
    private VideoEntity guideVideo;
    private SVGAImageView tipView;

    private SVGAImageView followView;
    private View transitionBg;

    /**
     * Message code for the delayed first-launch tip; onDestroy removes pending messages with this
     * code so the tip cannot fire after teardown.
     */
    private int guideMessageId = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the widget. When the
     * tip message arrives, first launch is recorded as done before the tip is shown, so a later
     * launch does not schedule it again.
     */
    private Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == guideMessageId) {

                presenter.markFirstLaunchDone();
                setVisibility(tipView, View.VISIBLE);
                setVisibility(transitionBg, View.VISIBLE);
                playTipAnimation();
            }

        }
    };

    public GarvaVexVideoWidget(Context context) {
        super(context);
    }

    public GarvaVexVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarvaVexVideoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addViewAction() {

    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded before any findViewById below; the EventBus registration made
        // here is undone in onDestroy.
        loadLayout(R.layout.user_transition_widget_hy_new);
        EventBus.getDefault().register(this);

        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        // presenter is dereferenced here, so getPresenter must have run before onCreateContent.
        // Without a stored list key there is nothing to page through, so the activity closes and
        // the rest of setup is skipped.
        String key = (String) presenter.getAppController().getStoredValue("user_list_key", true);
        if (TextUtils.isEmpty(key)) {
            getActivity().finish();
            return;
        }
        presenter.initWithKey(key);
        // Read after initWithKey so the starting index comes from the list that key selected; it
        // is applied last, once the layout manager and adapter are attached.
        int currentUser = presenter.getLatestPage().getSelectIndex();

        tipView = (SVGAImageView) findViewById(R.id.iv_tip);
        transitionBg = findViewById(R.id.view_trans_bg);

        pageRecyclerView = findViewById(R.id.lprv);
        setupPageRecyclerView(pageRecyclerView);

        pageAdapter = new GarvaVexAdapter(presenter);

        layoutManager = new LoopPageLayoutManager(getContext(),
                1, 25.0F);


        pageRecyclerView.setLayoutManager(layoutManager);
        pageRecyclerView.setPageAdapter(pageAdapter);

        pageRecyclerView.setCurrentItem(currentUser);

    }

    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter only once. imageLoader is assigned here, so the cover-image branch
        // of onPageSelected depends on this method having run.
        if (presenter == null) {
            presenter = new GarvaVexPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onAfterCreate() {

        // Only on first launch, and only if the tip view was found, is the tip scheduled 3000 ms
        // later.
        if (presenter.isFirstLaunch()) {
            if (tipView != null) {
                guideHandler.sendEmptyMessageDelayed(guideMessageId, 3000);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops a still-pending tip message so handleMessage does not touch the views of a
        // destroyed widget.
        guideHandler.removeMessages(guideMessageId);
        EventBus.getDefault().unregister(this);


    }

    public void playTipAnimation() {
        tipView.startAnimation("garvavex_guide.svga");
    }


    /**
     * Only when the posted user's id matches the user on the page at the inherited currentPosition
     * is the follow state copied over; the follow button is then hidden if following and shown
     * otherwise.
     */
    @Subscribe
    public void onEventMainThread(User cachedUser) {
        User currentShowUser = presenter.getUserAt(currentPosition);
        if (currentShowUser != null && cachedUser.getId() == currentShowUser.getId()) {
            currentShowUser.setFollowing(cachedUser.isFollowing());
            setVisibility(followView, currentShowUser.isFollowing() ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * 请求数据失败
     */
    @Override
    public void requestDataFail(String message) {
        ViewHelper.showError(this, message);
    }

    @Override
    public void close() {
        getActivity().finish();
    }

    @Override
    public void onPageSelected(int position, final View itemView) {

        // Paging ahead is checked first, so it happens even if this page has nothing to play.
        // Leaving page 0 hides the first-launch tip and its background.
        loadMoreIfNeeded(position);
        if (position != 0) {
            setVisibility(tipView, View.GONE);
            setVisibility(transitionBg, View.GONE);
        }

        if (videoView == null) {
            return;
        }
        // The player is released and detached from the previous page before any early return
        // below, so the old page stops even when the new page cannot play.
        videoView.release();
        VideoWidget.detachVideoView(videoView);
        TikTokView tiktok = itemView.findViewById(R.id.tiktok_view);
        if (tiktok == null) {
            return;
        }

        User user = null;
        // The page's User is stored as a tag keyed by the tiktok view id; anything else under that
        // key ends handling with nothing playing.
        if (itemView.getTag(R.id.tiktok_view) instanceof User) {
            user = (User) itemView.getTag(R.id.tiktok_view);
        }
        if (user == null) {
            return;
        }

        // Video covers stream through the shared player, with this page's TikTokView as its only
        // control component. Image covers are simply loaded into the thumbnail.
        if (user.isVideoCover()) {//播放视频
            String url = videoUrlProvider.fetchProtocolUrls(user.getCover_url());
            videoView.setUrl(url);
            videoController.removeAllControlComponent();
            videoController.addControlComponent(tiktok, true);
            RelativeLayout container = itemView.findViewById(R.id.container);
            videoView.setCallback(playerCallback);
            videoView.setRootView(container);
            videoView.setOnStateChangeListener(stateListener);

            videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                @Override
                public void onStart() {
                    if (itemView != null) {
                        // post queues the visibility change on the UI thread, whichever thread
                        // calls onStart.
                        final ImageView iv = itemView.findViewById(R.id.iv_play);
                        iv.post(new Runnable() {
                            @Override
                            public void run() {
                                iv.setVisibility(View.VISIBLE);
                            }
                        });


                    }
                }

                @Override
                public void onPlayStateChanged(IjkVideoView videoView, int playState) {

                }

                @Override
                public void onPlayerStateChanged(IjkVideoView videoView, int playerState) {

                }
            });
            //开始播放
            videoView.start();
        } else {//显示封面
            imageLoader.loadImageFromUrl(user.getCover_url(), tiktok.getThumbView());
        }

        // Stops the previous page's guide animation before the field is pointed at the new page's
        // view, so only one guide runs at a time.
        if (guideView != null) {
            guideView.stopAnimation();
        }
        guideView = itemView.findViewById(R.id.svga_guide);

        followView = itemView.findViewById(R.id.iv_follow);


        showInviteGuide(user, guideView);
    }

    @Override
    public void onInviteStarted() {
        super.onInviteStarted();
    }

    @Override
    public void onAvatarOpen(int position) {
        User user = presenter.getUserAt(position);
        ServiceLocator.getRouter().openUserDetail(user.getId());

    }

    @Override
    public void onFollowSuccess(int position) {
        getPresenter();
        if (followView != null) {
            // Animates the current page's follow view, then marks the user at position as followed
            // in the presenter's list.
            followView.startAnimation("user_transition_follow.svga", 0, 1000);
        }
        presenter.getUserAt(position).setFollowing(true);
    }

    @Override
    public void onPrivateMessageOpen(int position) {
        User user = presenter.getUserAt(position);
        // Opening a chat with oneself is blocked by comparing the page user's id with the
        // presenter's current user.
        if (user.getId() == presenter.getCurrentUser().getId()) {
            showToast("不能私信自己");
            return;
        }
        UserForm form = new UserForm();
        form.setUserid(user.getId());
        form.setAvatar_url(user.getAvatar_url());
        ServiceLocator.getRouter().startPrivateChat(form);
    }




    private VideoView.OnStateChangeListener stateListener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            int playState1 = playState;
            // Only play state 4 hides the tip and its background; other states leave them as they
            // are.
            if (playState1 == 4) {
                //引导逻辑
                setVisibility(tipView, View.GONE);
                setVisibility(transitionBg, View.GONE);
            }
        }

        @Override
        public void onPlayerStateChanged(int state) {

        }
    };

    private MyVideoView.PlayerCallback playerCallback = new MyVideoView.PlayerCallback() {
        @Override
        public boolean canPlay() {
            // The player consults this callback, and its answer comes straight from the router.
            boolean isPlay = ServiceLocator.getRouter().canPlayVideo();
            return isPlay;
        }
    };


    /**
     * The guide is hidden and skipped when the user's guide time is 0 or the presenter already
     * holds the user as a dialog user. The SVGA file is loaded only while guideVideo is null. Its
     * VideoEntity is cached there and reused for later pages, and playback proceeds only when
     * loading reports code 0.
     */
    private void showInviteGuide(final User user, final SVGAImageView view) {
        if (user.getCall_guide_time() == 0 || presenter.hasDialogUser(user)) {
            setVisibility(view, View.GONE);
            return;
        }
        if (guideVideo == null) {//加载文件
            view.startAnimation("invite_video_guide.svga", new CustomerCallback() {
                @Override
                public void customerCallback(int code) {
                    if (code == 0) {
                        guideVideo = view.getVideoEntity();
                        playCallGuide(user, view, guideVideo);
                    }
                }
            });
        } else {
            playCallGuide(user, view, guideVideo);
        }
    }

    /**
     * Once the guide is shown, the user is added to the presenter's dialog users, which makes
     * showInviteGuide skip that user next time. Delay and duration are multiplied by 1000 before
     * playback, so a value of 3 becomes 3000.
     */
    private void playCallGuide(final User user, SVGAImageView guide, final VideoEntity videoEntity) {
        if (guide == null || videoEntity == null || user == null) return;
        guide.setShowCallback(new CustomerCallback() {
            @Override
            public void customerCallback(int param) {
                presenter.addDialogUser(user);

                presenter.onPlaceholder(String.valueOf(user.getId()));


            }
        });
        guide.playGuide(videoEntity, user.getCall_guide_delay_time() * 1000, user.getCall_guide_time() * 1000);
    }


    /**
     * 设置视图显/隐
     */
    public void setVisibility(View view, int visible) {
        // Accepts null so callers can pass views that were never found or not yet assigned.
        if (view != null) {
            view.setVisibility(visible);
        }
    }


    private void loadMoreIfNeeded(int position) {
        // Requests more data when within five items of the end, unless the presenter reports the
        // last page. With 20 users, positions 15 and above call loadMore, and position 14 does
        // not.
        if (position >= presenter.getUsers().size() - 5 && !presenter.isLastPage()) {
            presenter.loadMore();
        }
    }


    @Override
    public void startRequestData() {
        ViewHelper.showLoading(this);
    }

    @Override
    public void showEmptyState(boolean isFinish) {
        // Redraws pages after the data changes and restores the current position; a position of 0
        // is not reapplied.
        if (pageRecyclerView != null) {
            pageRecyclerView.notifyPagesChanged();
            if (currentPosition > 0) {
                pageRecyclerView.setCurrentItem(currentPosition);
            }
        }
    }


}
