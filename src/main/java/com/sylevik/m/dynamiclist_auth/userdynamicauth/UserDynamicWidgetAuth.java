/*
 * A page widget that shows one user's dynamic posts, with pull-to-refresh, paging, inline video
 * playback, like animations and a gift panel. onCreateContent loads the layout, finds the gift and
 * refresh views and registers on EventBus. onAfterCreate reads the UserForm parameter, gives the
 * user id to the presenter and starts the first refresh. addViewAction then wires the refresh,
 * scroll and click listeners. The presenter reports back through onDataLoaded and
 * showLikeAnimation. Whenever scrolling stops, the single shared videoView moves into the first
 * fully visible video row, which is remembered in mHolder and playPosition.
 */
package com.sylevik.m.dynamiclist_auth.userdynamicauth;

import app.adapter.BaseViewHolder;

import userdynamic.DynamicDataSource;
import userdynamic.TopicSquareAdapter;
import userdynamic.UserDynamicPresenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.sylevik.m.dynamiclist_auth.R;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.view.RoundOutlineProvider;

import dialog.DialogItem;
import runner.DelayedRunner;
import dynamic.TopicPushRequest;

import listener.NormalClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import svga.SvgaCallback;

public class UserDynamicWidgetAuth extends RecyclerViewVideoWidgetHY implements TopicSquareAdapter, GiftView.GiftCallback {

    /**
     * Created lazily by getPresenter. onAfterCreate, the listeners and the callbacks use this
     * field directly with no null check.
     */
    public UserDynamicPresenter presenter;

    public DynamicDataSource adapter;

    public UserForm userForm;

    public GiftView giftView;

    public SVGAImageView svgaAccost;

    /**
     * Holder of the row that currently hosts the shared player. playVideoAt uses it to show that
     * row's thumbnail again before moving the player to another row.
     */
    public BaseViewHolder mHolder;

    /**
     * Post that the options-dialog listener acts on. It must be set before a dialog item is
     * clicked, because the listener dereferences it with no null check.
     */
    public Dynamic dynamic;


