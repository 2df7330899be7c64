/*
 * Shows one topic's page: a collapsing header with topic details above a refreshable list of
 * posts, loaded page by page through SquarePresenter by topic id. onCreateContent reads the
 * TopicSquare passed as the page parameter and closes the page if there is none. It then binds the
 * views and connects the list to SquareAdapter. The presenter answers through showTopicSquare,
 * onDataChanged and the animation methods. Data reloads on resume unless a cached "from_album_pre"
 * Boolean is present, and also on pull-to-refresh and load-more. getPresenter creates both the
 * presenter and the image loader, and the adapter receives whatever the presenter field holds when
 * onCreateContent runs.
 */
package com.sylevik.topic_square;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiLocator;

import app.image.BasePresenter;
import app.image.ImageLoader;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.braletia.shape.AnsenView;
import com.app.activity.BaseWidget;
import com.sylevik.m.dynamiclist.R;
import com.app.dialog.QuickReplyAdapter;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TopicSquare;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import topicsquare.SquareAdapter;
import topicsquare.SquareContract;
import topicsquare.SquarePresenter;

import java.util.ArrayList;
import java.util.List;

import dialog.DialogItem;

import svga.SvgaCallback;

import listener.NormalClickListener;

import statusbar.StatusBarHelper2;

import dynamic.TopicPushRequest;

/**
    话题广场
 */
public class TopicSquareDetailsWidget  extends BaseWidget implements SquareContract {

    /**
     * Decided afresh on each onResume and always set back to true at its end.
     */
    public boolean shouldRefresh = true;
    public View titleBar, titleTopBar;
    public ImageLoader imageLoader;
    public ImageView titleBackButton;
    public TextView titlePersonNum;
    public RecyclerView recyclerView;
    public SquarePresenter presenter;
    public SquareAdapter adapter;
    public ImageView avatar, pushTopicButton;
    public AnsenImageView topicBg;
    public TextView titleName, topicContent;
    public AppBarLayout appBarLayout;
    public ConstraintLayout enterSquareLayout;
    public ImageView secondBackButton;
    public AnsenView bgView;
    /**
     * The post whose more-options dialog was opened last. moreDialogListener acts on this post.
     */
    public Dynamic dynamic;
    public TopicSquare topicSquare;

