/*
 * Shows one user's feed of dynamics in a list with pull-to-refresh and load-more. It autoplays
 * video items, plays like animations, and offers a gift panel, a greeting, a private chat and a
 * per-item more menu. onCreateContent loads the layout, finds the gift and greeting views, enables
 * refresh and load-more, and registers on EventBus. onAfterCreate reads the UserForm param, or
 * finishes without one, then loads the user and the first page. Presenter callbacks update the
 * views. The single inherited videoView moves between rows, and currentHolder tracks the row that
 * hosts it. onPause stops playback; onDestroy releases resources and unregisters.
 */
package com.sylevik.m.userdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseViewHolder;
import app.image.BasePresenter;
import app.image.ImageLoader;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.QuickReplyAdapter;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.app.views.CustomGridLayoutManager;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.sylevik.m.RecyclerViewVideoWidgetHY;
import com.sylevik.m.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import svga.SvgaCallback;

import dynamicfeed.DynamicAdapter;
import dynamicfeed.UserDynamicPresenter;
import dynamicfeed.UserDynamicView;

import isWebActivityShowing.NormalClickListener;

import dialog.DialogItem;

public class UserDynamicWidgetHY extends RecyclerViewVideoWidgetHY implements UserDynamicView, GiftView.GiftAnimController {

    /**
     * Created lazily by getPresenter and shared by the adapter, the listeners and the menu
     * actions.
     */
    public UserDynamicPresenter presenter;
    public GiftView giftView;
    public SVGAImageView accostView;
    /**
     * Profile being shown; it is set in onAfterCreate and read by the gift, chat and greeting
     * actions.
     */
    public UserForm userForm;
    public DynamicAdapter dynamicAdapter;
    /**
     * Holder of the row whose PrepareView currently hosts the player, kept so its thumbnail can be
     * restored when playback moves to another row.
     */
    public BaseViewHolder currentHolder;

    public UserDynamicWidgetHY(Context context) {
        super(context);
    }

