/*
 * Hosts a swipeable pager of tab fragments, a horizontal top menu, a vertically auto-advancing
 * news list and several icons (red packet, birthday cake, rank diamond, newbie task guide), all
 * driven by one YuanFenPresenter. onCreateContent binds views and registers with EventBus,
 * onAfterCreate wires the news list, and onFirstLoad asks the presenter to load config, tabs and
 * user. The view callbacks showUserList, showMenus, reInitFragments and clearMenus then build the
 * pager, top menu and news carousel. Pull-to-refresh is routed to whichever tab page is current.
 * Speed matching (voice/video) and the throw-ball game go through permission checks and confirm
 * dialogs before reaching the presenter.
 */
package com.sylevik.yuanfen;

import refreshview.FragmentView;

import app.adapter.BaseViewHolder;
import app.adapter.DynamicPagerAdapter;

import filter.FilterDialog;

import square.SquareDialogListener;
import app.yuanfen.square.SquareTopMenuAdapter;
import app.yuanfen.square.SquareTopMenuView;
import square.YuanFenPresenter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.activity.CoreActivity;
import com.app.dialog.ConfirmDialog2;
import com.app.dialog.DialogCallbackHelper;
import com.app.model.CustomerCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.TipPopup;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.SpaceItemDecorationK;
import com.app.util.AppBarStateChangeListener;
import com.app.views.guideview.GuideBuilder;
import com.app.views.guideview.GuideStyle;
import com.app.views.guideview.GuideView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sylevik.nearby.HYNearbyFragment;
import com.sylevik.night.HYNightFragment;
import com.sylevik.recommend.HYRecommendFragment;
import com.sylevik.yuanfen.tvnews.TvScrollViewHY;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.youth.banner.Banner;

import app.image.BasePresenter;
import app.image.ImageLoader;

import app.api.ApiLocator;
import api.RouterProvider;

import app.popup.FastDialog;

import callback.PopupCallback;

import java.util.List;

import k.i.w.i.m.positiveenergy.PositiveEnergyFragmentKiwi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import listener.NormalClickListener;

import delay.DelayedRunner;
import ui.SvgaLoader;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import session.UserSession;

import guide.GuideComponent;

import news.TopicSquareAdapter;

import executor.AppExecutors;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Yuanfen tab fragment.
 * Shows ViewPager with tab menus, top menu list, TV news scroller, red packet icon, task guide, etc.
 */
public class YuanFenTabFragmentHY extends BaseFragment implements SquareTopMenuView, FragmentView {

    /**
     * Created on the first getPresenter call; almost every method below dereferences it without a
     * null check, so it must exist before any view callback or lifecycle hook here runs.
     */
    public YuanFenPresenter chatPresenter;
    /**
     * Listener for the dialog built in showMatchResult, where the dialog content is the name
     * argument; that content string selects the action on confirm, and any content other than the
     * three known values does nothing.
     */
    public ConfirmDialog2.ConfirmDialogListener p2pDialogListener = new ConfirmDialog2.ConfirmDialogListener() {
        @Override
        public void onConfirm(String content) {
            if (TextUtils.equals(content, "close_throw_ball")) {
                chatPresenter.hideIntimacySvga(chatPresenter.getSpeedMode());
            } else if (TextUtils.equals(content, "close_video_speed")) {
                chatPresenter.closeSpeedMode("video");
            } else if (TextUtils.equals(content, "close_voice_speed")) {
                chatPresenter.closeSpeedMode("voice");
            }
        }

        @Override
        public void onInputChanged(String text, String typeName) {
        }

        @Override
        public void onDismissed(String content) {
        }
    };
    /**
     * Set when initTabs builds the default pages or reInitFragments creates a new plain nearby
     * page; onRefresh uses it when tabMenus is null.
     */
    public HYNearbyFragment nearbyFragment;
    /**
     * Set in the same places as nearbyFragment, but only for the plain recommend page, never for
     * the auth variant.
     */
    public HYRecommendFragment recommendFragment;
    /**
     * Only assigned when reInitFragments creates a new page for an "arthury" menu.
     */
    public PositiveEnergyFragmentKiwi positiveEnergyFragment;
    public ImageLoader imageLoader;
    public Banner bannerLayout;
    public View titleLayout;
    public View taskGuideView;
    public SVGAImageView redPacketIcon;                // SVGA插画
    public ImageView nightChatBg;
    public SVGAImageView nightChatSvga;
    public TextView taskMoneyText;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SmartRefreshLayout refreshLayout;
    /**
     * Makes a null user list build the default recommend/nearby pages once; later null lists are
     * ignored.
     */
    public boolean emptyShown = false;
    /**
     * Raised by onRefresh and consumed by onFinishRefresh, so only the first finish after a pull
     * posts finishRefresh(0).
     */
    public boolean firstRefresh = true;
    /**
     * Created once in initTabs; once non-null, later initTabs calls return early and tab changes
     * go through reInitFragments instead.
     */
    public DynamicPagerAdapter chatAdapter;
    public ImageView topBgView;
    public RelativeLayout slidingTabContainer;
    public RecyclerView topMenuList;
    public SquareTopMenuAdapter squareMenuAdapter;
    public ImageView birthdayCakeView;
    public ImageView rankDiamondView;
    public AppBarLayout appBarLayout;
    /**
     * Last non-empty tab list given to reInitFragments; its order matches the tab positions that
     * onRefresh indexes with getCurrentTab.
     */
    public List<TabMenu> tabMenus;
    /**
     * True until the first clearMenus call starts the news carousel; afterwards clearMenus only
     * resumes a stopped scroller.
     */
    public boolean needsInit = true;