    public TopicSquareDetailsWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicSquareDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicSquareDetailsWidget(Context context) {
        super(context);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_topic_square_kiwi);
        try {
            // Any exception here, including a ClassCastException when the parameter is not a
            // TopicSquare, is swallowed and leaves topicSquare null.
            topicSquare = (TopicSquare) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a topic there is no id to load, so the page closes. The return skips all view
        // binding.
        if (topicSquare == null){
            finish();
            return;
        }
        smartRefreshLayout = findViewById(R.id.topic_refresh_layout);
        smartRefreshLayout.setEnableLoadMore(true);
        titleTopBar = findViewById(R.id.rl_title_top);
        topicBg = findViewById(R.id.topic_bg); // 话题图片背景
        bgView = findViewById(R.id.view_topic_bg); // 默认渐变色背景
        titleBar = findViewById(R.id.rl_title);
        titleBackButton = findViewById(R.id.iv_title_back);
        secondBackButton = findViewById(R.id.iv_second_back);
        avatar = findViewById(R.id.iv_avatar);
        titleName = findViewById(R.id.tv_title_name);
        titlePersonNum = findViewById(R.id.title_person_num);
        enterSquareLayout = findViewById(R.id.cl_enter_square);
        topicContent = findViewById(R.id.tv_topic_content);
        pushTopicButton = findViewById(R.id.push_the_topic);
        appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(offsetListener);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // With no item animator, notifyItemChanged updates a row without the default change
        // animation.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SquareAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0f), 0,
                0));
        StatusBarHelper2.getInstance().setTopPadding(getActivity(),titleTopBar);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(titleBackButton, clickListener);
        setViewOnClick(enterSquareLayout, clickListener);
        setViewOnClick(secondBackButton, clickListener);
        setViewOnClick(pushTopicButton, clickListener);
    }

    public final AppBarLayout.OnOffsetChangedListener offsetListener =
            new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Fraction of the header scrolled away. With verticalOffset -400 and a total
                    // scroll range of 500, this gives 0.8.
                    float offset = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                    // The compact title bar appears only below -305 px. At -306 it shows with the
                    // fraction as its alpha, and at -305 or above it is hidden.
                    if (verticalOffset < -(254 + 51)) {
                        setVisibility(titleBar, View.VISIBLE);
                        titleBar.setAlpha(offset);
                        findViewById(R.id.tv_nick_name).setAlpha(offset);
                        findViewById(R.id.iv_second_back).setAlpha(offset);
                    } else {
                        setVisibility(titleBar, View.GONE);
                    }
                }
            };

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        refreshAfterDelay();
    }

    public void refreshAfterDelay() {
        // Runs onDelayedRefresh 300 ms later on this view's message queue.
        postDelayed(()->onDelayedRefresh(),300);
    }

    private void onDelayedRefresh() {

    }

    public void scrollToTop() {
        // The post list is read before recyclerView is checked, so the presenter and its list must
        // already exist.
        int itemCount = presenter.getDynamicList().size();
        if (recyclerView != null) {
            if (itemCount > 0) {
                // The header is reset only when the list has items and the app bar uses
                // AppBarLayout.Behavior. An offset of 0 expands the header fully.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                if (behavior instanceof AppBarLayout.Behavior) {
                    AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                    recyclerView.scrollToPosition(0);
                    // The header is expanded again, so the compact title bar is hidden to match
                    // the offset listener's rule.
                    if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                        titleBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Object obj = ApiLocator.getAppFacade().readCachedValue("from_album_pre", true);
        // Any Boolean counts, including false, so only an absent or non-Boolean cached value leads
        // to a refresh.
        if (obj instanceof Boolean) {
            shouldRefresh = false;
        } else {
            shouldRefresh = true;
        }
        if (shouldRefresh) {
            presenter.refreshData(topicSquare.getId());
        }
        // Reset so the next resume refreshes unless the cached flag is present again.
        shouldRefresh = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // A pull-down reloads this topic's posts through the presenter.
        presenter.refreshData(topicSquare.getId());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // Pulling up asks the presenter for the next page of this topic's posts.
        presenter.loadMoreData(topicSquare.getId());
    }

    public final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Both back buttons close the page.
            if (v.getId() == R.id.iv_title_back || v.getId() == R.id.iv_second_back){
                finish();
            }else if (v.getId() == R.id.cl_enter_square) {
                // Opens the square and then closes this page, so it is not left behind the square.
                presenter.getRouter().enterSquare();
                finish();
            }else if (v.getId() == R.id.push_the_topic)
            {
                // The request carries only the current topic's id and name.
                TopicPushRequest topicP=new TopicPushRequest();
                topicP.setId(topicSquare.getId());
                topicP.setName(topicSquare.getName());
                presenter.getRouter().pushTopic(topicP);
            }
        }
    };

    @Override
    public void onRefresh() {
        // Calling this with no argument scrolls to the top, then starts the layout's automatic
        // pull-down, which ends in the refresh callback.
        if (smartRefreshLayout != null) {
            scrollToTop();
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void requestDataFinish(boolean isNoMoreData) {
        // Both the pull-down and the load-more states end here. When there is no more data, the
        // footer shows that no more data is available.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            if (isNoMoreData) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onDataChanged(boolean isEmpty, int index) {
        // The page model's last-page flag decides whether further loading is disabled.
        requestDataFinish(presenter.getPageModel().isLastPaged());
        setVisibility(R.id.rl_empty, isEmpty);
        if (adapter == null) {
            return;
        }
        // Index -1 or -2 redraws the whole list, and any other index redraws only that row.
        if (index == -1 || index == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void showTopicSquare(TopicSquare topicSquare) {
        if (topicSquare == null) {
            return;
        }

        // Each header field is applied only when non-empty. An empty avatar URL leaves the
        // previous image in place.
        if (!TextUtils.isEmpty(topicSquare.getImage())) {
            imageLoader.loadImageFromUrl(topicSquare.getImage(), avatar);
        }

        if (!TextUtils.isEmpty(topicSquare.getName())) {
            String topicName = topicSquare.getName();
            // The name goes into both the full header and the compact title bar that fades in on
            // scroll.
            setText(titleName, topicName);
            setText((TextView) findViewById(R.id.tv_nick_name), topicName);
        }

        if (!TextUtils.isEmpty(topicSquare.getDescribe())) {
            setText(topicContent, topicSquare.getDescribe());
            setVisibility(topicContent, View.VISIBLE);
        } else {
            setVisibility(topicContent, View.GONE);
        }

        if (!TextUtils.isEmpty(topicSquare.getSub_title())) {
            setText(titlePersonNum, topicSquare.getSub_title());
            setVisibility(titlePersonNum, View.VISIBLE);
        } else {
            setVisibility(titlePersonNum, View.GONE);
        }

        // The join-talk button's visibility follows the topic's flag.
        setVisibility(pushTopicButton, topicSquare.isIs_show_join_talk());

        // Background priority: bg_url first, then bg_image, then a gradient when both colors are
        // set. If none is present, the background is left unchanged.
        if (topicBg != null && !TextUtils.isEmpty(topicSquare.getBg_url())) {
            imageLoader.loadImageFromUrl(topicSquare.getBg_url(), topicBg);
        } else if (topicBg != null && !TextUtils.isEmpty(topicSquare.getBg_image())) {
            imageLoader.loadImageFromUrl(topicSquare.getBg_image(), topicBg);
        } else if (bgView != null && !TextUtils.isEmpty(topicSquare.getStart_bg_color())
                && !TextUtils.isEmpty(topicSquare.getEnd_bg_color())) {
            // Color.parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for an unknown format.
            bgView.setStartColor(Color.parseColor(topicSquare.getStart_bg_color()));
            bgView.setEndColor(Color.parseColor(topicSquare.getEnd_bg_color()));
            bgView.uZ0();
        }
    }

    @Override
    public void showAccostAnimation(boolean anim, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        // findViewByPosition returns null for rows not currently laid out, so off-screen posts get
        // no animation.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        SVGAImageView view = itemView.findViewById(R.id.svga_accost);

        AnsenTextView accostBtn = itemView.findViewById(R.id.iv_svga_container);
        if (accostBtn == null) {
            MLog.d("jdoe", "svgaContainer=="+"null");
            return;
        }
        // The accost button stays deselected while the animation plays and is selected again when
        // it finishes.
        accostBtn.setSelected(false);
        view.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                accostBtn.setSelected(true);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // The animation plays once, so onFinished runs after a single pass.
        view.setLoops(1);
        view.setAsset("svag_dynamic_accost.svga");
    }

    @Override
    public void showLikeAnimation(boolean anim, int position) {
        if (recyclerView == null) {
            return;
        }
        // Unlike the accost version, this call does not check for a null layout manager.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        SVGAImageView view = itemView.findViewById(R.id.svga_like);

        AnsenImageView likeBtn = itemView.findViewById(R.id.iv_like);
        AnsenTextView likeNumText = itemView.findViewById(R.id.tv_like);
        // The like count is updated from the presenter's current data for this position before the
        // animation starts.
        setText(likeNumText, presenter.getDynamicAt(position).getLike_num());
        setSelected(likeBtn, false);
        // The like icon is hidden while the animation plays, then shown and selected in
        // onFinished.
        setVisibility(likeBtn, View.INVISIBLE);
        view.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                setVisibility(likeBtn, View.VISIBLE);
                setSelected(likeBtn, true);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        view.setLoops(1);
        view.setAsset("svag_dynamic_like.svga");
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SquarePresenter(this);
        }
        // The image loader is created alongside the presenter, and showTopicSquare uses it without
        // a null check.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void showMoreDialog(Dynamic dynamic) {
        // Stored so the dialog listener knows which post and author to act on.
        this.dynamic = dynamic;
        List<DialogItem> list = new ArrayList<>();
        // Labels toggle on the author's current follow and block state. Each item's tag names the
        // action for the listener.
        list.add(new DialogItem(getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow),
                "change_follow", -1));
        list.add(new DialogItem(getString(R.string.report), "report", -1));
        list.add(new DialogItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black),
                "change_black", -1));
        // The tag "cancle" matches no branch in moreDialogListener, so choosing it makes no
        // presenter call.
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        QuickReplyAdapter dialog = new QuickReplyAdapter(getActivity(), list);
        dialog.setOnItemClickListener(moreDialogListener);
        dialog.show();
    }

    public QuickReplyAdapter.OnItemClickListener moreDialogListener = new QuickReplyAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getTag(), "report")) {
                // The author id is turned into a String by concatenating it with an empty string.
                presenter.reportDynamic(dynamic.getId(), dynamic.getUser().getId() + "");
            } else if (TextUtils.equals(item.getTag(), "change_black")) {
                presenter.changeBlack(dynamic.getUser());
            } else if (TextUtils.equals(item.getTag(), "change_follow")) {
                presenter.changeFollow(dynamic.getUser());
            } else if (TextUtils.equals(item.getTag(), "look_person_info")) {
                presenter.getRouter().lookPersonInfo(dynamic.getUser().getId());
            }
        }
    };

}