    public UserDynamicWidgetHY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidgetHY(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupLayout() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // playFirstVideo casts this manager to LinearLayoutManager, so it must remain a subtype of
        // it; a span count of 1 gives one column.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        // The adapter receives the presenter field as it is at this point, so the presenter must
        // exist before setupLayout runs.
        recyclerView.setAdapter(dynamicAdapter = new DynamicAdapter(getContext(), presenter));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1F), 0, 0));
    }

    @Override
    public void addViewAction() {
        // The widget itself is the refresh and load-more listener: onRefresh reloads from the
        // start, and onLoadMore asks for the next page.
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        // All four views share one listener that branches on the clicked view's id.
        setViewOnClick(R.id.iv_top_left, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
        setViewOnClick(R.id.ll_bottom_gift, clickListener);
        setViewOnClick(R.id.ll_private_message, clickListener);
    }

    /**
     * Returns without doing anything for a null or non-video item. It also returns if the row is
     * not laid out (findViewByPosition returns null) or has no BaseViewHolder stored as the item
     * view's tag.
     */
    public final void playVideoItem(final RecyclerView listView, final Dynamic dynamic, final int position) {
        if (dynamic == null) {
            return;
        }
        if (!dynamic.isVideo()) {
            return;
        }
        View itemView = listView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        final BaseViewHolder holder = (BaseViewHolder) itemView.getTag();
        if (holder == null) {
            return;
        }

        // The player swap is queued on the list's message queue, so it runs on the UI thread after
        // the current scroll callback returns.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Stops the previous playback before the one shared videoView is reused for the
                // new row.
                releasePlayer();
                // The row that held the player before gets its thumbnail shown again.
                if (currentHolder != null) {
                    PrepareView prepareView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                    if (prepareView != null) {
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                currentHolder = holder;
                if (currentHolder != null) {
                    // Hides the row's play icon while the video runs; onCompletion shows it again.
                    currentHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView prepareView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                    prepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);

                PrepareView prepareView = (PrepareView) currentHolder.findView(R.id.prepare_view);
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);

                // The player is removed from its old parent first because an Android view can have
                // only one parent; addView would throw IllegalStateException otherwise.
                detachPlayerFromParent(videoView);
                // Index 0 puts the video beneath PrepareView's other children, so the thumbnail
                // and controls draw on top of it.
                prepareView.addView(videoView, 0);

                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout playerContainer = (RelativeLayout) currentHolder.findView(R.id.player_container);
                // Rounds the container's outline with a 5dp corner radius.
                playerContainer.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.attachContainer(playerContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {

                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int state) {

                    }

                    // onCompletion reads currentHolder when playback ends, so it shows the play
                    // icon of whichever row holds the player at that moment.
                    @Override
                    public void onCompletion() {
                        ((ImageView) currentHolder.findView(R.id.iv_video)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int state) {

                    }
                });
                MLog.d("devuser", "111 开始播放:" + position);
                videoView.start();
                // Records which adapter position is playing.
                playPosition = position;
            }
        });
    }

    /**
     * Acts only when scrolling settles to idle, so videos do not start and stop during a fling.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            playFirstVideo(recyclerView);
        }

        // 播放第一个完整可见的视频动态
        public final void playFirstVideo(final RecyclerView listView) {
            if (listView == null) {
                return;
            }
            LinearLayoutManager layoutManager = ((LinearLayoutManager) listView.getLayoutManager());
            int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            // Scans only fully visible rows and plays the first video found. Example: if rows 3 to
            // 5 are fully visible and only 4 and 5 are videos, row 4 plays and the loop stops.
            for (int i = firstPos; i <= lastPos; i++) {
                Dynamic dy = presenter.getItem(i);
                if (dy != null && dy.isVideo()) {
                    playVideoItem(listView, dy, i);
                    break;
                }
            }
        }
    };

    /**
     * Does nothing if the list is missing or the row is off-screen.
     */
    @Override
    public void showLikeAnimation(boolean like, int position) {
        if (recyclerView == null) {
            return;
        }

        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        final SVGAImageView svgaImageView = itemView.findViewById(R.id.svga_like);
        final AnsenImageView ivLike = itemView.findViewById(R.id.iv_like);
        AnsenTextView tvLike = itemView.findViewById(R.id.tv_like);
        // The count text comes from the presenter's current item, so the presenter must already
        // hold the updated like count.
        tvLike.setText(presenter.getItem(position).getLike_num());
        ivLike.setSelected(false);
        // The static icon stays hidden and unselected while the animation plays.
        ivLike.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SvgaCallback() {

            @Override
            public void onFinished() {
                ivLike.setVisibility(View.VISIBLE);
                ivLike.setSelected(true);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // One loop, so onFinished fires after a single run and restores the icon in its selected
        // state.
        svgaImageView.setLoops(1);
        svgaImageView.loadAsset("svag_dynamic_like.svga");
    }

    /**
     * Hides the panel and then sends the gift for the profile's user id; userForm must already be
     * set by onAfterCreate.
     */
    @Override
    public void onGiftSent(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        runner.DelayedRunner.send(gift, null, null, userForm.userid);
    }

    @Override
    public void onGiftPanelOpen() {
        giftcallback.GiftCallbackDefaults.onGiftPanelOpen(this);
    }

    /**
     * Closing the panel needs no action here.
     */
    @Override
    public void onGiftPanelClosed() {
    }

    @Override
    public void onGiftSend(Gift gift, String type) {
        giftcallback.GiftCallbackDefaults.onGiftSend(this, gift, type);
    }

    @Override
    public void onGiftPanelRefresh() {
        giftcallback.GiftCallbackDefaults.onGiftPanelRefresh(this);
    }

    @Override
    public BasePresenter getPresenter() {
        // Built once on first request and reused afterwards.
        if (null == presenter) {
            presenter = new UserDynamicPresenter(this);
        }
        return presenter;
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_top_left) {
                finish();

            } else if (id == R.id.rl_accost) {
                presenter.sayHi();

            } else if (id == R.id.ll_bottom_gift) {
                // Calls setFr and reset before each show, so every opening starts from a reset
                // panel.
                if (giftView != null) {
                    giftView.setFr("");
                    giftView.reset();
                    giftView.show();
                }

            } else if (id == R.id.ll_private_message) {
                // Chat opens only once a profile has been received.
                if (userForm != null) {
                    presenter.getChatPresenter().openChat(userForm);
                }

            }
        }
    };

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The screen closes when no UserForm was passed, and the return keeps the steps below from
        // running with a null userForm.
        UserForm param = (UserForm) getParam();
        if (param == null) {
            finish();
            return;
        }
        this.userForm = param;
        // Loads the profile details and the first page of dynamics.
        presenter.loadUser(userForm.userid);
        // A missing or empty nickname gives a blank title.
        setText(R.id.txt_top_center, TextUtils.isEmpty(userForm.getNickName()) ? "" : userForm.getNickName());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        presenter.loadData();
        if (giftView != null) {
            // Binds the gift panel to this profile's user id.
            giftView.init(RuntimeData.getInstance().getContext(), userForm.userid, null, false);
        }
        if (accostView != null) {
            accostView.loadAsset("svga_userdetail_accost_heart.svga");
        }
    }

    /**
     * Branches on the keys created in showMoreMenu and acts on the dynamic field set there. The
     * cancel item's key matches no branch, so choosing it makes no presenter call.
     */
    public QuickReplyAdapter.ItemClickListener menuListener = new QuickReplyAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int i, DialogItem item) {
            if (TextUtils.equals(item.getKey(), "report")) {
                // The user id is turned into a string by concatenation before it is passed on.
                presenter.reportDynamic(dynamic.getId(), dynamic.getUser().getId() + "");

            } else if (TextUtils.equals(item.getKey(), "change_black")) {
                presenter.toggleBlack(dynamic.getUser());

            } else if (TextUtils.equals(item.getKey(), "change_follow")) {
                presenter.toggleFollow(dynamic.getUser());

            } else if (TextUtils.equals(item.getKey(), "look_person_info")) {
                presenter.getChatPresenter().showUserInfo(dynamic.getUser().getId());

            }
        }
    };

    /**
     * Item whose more menu was opened last; menuListener reads it when an option is chosen.
     */
    public Dynamic dynamic;
    @Override
    public void showMoreMenu(Dynamic mdynamic) {
        this.dynamic = mdynamic;
        List<DialogItem> menuItems = new ArrayList<>();
        // The label follows the current state: cancel_follow while following, follow otherwise.
        // The block label below works the same way.
        menuItems.add(new DialogItem(getString(mdynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        menuItems.add(new DialogItem(getString(R.string.report), "report", -1));
        menuItems.add(new DialogItem(getString(mdynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        menuItems.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        QuickReplyAdapter dialog = new QuickReplyAdapter(getActivity(),
                menuItems);
        dialog.setOnItemClickListener(menuListener);
        dialog.show();
    }

    @Override
    public void onCreateContent() {
        int layoutId = R.layout.widget_user_dynamic_hy;
        // Loaded before the parent's content setup and the lookups below, so findViewById finds
        // the views.
        loadLayout(layoutId);
        super.onCreateContent();
        giftView = (GiftView) findViewById(R.id.giftview);
        // This widget receives the gift panel callbacks, the GiftAnimController methods above.
        giftView.setCallback(this);
        accostView = (SVGAImageView) findViewById(R.id.svga_accost);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Registered here and unregistered in onDestroy; these two calls must stay paired.
        EventBus.getDefault().register(this);
        imagePresenter = new ImageLoader();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    /**
     * A negative position redraws the whole list, while any other value redraws just that row. For
     * example, -1 refreshes everything, and 3 refreshes only row 3.
     */
    @Override
    public void onDataChanged(boolean hasNoData, int position) {
        requestDataFinish(presenter.getPageData().isLastPaged());
        setVisibility(R.id.rl_empty, hasNoData);
        if (dynamicAdapter == null) {
            return;
        }
        if (position < 0) {
            dynamicAdapter.notifyDataSetChanged();
        } else {
            dynamicAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dynamicAdapter != null) {
            // Stops playback only if a video is running when the screen pauses.
            if (dynamicAdapter.isVideoPlaying()) {
                dynamicAdapter.stopVideo();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dynamicAdapter != null) {
            dynamicAdapter.release();
        }
        if (giftView != null) {
            giftView.release();
        }
        // Nulling giftView makes later null checks skip it after release.
        giftView = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every Integer posted on the default EventBus while registered, but only the value
     * 18 is acted on.
     */
    @Subscribe
    public void onEventMainThread(Integer ticket) {
        if (ticket == 18) {
            // 收到事件18时重置缓存并刷新列表
            if (dynamicAdapter != null) {
                presenter.resetCache();
                dynamicAdapter.notifyDataSetChanged();
            }
        }
    }
}