    public TvScrollViewHY newsScrollView = null;
    public TvScrollViewHY.SmoothScrollLayoutManager scrollLayoutManager = null;
    public TopicSquareAdapter topMenuAdapter = null;
    /**
     * One click listener shared by many views and dispatched on view id, so a new clickable view
     * needs a branch here and a setViewClickListener or setOnClickListener call elsewhere.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_top_menu) {
                // Top menu items carry their TabMenu as the view tag; an item without one is
                // ignored.
                Object tag = v.getTag();
                if (tag instanceof TabMenu) {
                    TabMenu menu = (TabMenu) tag;
                    openMenu(menu);
                }
            } else if (v.getId() == R.id.svga_redpacket_guide) {
                // 记录红包引导的点击时间
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + chatPresenter.getUser().getId(), System.currentTimeMillis());
                // The stored key appends the user id, so each account keeps its own last-click
                // time for the red packet guide.
                chatPresenter.getRouter().openUrl("url://m/tasks?refresh=1");
            } else if (v.getId() == R.id.cl_task_guide) {
                NewbieTaskGuide guide = chatPresenter.getUser().getNewbie_task_guide();
                // The guide link is followed only when the user still has a guide and its URL is
                // non-empty.
                if (guide != null && !TextUtils.isEmpty(guide.getClient_url())) {
                    chatPresenter.getAppController().getRouter().openUrl(guide.getClient_url());
                }
            } else if (v.getId() == R.id.iv_filtrate) {
                FilterDialog dialog = new FilterDialog(getContext(), squareDialogListener);
                dialog.show();
            } else if (v.getId() == R.id.iv_cake) {
                // BirthdayDialog needs a context, so a detached fragment does nothing.
                if (getContext() == null) {
                    return;
                }
                final BirthdayDialog dialog = new BirthdayDialog(getContext());
                dialog.show();
            } else if (v.getId() == R.id.iv_rank_diamond && chatPresenter.getClientConfig() != null) {
                chatPresenter.getAppController().getRouter().openUrl(chatPresenter.getClientConfig().getRank_client_url());
            }
        }
    };

    /**
     * Used for the mode-switch dialog in checkAudioPermission, which is built with the requested
     * mode as its third argument; confirming hands that content string to the presenter's
     * confirmSpeedMode.
     */
    public ConfirmDialog2.ConfirmDialogListener speedDialogListener = new ConfirmDialog2.ConfirmDialogListener() {

        @Override
        public void onConfirm(String text) {
            chatPresenter.confirmSpeedMode(text);
        }

        @Override
        public void onInputChanged(String text, String typeName) {

        }

        @Override
        public void onDismissed(String content) {
            DialogCallbackHelper.onDismissed(this, content);
        }
    };