    public UserDynamicWidgetAuth(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDynamicWidgetAuth(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserDynamicWidgetAuth(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setupLayout() {
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyItemChanged calls in onDataLoaded rebind a row without
        // a change animation.
        recyclerView.setItemAnimator(null);
        // A span count of 1 makes the grid a single column. The spacing passed below is converted
        // from dp to pixels by Util.dip2px.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicDataSource(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0, 0));
    }

    /**
     * Returns quietly unless the post is a video whose row is laid out and carries a
     * BaseViewHolder in its tag. The swap is posted to the list's message queue, so it runs after
     * the current layout or scroll callback has finished. Example: positions 2 to 4 are fully
     * visible and 3 is a video, so this runs with position 3 and playPosition becomes 3.
     */
    public final void playVideoAt(RecyclerView listView, Dynamic dynamic, final int position) {
        if (dynamic == null || !dynamic.isVideo()) return;
        View itemView = listView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;
        // The adapter is expected to store the holder in the item view's tag; an untagged row
        // never plays.
        final BaseViewHolder viewHolder = (BaseViewHolder) itemView.getTag();
        if (viewHolder == null) return;
        listView.post(new Runnable() {
            @Override
            public void run() {
                //释放之前的视频
                releasePlayer();
                // 恢复控制器
                if (mHolder != null) {
                    // Shows the previous row's thumbnail again so that row looks idle once its
                    // player is gone.
                    PrepareView mImagePlayView = (PrepareView) mHolder.findView(R.id.prepare_view);
                    if (mImagePlayView != null) {
                        mImagePlayView.getThumbView().setVisibility(VISIBLE);
                    }
                }
                mHolder = viewHolder;
                // mHolder was just set to viewHolder, which was checked non-null before posting,
                // so this branch always runs.
                if (mHolder != null) {
                    //隐藏控制器
                    mHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView mPrepareView = (PrepareView) mHolder.findView(R.id.prepare_view);
                    mPrepareView.getThumbView().setVisibility(View.VISIBLE);
                }
                //设置播放地址
                videoView.setUrl(dynamic.getVideoForm().url);
                //添加控制器
                PrepareView mPrepareView = (PrepareView) mHolder.findView(R.id.prepare_view);
                // Clipping keeps the video inside the PrepareView's outline.
                mPrepareView.setClipToOutline(true);
                videoController.addControlComponent(mPrepareView, true);

                //把视频添加到Item中
                detachPlayerFromParent(videoView);
                // The player is detached from its old parent first, because a view can have only
                // one parent. Inserting it at index 0 draws it beneath the thumbnail and the other
                // controller children.
                mPrepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                ViewGroup mVideoContainer = (ViewGroup) mHolder.findView(R.id.player_container);
                // Gives the container rounded corners with a 5dp radius, converted to pixels.
                mVideoContainer.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.attachContainer(mVideoContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.StateChangedCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int state) {

                    }

                    // Completion is the only state reacted to: it shows the row's play icon again.
                    @Override
                    public void onCompletion() {
                        ((ImageView) mHolder.findView(R.id.iv_video)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int state) {

                    }
                });
                MLog.d("ansen", "111 开始播放:" + position);
                //开始播放
                videoView.start();
                // Records which adapter position now owns the player.
                playPosition = position;
            }
        });
    }

    /**
     * Creates the presenter on first call and returns the same instance on every later call.
     */
    @Override
    public BasePresenter getPresenter() {
        if(this.presenter == null)
            this.presenter=new UserDynamicPresenter(this);
        return this.presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The parameter must be a TopicPushRequest or null; any other type throws
        // ClassCastException at this cast. A null parameter closes the widget before any presenter
        // call.
        TopicPushRequest topicPushRequest = (TopicPushRequest) getParam();
        UserForm form=topicPushRequest;
        if(form==null){
            finish();
            return;
        }
        userForm = form;
        this.presenter.setUserId(form.userid);
        // A missing nickname shows as an empty title.
        setText(R.id.txt_top_center, TextUtils.isEmpty(userForm.getNickName())?"":userForm.getNickName());
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        this.presenter.refresh();
        if(this.giftView!=null)
            this.giftView.init(RuntimeData.getInstance().getContext(), userForm.userid, null,false);

        if(this.svgaAccost!=null){
            this.svgaAccost.play("svga_userdetail_accost_heart.svga");
        }
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded before the findViewById calls below, or they find nothing.
        loadLayout(R.layout.widget_user_dynamic_hy_auth);
        super.onCreateContent();
        this.giftView = this.findViewById(R.id.giftview);
        this.giftView.setCallback(this);
        this.svgaAccost = this.findViewById(R.id.svga_accost);
        smartRefreshLayout=findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Registration is paired with unregister in onDestroy, so each created widget must also be
        // destroyed.
        EventBus.getDefault().register(this);
        imagePresenter = new ImageLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's resources. The gift view is then destroyed and dropped so that
        // later callbacks skip it.
        if(this.adapter!=null)
            this.adapter.release();
        if(giftView!=null)
            giftView.destroy();
        giftView=null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer wxRefreshTag){
        // Only the Integer 18 reacts: the presenter updates its data, then every row is rebound.
        // Any other Integer posted on the bus is ignored.
        if(wxRefreshTag==18&& this.adapter!=null){
            presenter.updateData();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        this.presenter.loadMore();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(adapter!=null&&adapter.isPlaying()){
            adapter.pause();
        }
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        this.presenter.refresh();
    }

    @Override
    public void onDataLoaded(boolean isDelete, int position) {
        // Tells the refresh layout to stop its spinner and whether the last page was reached. The
        // empty view is shown when isDelete is true.
        requestDataFinish(this.presenter.getListProtocol().isLastPaged());
        this.setVisibility(R.id.rl_empty, isDelete);
        if(this.adapter==null)
            return;
        // A negative position rebinds the whole list; for example, position 5 rebinds only row 5.
        if(position<0)
            this.adapter.notifyDataSetChanged();
        else
            this.adapter.notifyItemChanged(position);

    }

    @Override
    public void addViewAction() {
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // The scroll listener starts playback whenever scrolling comes to rest.
        recyclerView.addOnScrollListener(scrollListener);

        setViewOnClick(R.id.iv_top_left, clickListener);
        setViewOnClick(R.id.tv_private_message, clickListener);
        setViewOnClick(R.id.ll_bottom_gift, clickListener);
    }



    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Checking only the idle state avoids swapping players on every scroll frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo(recyclerView);
            }
        }

        // Plays the first fully visible video item
        public final void playVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Only completely visible rows count. The break stops the loop at the first video row,
            // so at most one video starts per idle event.
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                if (dynamic != null) {
                    if (dynamic.isVideo()) {
                        playVideoAt(recyclerView, dynamic, i);
                        break;
                    }
                }
            }
        }
    };

    /**
     * The back icon closes the widget. The gift bar clears the panel's from value, refreshes it
     * and shows it. Private message opens a chat only once userForm has been set.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_top_left) {
                finish();
            } else if (id == R.id.ll_bottom_gift) {
                if (giftView != null) {
                    giftView.setFr("");
                    giftView.refresh();
                    giftView.show();
                }
            }else if (id == R.id.tv_private_message) {
                if (userForm != null) {
                    presenter.getAppController().startChat(userForm);
                }
            }
        }
    };

    @Override
    public void showLikeAnimation(boolean isPraise, final int position) {
        if(recyclerView!=null){
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if(view!=null){
                SVGAImageView svg = view.findViewById(R.id.svga_like);
                AnsenImageView likeIcon = view.findViewById(R.id.iv_like);
                AnsenTextView likeTxt=view.findViewById(R.id.tv_like);
                likeTxt.setText(presenter.getDynamic(position).getLike_num());
                likeIcon.setSelected(false);
                // The static icon is hidden while the SVGA animation plays once. onFinished then
                // shows it again in the selected state.
                likeIcon.setVisibility(View.INVISIBLE);
                svg.setCallback(new SvgaCallback(){

                    @Override
                    public void onFinished() {
                        likeIcon.setVisibility(View.VISIBLE);
                        likeIcon.setSelected(true);
                    }

                    @Override
                    public void onRepeat() {

                    }

                    @Override
                    public void onStep(int i, double v) {

                    }

                    @Override
                    public void onPause() {

                    }

                });
                svg.setLoops(1);
                svg.play("svag_dynamic_like.svga");
            }
        }
    }

    @Override
    public void onGiftSent(Gift gift) {
        if(giftView!=null)
            giftView.setVisibility(View.GONE);
        DelayedRunner.schedule(gift,null,null,userForm.userid);
    }

    // Actions of the dynamic's options dialog
    private QuickReplyAdapter.OnItemClickListener listener = new QuickReplyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, DialogItem dialogItem) {
            if (TextUtils.equals(dialogItem.getKey(), "report")) {
                presenter.report(dynamic.getId(), dynamic.getUser().getId() + "");
            } else if (TextUtils.equals(dialogItem.getKey(), "change_black")) {
                presenter.changeBlack(dynamic.getUser());
            } else if (TextUtils.equals(dialogItem.getKey(), "change_follow")) {
                presenter.changeFollow(dynamic.getUser());
            } else if (TextUtils.equals(dialogItem.getKey(), "look_person_info")) {
                presenter.getAppController().showUserDetail(dynamic.getUser().getId());
            }
        }
    };
}