    /**
     * Drives the news carousel: when an item starts, its background SVGA loads and a countdown of
     * the item's seconds runs before moving on; when an item stops, its SVGA memory and timer are
     * released.
     */
    public TvScrollViewHY.ScrollCallBack scrollCallBack = new TvScrollViewHY.ScrollCallBack() {
        @Override
        public void onScrollStopped(RecyclerView recyclerView, int position) {
            // Positions outside the presenter's television list, such as -1 or one past the end,
            // are ignored.
            if (position < 0 || position >= chatPresenter.getTelevisions().size()) {
                return;
            }
            // The item may not be laid out any more, in which case there is nothing to release.
            View view = scrollLayoutManager.findViewByPosition(position);
            if (view == null) {
                return;
            }
            SVGAImageView svga = view.findViewById(R.id.iv_news_svga);
            if (svga != null) {//回收SVGA内存
                // Stopping with clear plus a null drawable drops the decoded frames, not just the
                // playback.
                svga.stopAnimation(true);
                svga.setImageDrawable(null);
            }
            // The timer is stored on the item view by onScrollStarted; cancelling it keeps an item
            // that has scrolled away from later calling next().
            CountDownTimer timer = (CountDownTimer) view.getTag(R.id.yuanfen_tv_counter);
            if (timer != null) {
                timer.cancel();
            }
        }

        @Override
        public void onScrollStarted(RecyclerView recyclerView, final int position) {
            if (position < 0 || position >= chatPresenter.getTelevisions().size()) {
                return;
            }
            final Televisions data = chatPresenter.getTelevision(position);
            View view = null;
            // Any exception from the layout manager is treated the same as a missing view.
            try {
                view = scrollLayoutManager.findViewByPosition(position);
            } catch (Exception e) {
            }
            if (view == null) {
                return;
            }
            BaseViewHolder holder = (BaseViewHolder) newsScrollView.getChildViewHolder(view);
            // The data check comes after the holder lookup but before any child view is touched,
            // so a null item leaves the row untouched.
            if (data == null) {
                return;
            }
            final AnsenTextView tvGoTv = (AnsenTextView) holder.findView(R.id.tv_go_tv);
            final AnsenTextView tvLock = (AnsenTextView) holder.findView(R.id.tv_lock);
            final View llLock = holder.findView(R.id.ll_lock);

            SVGAImageView svga = (SVGAImageView) holder.findView(R.id.iv_news_svga);
            loadNewsSvga(svga, data);
            // A recycled view may still carry the previous item's timer; without cancelling it,
            // two timers could both advance the list.
            CountDownTimer timer = (CountDownTimer) view.getTag(R.id.yuanfen_tv_counter);
            if (timer != null) {
                timer.cancel();
            }
            // With getSeconds() = 5 this counts 5000 ms in 1000 ms steps, after which onFinish
            // either stops or advances the list.
            timer = new CountDownTimer(data.getSeconds() * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (tvLock != null) {
                        // The +1 rounds the remaining time up: about 4999 ms left shows 5s and 999
                        // ms left shows 1s, so the label never reads 0s.
                        tvLock.setText(String.format("锁屏中%ds", millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    // The last item stops the scroller and, if the lock row is showing, swaps it
                    // for the go button; any other item advances to the next one.
                    cancel();
                    if (position == chatPresenter.getTelevisions().size() - 1) {
                        newsScrollView.setStoped(true);
                        if (llLock != null && tvGoTv != null && llLock.getVisibility() == View.VISIBLE) {
                            llLock.setVisibility(View.INVISIBLE);
                            tvGoTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newsScrollView.next();
                    }
                }
            };

            timer.start();
            // Saved under the same tag id that onScrollStopped and the next onScrollStarted read
            // to cancel it.
            view.setTag(R.id.yuanfen_tv_counter, timer);
        }
    };

    /**
     * Entry point for the throw-ball menu. Frozen accounts do nothing. If this user already saw
     * the rules notice, or the presenter has no rules text, the game starts at once; otherwise a
     * rules dialog is shown instead. Only the dialog's onInputChanged callback writes the seen
     * flag, and nothing in this dialog starts the game, so the game starts on a later tap after
     * the flag is stored.
     */
    public final void hideIntimacySvga() {
        final ConfirmDialog2 dialog;
        if (UserSession.getInstance().isFreezing()) {
            return;
        }
        // The key is the user id followed by "throw_ball_notice", so the notice is tracked per
        // account.
        boolean shown = SPManager.getInstance().getBoolean(chatPresenter.getUser().getId() + "throw_ball_notice", false);
        if (shown || TextUtils.isEmpty(chatPresenter.getThrowBallRules())) {
            chatPresenter.startThrowBall();
            return;
        }

        dialog = new ConfirmDialog2(getContext(), "玩法说明", chatPresenter.getThrowBallRules(), "我知道了", "", new ConfirmDialog2.ConfirmDialogListener() {

            @Override
            public void onConfirm(String text) {
            }

            @Override
            public void onInputChanged(String text, String typeName) {
                SPManager.getInstance().putBoolean(chatPresenter.getUser().getId() + "throw_ball_notice", true);
            }

            @Override
            public void onDismissed(String content) {
                DialogCallbackHelper.onDismissed(this, content);
            }
        });
        dialog.setType(3);
        dialog.show();
    }

    @Override
    public void showMessage(String mode) {
        // Routed through switchSpeedMode, so only "video" or "audio" actually start anything.
        switchSpeedMode(mode);
    }

    @Override
    public void showMatchResult(String name, String message) {
        // The dialog needs a live activity; without one the match result is dropped.
        CoreActivity coreActivity = getCurrentActivity();
        if (coreActivity == null) {
            return;
        }
        // The name becomes the dialog content that p2pDialogListener compares against its close_*
        // values.
        ConfirmDialog2 dialog = new ConfirmDialog2(coreActivity, message, name, p2pDialogListener);
        dialog.setCancelText("取消");
        dialog.setCancelColor(getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setConfirmColor(getResources().getColor(R.color.confirm_button_color));
        dialog.setStyle(0);
        dialog.show();

    }

    @Override
    public void showUserList(UserListP userListP) {
        // A null list builds the default pages once through emptyShown; a later non-null list
        // cannot rebuild them because initTabs returns once chatAdapter exists.
        if (userListP == null) {
            if (!emptyShown) {
                initTabs(null);
                emptyShown = true;
            }
            return;
        }
        // The non-null list is cached under "yuanfen" before the tabs are applied.
        ApiLocator.getAppFacade().putCacheValue("yuanfen", userListP);
        initTabs(userListP.getTabs());
    }


    /**
     * Shows the cake icon only when client config says it is the user's birthday. The highlight
     * guide is shown at most until the presenter records it as seen, posted 500 ms later on the
     * cake view; dismissing it marks it shown and posts Integer 55 on EventBus. Called from
     * onCreateContent, where a config that is not yet loaded means nothing is shown.
     */
    public final void showBirthdayGuide() {

        ClientConfigP p = chatPresenter.getClientConfig();
        if (p == null) {
            return;
        }
        if (!p.isIs_birthday()) {
            return;
        }
        setVisibility(birthdayCakeView, View.VISIBLE);
        if (chatPresenter.isFirstGuideShown()) {
            return;
        }
        DelayedRunner.postDelayed(birthdayCakeView, new Runnable() {
            @Override
            public void run() {
                // The activity may be gone by the time the delayed runnable runs.
                if (getCurrentActivity() == null) {
                    return;
                }
                GuideBuilder builder = new GuideBuilder(getCurrentActivity());
                GuideComponent component = new GuideComponent(R.layout.guide_birthday, R.id.iv_point);
                builder.addHighlight(birthdayCakeView, component);
                builder.setLightStyle(GuideStyle.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        chatPresenter.markGuideShown();
                        EventBus.getDefault().post(55);
                    }
                }).build();
                builder.show();
            }
        }, 500);
    }

    /**
     * With a task guide on the user, the guide view is looked up, shown, made clickable, given the
     * amount text and shaken; without one it is hidden and the field cleared. taskMoneyText is
     * bound in onCreateContent, so this must run after that; it is called from onFirstLoad and
     * each time the fragment becomes visible.
     */
    public void refreshTaskGuide() {
        NewbieTaskGuide guide = chatPresenter.getUser().getNewbie_task_guide();
        if (guide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideView, View.VISIBLE);
            setViewClickListener(taskGuideView, clickListener);
            taskMoneyText.setText(SvgaLoader.createColoredText(guide.getAmount_text(), "元", "#F7FF4F",
                    "#ffffff", 17, 10));
            shakeView(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            // Clearing the field means later customBus 31/32 events and showEmptyState act on a
            // null view until a guide appears again.
            taskGuideView = null;
        }
    }

    @Override
    public void showMenus(List<TabMenu> menus) {
        // The list argument is ignored; setupTopMenu reads the tabs from the presenter instead.
        setupTopMenu();
    }


    @Override
    public void addViewAction() {
        // addViewAction wires the shared click listener and the refresh listener, so
        // pull-to-refresh and autoRefresh both end up in onRefresh.
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        refreshLayout.setOnRefreshListener(this);
        setViewClickListener(R.id.iv_cake, clickListener);
        setViewClickListener(R.id.iv_filtrate, clickListener);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state) {
                // The title bar is opaque only when the app bar is fully collapsed; expanded and
                // in-between states both keep it invisible.
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    //展开状态
                    titleLayout.setAlpha(0.0f);
                } else if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    //折叠状态
                    titleLayout.setAlpha(1.0f);
                } else {
                    //中间状态
                    titleLayout.setAlpha(0.0f);
                }
            }
        });
    }

    /**
     * 更新红包图标显示
     */
    public void updateRedPacketIcon() {
        // Inactive state plays the animated guide at 22x24 dp; active state shows a static image
        // at 16x18 dp and forces it visible. Called on every onResume.
        ViewGroup.LayoutParams layoutParams = redPacketIcon.getLayoutParams();

        if (!chatPresenter.isRedPacketActive()) { // 正常状态下显示的图标
            layoutParams.width = DisplayHelper.dp2px(22);
            layoutParams.height = DisplayHelper.dp2px(24);
            redPacketIcon.startAnimation("svga_redpacket_guide.svga");
        } else {  // 红包显示的图标
            layoutParams.width = DisplayHelper.dp2px(16);
            layoutParams.height = DisplayHelper.dp2px(18);
            redPacketIcon.stopAnimation();
            redPacketIcon.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_hy);
            redPacketIcon.setVisibility(View.VISIBLE);
        }

        // The params object was edited in place; setting it back makes the view apply the new
        // size.
        redPacketIcon.setLayoutParams(layoutParams);
    }

    @Override
    public void customBus(Object busBean) {
        // Event 31 animates the task guide in and 32 animates it out; every CustomBus is then
        // passed on to the host activity, which must be a BaseActivity.
        if (busBean instanceof CustomBus) {
            CustomBus customBus = (CustomBus) busBean;
            if (customBus.getWhat() == 31) {
                SvgaLoader.setVisibleAnimated(taskGuideView, true, true);
            }
            if (customBus.getWhat() == 32) {
                SvgaLoader.setVisibleAnimated(taskGuideView, false, true);
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    /**
     * The diamond appears only with loaded config and a non-empty rank URL; its click goes to the
     * shared listener, which opens that URL.
     */
    public final void showRankDiamond() {
        ClientConfigP p = chatPresenter.getClientConfig();
        if (p == null) {
            return;
        }
        if (TextUtils.isEmpty(p.getRank_client_url())) {
            return;
        }
        setVisibility(rankDiamondView, View.VISIBLE);
        rankDiamondView.setOnClickListener(clickListener);
    }

    /**
     * 动态应用 tab 各颜色
     */
    public final void applyTabColors(int start, int end, int selectColor, int unselectColor, int tabBg, int containerBg) {
        // onPageSelected is the caller, passing a night palette (pink indicator, white text,
        // transparent backgrounds) or a day palette (button gradient, dark text, white
        // backgrounds).
        tabLayout.setmIndicatorStartColor(start);
        tabLayout.setmIndicatorEndColor(end);
        tabLayout.setTextSelectColor(selectColor);
        tabLayout.setTextUnselectColor(unselectColor);
        tabLayout.setBackgroundColor(tabBg);
        slidingTabContainer.setBackgroundColor(containerBg);
    }

    /**
     * 点击语音速配或视频速配的切换
     */
    public final void switchSpeedMode(String mode) {
        // Only "video" and "audio" reach the presenter; any other mode, including null, is
        // ignored.
        if (TextUtils.equals(mode, "video") || TextUtils.equals(mode, "audio")) {
            chatPresenter.startSpeedMode(mode);
        }
    }

    /**
     * Frozen accounts do nothing. Permission request code 1; on grant, with no active speed mode
     * or the same mode, matching starts directly. If another mode is active, a confirm dialog asks
     * to switch, and its confirm goes through speedDialogListener to confirmSpeedMode. Example:
     * active "audio" and requested "video" shows the stop-voice message. Denial does nothing.
     */
    public final void checkAudioPermission(final String mode) {
        if (UserSession.getInstance().isFreezing()) {
            return;
        }
        PermissionManager.getInstance().requestPermissions(1,
                new PermissionCallback() {

                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        String curSpeedMode = chatPresenter.getSpeedMode();
                        if (TextUtils.isEmpty(curSpeedMode) || TextUtils.equals(mode, curSpeedMode)) {
                            // 没有速配状态或与当前速配状态是同一个
                            switchSpeedMode(mode);
                        } else {
                            // 有速配，并且与当前选中的速配方式不同，需要弹框提示
                            String message = TextUtils.equals(curSpeedMode, "audio") ? "确定停止语音速配并进入视频速配吗？" :
                                    TextUtils.equals(curSpeedMode, "video") ? "确定停止视频速配并进入语音速配吗？" : "";
                            // activity comes from the base class; with no activity the switch
                            // prompt is skipped and the request is dropped.
                            if (activity != null) {
                                ConfirmDialog2 dialog = new ConfirmDialog2(activity, message, mode, speedDialogListener);
                                dialog.setCancelText("取消");
                                dialog.setCancelColor(getResources().getColor(R.color.other_color));
                                dialog.setConfirmText("确定");
                                dialog.setConfirmColor(getResources().getColor(R.color.confirm_button_color));
                                dialog.setStyle(0);
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<PermissionInfo> perms) {
                    }

                    @Override
                    public void onForceDenied(int requestCode) {
                    }
                });
    }

    /**
     * Re-themes the header for the selected page and resets the top menu's bottom margin.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position indexes the adapter's fragment list, which follows the tab order.
            Fragment fragment = chatAdapter.getFragments().get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topMenuList.getLayoutParams();
            int blacktitle = getResources().getColor(R.color.title_color);
            int blackContent = getResources().getColor(R.color.other_color);
            int pinkColor = getResources().getColor(R.color.global_color);
            int whiteColor = getResources().getColor(R.color.white_normal);
            int transparent = getResources().getColor(R.color.picture_color_transparent);
            int startOfBgColor = getResources().getColor(R.color.main_button_bg_start);
            int endOfBgColor = getResources().getColor(R.color.main_button_bg_end);
            // Night page: pink indicator, white text, transparent tab backgrounds, night
            // background and looping SVGA, purple title bar, 10 dp bottom margin.
            if (fragment instanceof HYNightFragment) {
                params.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(10));
                applyTabColors(pinkColor, pinkColor, whiteColor, whiteColor, transparent, transparent);
                setVisibility(nightChatBg, View.VISIBLE);
                setVisibility(nightChatSvga, View.VISIBLE);
                titleLayout.setBackgroundColor(Color.parseColor("#480e8c"));
                if (nightChatSvga != null) {
                    nightChatSvga.startAnimation("yuanfen_night_chat_bg.svga");
                }
            } else {
                // nightChatBg is used without a null check here, unlike nightChatSvga.
                nightChatBg.setVisibility(View.GONE);
                titleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                if (nightChatSvga != null) {
                    nightChatSvga.stopAnimation(true);
                    nightChatSvga.setImageDrawable(null);
                    setVisibility(nightChatSvga, View.GONE);
                }
                // Day pages use a 50 dp bottom margin when a home background URL is configured and
                // 10 dp otherwise, matching setupTopMenu.
                if (chatPresenter.getClientConfig() == null || TextUtils.isEmpty(chatPresenter.getClientConfig().getHome_bg_url())) {
                    params.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(10));
                } else {
                    params.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(50));
                }
                applyTabColors(startOfBgColor, endOfBgColor, blacktitle, blackContent, whiteColor, whiteColor);
            }
            // Reassigning the edited params makes the new margins take effect.
            topMenuList.setLayoutParams(params);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public int getCurrentFragmentIndex() {
        // Before the tab layout is bound this reports the first page.
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        return 0;
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once, but a new ImageLoader replaces the old one on every call.
        if (chatPresenter == null) {
            chatPresenter = new YuanFenPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return chatPresenter;
    }

    @Override
    public void showEmptyState() {
        // Clearing the guide on the user makes later refreshTaskGuide calls hide it as well.
        chatPresenter.getUser().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }

    @Override
    public void openMenu(TabMenu menu) {
        // Fast video/audio menus go through the permission check, the throw-ball URL goes to the
        // rules dialog, and every other menu URL is opened by the router.
        if (menu.isFastVideo()) {
            checkAudioPermission("video");
        } else if (menu.isFastAudio()) {
            checkAudioPermission("audio");
        } else if ("app://dialogs/throw_ball".equals(menu.getUrl())) {
            hideIntimacySvga();
        } else {
            chatPresenter.getRouter().openUrl(menu.getUrl());
        }
    }


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base class runs, and every view lookup below depends on it.
        setContentView(R.layout.fragment_nearby_tab_hy);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers are live only
        // in between.
        EventBus.getDefault().register(this);
        redPacketIcon = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        newsScrollView = (TvScrollViewHY) findViewById(R.id.tv_news_view);
        topMenuList = (RecyclerView) findViewById(R.id.recyclerview_top_menu);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        taskMoneyText = (TextView) findViewById(R.id.tv_task_money);
        bannerLayout = (Banner) findViewById(R.id.banner);
        topBgView = findViewById(R.id.iv_top_bg);
        nightChatBg = (ImageView) findViewById(R.id.night_chat_bg);
        nightChatSvga = (SVGAImageView) findViewById(R.id.svga_night_chat_bg);
        slidingTabContainer = (RelativeLayout) findViewById(R.id.rl_sliding_tab);
        titleLayout = findViewById(R.id.view_bg);
        birthdayCakeView = findViewById(R.id.iv_cake);
        rankDiamondView = findViewById(R.id.iv_rank_diamond);
        appBarLayout = findViewById(R.id.app_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);
        // Runs last because it shows birthdayCakeView, which is bound just above.
        showBirthdayGuide();
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and nulled so it is not used after destruction; unregistering
        // pairs with the register in onCreateContent.
        super.onDestroy();
        if (bannerLayout != null) {
            bannerLayout.destroy();
            bannerLayout = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Integer useless) {
        // Event 20 shows throw-ball matching on the top menu, if it exists; events 6 and 21 clear
        // the speed mode and reset the menu titles.
        if (useless == 20) {
            if (squareMenuAdapter != null) {
                squareMenuAdapter.showMatchingState("throw_ball");
            }
        } else if (useless == 6 || useless == 21) {
            chatPresenter.clearSpeedMode(null);
            refreshBannerList();
        }
    }

    /**
     * autoRefresh starts the refresh animation, which triggers onRefresh through the listener set
     * in addViewAction.
     */
    public void finishRefreshing() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    /**
     * The filter's type and value are not used here; confirming only reloads the current page.
     */
    private void onFilterConfirmed(String type, String value) {
        finishRefreshing();
    }

    /**
     * Static entry that lets code outside this class reach the private filter handler.
     */
    public static void dispatchFilterConfirmed(YuanFenTabFragmentHY fragment, String type, String value) {
        fragment.onFilterConfirmed(type, value);
    }

    /**
     * Returns until the presenter has tabs. Each call installs a new adapter over the old one,
     * while the 8 dp spacing decoration is added only once so repeated calls don't stack gaps. A
     * configured home background URL loads remotely with a 50 dp bottom margin; otherwise the
     * bundled image is used with 10 dp.
     */
    public final void setupTopMenu() {
        if (chatPresenter.getTabs() == null) {
            return;
        }
        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        LinearLayoutManager linearManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        topMenuList.setLayoutManager(linearManager);
        squareMenuAdapter = new SquareTopMenuAdapter(chatPresenter);
        topMenuList.setAdapter(squareMenuAdapter);
        if (topMenuList.getItemDecorationCount() == 0) {
            topMenuList.addItemDecoration(new SpaceItemDecorationK(DisplayHelper.dp2px(8), null, null));
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topMenuList.getLayoutParams();
        if (chatPresenter.getClientConfig() != null && !TextUtils.isEmpty(chatPresenter.getClientConfig().getHome_bg_url())) {
            params.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(50));
            imageLoader.loadImageFromUrl(chatPresenter.getClientConfig().getHome_bg_url(), topBgView);
        } else {
            topBgView.setImageResource(R.mipmap.icon_yuanfen_top_general_bg);
            params.setMargins(DisplayHelper.dp2px(15), 0, 0, DisplayHelper.dp2px(10));
        }

    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The news list gets a smooth-scroll layout manager, the scroll callback and an adapter
        // built from the presenter; clearMenus later starts it scrolling.
        newsScrollView.setItemAnimator(null);
        scrollLayoutManager = new TvScrollViewHY.SmoothScrollLayoutManager(getContext());
        newsScrollView.setLayoutManager(scrollLayoutManager);
        topMenuAdapter = new TopicSquareAdapter(chatPresenter);
        newsScrollView.setNestedScrollingEnabled(false);
        newsScrollView.setCallBack(scrollCallBack);
        newsScrollView.setAdapter(topMenuAdapter);
        showRankDiamond();
        // The filter icon is shown only for male users.
        if (chatPresenter.getUser().isMan()) {
            setVisibility(R.id.iv_filtrate, View.VISIBLE);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Becoming visible refreshes the task guide, reloads tabs, sets the presenter's static
        // visible flag, makes sure the audio player exists and forwards visibility to every added
        // child BaseFragment. Becoming hidden only clears the flag; children are not told.
        if (isVisible) {
            refreshTaskGuide();
            chatPresenter.loadTabs();

            YuanFenPresenter.visible = true;
            if (chatPresenter.getAudioPlayer() == null) {
                chatPresenter.initAudioPlayer();
            }
            MLog.d("yuanfen_tab", "onFragmentVisibleChange " + isVisible);
            if (chatAdapter != null) {
                for (Fragment fragment : chatAdapter.getFragments()) {
                    if (fragment instanceof BaseFragment && fragment.isAdded()) {
                        BaseFragment baseFragment = (BaseFragment) fragment;
                        baseFragment.onFragmentVisibleChange(isVisible);
                    }
                }
            }
        } else {
            YuanFenPresenter.visible = false;
            MLog.d("yuanfen_tab", "onFragmentVisibleChange " + isVisible);
        }
    }

    @Override
    public void onFirstLoad() {
        // First load fetches config, tabs and user, then draws the task guide from whatever user
        // data is present at that moment.
        className = "YuanFenTabFragment";
        chatPresenter.loadConfig();
        chatPresenter.loadTabs();
        chatPresenter.loadUser();
        refreshTaskGuide();
    }

    @Override
    public void onFinishRefresh() {
        super.onFinishRefresh();
        // Only the first finish after a pull posts an immediate finishRefresh(0) to the layout's
        // queue; onRefresh raises the flag again.
        if (refreshLayout != null && firstRefresh) {
            firstRefresh = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefresh(0);
                }
            });
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Without server tabs: tab 0 refreshes the recommend page if it exists, otherwise nearby
        // is tried, and positive energy is reached only when nearby is null. With server tabs, the
        // current tab's style picks the page, e.g. tabs [recommend, near] on tab 1 calls
        // refreshList. Styles such as "arthury" are not refreshed, and index or cast errors are
        // swallowed.
        firstRefresh = true;
        if (tabMenus == null) {
            if (tabLayout.getCurrentTab() == 0) {
                if (recommendFragment != null) {
                    if (recommendFragment.isAdded()) {
                        recommendFragment.loadData();
                    }
                    return;
                }
            }
            if (nearbyFragment != null) {
                if (nearbyFragment.isAdded()) {
                    nearbyFragment.refreshList();
                }
                return;
            }
            if (positiveEnergyFragment != null && positiveEnergyFragment.isAdded()) {
                positiveEnergyFragment.loadData();
            }
        } else {
            try {
                TabMenu tabMenu = tabMenus.get(tabLayout.getCurrentTab());
                if ("recommend".equals(tabMenu.getStyle())) {
                    HYRecommendFragment recommendTabFragment = (HYRecommendFragment) tabMenu.getFragment();
                    if (recommendTabFragment.isAdded()) {
                        recommendTabFragment.loadData();
                    }
                } else if ("near".equals(tabMenu.getStyle())) {
                    HYNearbyFragment nearbyFragmentHY = (HYNearbyFragment) tabMenu.getFragment();
                    if (nearbyFragmentHY.isAdded()) {
                        nearbyFragmentHY.refreshList();
                    }
                } else if ("night_chat".equals(tabMenu.getStyle())) {
                    HYNightFragment nightChatFragment = (HYNightFragment) tabMenu.getFragment();
                    if (nightChatFragment.isAdded()) {
                        nightChatFragment.refreshData();
                    }
                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        updateRedPacketIcon();
        if (chatPresenter.getAudioPlayer() == null) {
            chatPresenter.initAudioPlayer();
        }
    }


    @Override
    public void reInitFragments(List<TabMenu> tabs) {
        // A null or empty tab list, or an adapter not yet created, leaves the pages unchanged.
        if (tabs == null || chatAdapter == null || tabs.size() == 0) {
            return;
        }
        tabMenus = tabs;
        // Each known style reuses the fragment the adapter already holds for that menu or creates
        // a new one; menus with other styles get no fragment here.
        for (TabMenu menu : tabs) {
            if ("night_chat".equals(menu.getStyle())) {
                Fragment fragment = chatAdapter.findFragment(menu);//上次的fragmeng
                if (fragment == null) {
                    fragment = HYNightFragment.newInstance(menu);
                }
                menu.setFragment(fragment);
            } else if ("recommend".equals(menu.getStyle())) {
                Fragment fragment = chatAdapter.findFragment(menu);//上次的fragmeng
                // In an auth-block district a new recommend page uses the auth variant, which is
                // not stored in recommendFragment.
                if (fragment == null && chatPresenter.isAuthBlockDistrict()) {
                    fragment = com.sylevik.recommend_auth.HYRecommendFragmentSyleVikAuth.newInstance(menu);
                } else if (fragment == null) {
                    recommendFragment = HYRecommendFragment.newInstance(menu);
                    fragment = recommendFragment;
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = chatAdapter.findFragment(menu);//上次的fragmeng
                if (fragment == null) {
                    nearbyFragment = HYNearbyFragment.newInstance(menu);
                    fragment = nearbyFragment;
                }
                menu.setFragment(fragment);
            } else if ("arthury".equals(menu.getStyle())) {
                Fragment fragment = chatAdapter.findFragment(menu);//上次的fragmeng
                if (fragment == null) {
                    positiveEnergyFragment = PositiveEnergyFragmentKiwi.newInstance(menu);
                    fragment = positiveEnergyFragment;
                }
                menu.setFragment(fragment);
            }
        }
        // The adapter is rebuilt from the menus, each now carrying its fragment.
        chatAdapter.setFragments(tabs);
    }

    @Override
    public void showTipPopup(TipPopup popup) {
        // Confirming with a non-empty URL string opens it; otherwise the current speed mode is
        // restarted. Cancelling clears the speed mode with an empty string.
        FastDialog dialog = new FastDialog(activity, popup);
        dialog.setListener(new PopupCallback() {
            @Override
            public boolean onConfirm(Object value) {
                String url = null;
                if (value != null) {
                    url = (String) value;
                }
                if (!TextUtils.isEmpty(url)) {
                    RouterProvider.getRouter().openUrl(url);
                    return true;
                }
                chatPresenter.startSpeedMode(chatPresenter.getSpeedMode());
                return true;
            }

            @Override
            public void onCancel(Object value) {
                chatPresenter.clearSpeedMode("");
            }
        });
        dialog.show();
    }

    /**
     * If the fragment is not added yet, the call retries on a 100 ms delay until it is. Once the
     * adapter exists, later calls return, so pages are built at most once here. A null or empty
     * list yields default recommend and nearby pages; otherwise reInitFragments sets them up from
     * the menus.
     */
    public synchronized void initTabs(final List<TabMenu> tabs) {
        if (!isAdded()) {
            AppExecutors.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    initTabs(tabs);
                }
            }, 100L);
            return;
        }
        if (chatAdapter != null) {
            return;
        }
        chatAdapter = new DynamicPagerAdapter(getChildFragmentManager());
        chatAdapter.bind(viewPager, tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            recommendFragment = new HYRecommendFragment();
            nearbyFragment = new HYNearbyFragment();
            chatAdapter.addFragment(recommendFragment, "推荐");
            chatAdapter.addFragment(nearbyFragment, getString(R.string.nearby_person));
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 任务摇摇
     */
    public final void shakeView(View view) {
        if (view == null) {
            return;
        }
        // Rotates ±10° around the view's centre, 200 ms per pass; 10 reversing repeats give 11
        // passes, about 2.2 s in all.
        Animation shake = new RotateAnimation(-10f, 10f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shake.setDuration(200);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(10);
        view.startAnimation(shake);
    }

    public final void refreshBannerList() {
        // Called for EventBus events 6 and 21 after the speed mode is cleared.
        if (squareMenuAdapter != null) {
            squareMenuAdapter.resetTitles();
        }
    }

    /**
     * Passed to FilterDialog from the shared click listener; it is built with this fragment.
     */
    public ConfirmDialog2.ConfirmDialogListener squareDialogListener = new SquareDialogListener(this);

    public void loadNewsSvga(final SVGAImageView svga, Televisions televisions) {
        // Nothing loads without a target view or a background URL.
        if (svga == null) {
            return;
        }
        if (televisions == null || TextUtils.isEmpty(televisions.getBg_url())) {
            return;
        }
        // The old drawable is cleared first so a recycled item does not show the previous picture
        // while loading.
        svga.setImageDrawable(null);
        svga.startAnimation(televisions.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int flag) {
                // Any flag other than -1 reveals the view.
                if (flag != -1) {
                    svga.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void clearMenus() {
        // The first call refreshes the adapter and starts the carousel; later calls only move on
        // if the scroller stopped, such as after the last item's countdown ended.
        setVisibility(newsScrollView, View.VISIBLE);
        if (needsInit) {
            topMenuAdapter.notifyDataSetChanged();
            newsScrollView.startScroll();
            needsInit = false;
        } else if (newsScrollView.isStopped()) {
            newsScrollView.next();
        }
    }

    @Subscribe
    public void onEventMainThread(CustomBus msgBean) {
        // Event 8 shows matching for the event's action, or falls back to the current speed mode;
        // it assumes setupTopMenu has already created squareMenuAdapter.
        if (msgBean.what == 8) {
            if (!TextUtils.isEmpty(msgBean.getAction())) {
                squareMenuAdapter.showMatchingState(msgBean.getAction());
            } else if (!TextUtils.isEmpty(chatPresenter.getSpeedMode())) {
                squareMenuAdapter.showMatchingState(chatPresenter.getSpeedMode());
            }
        }
    }

}
