/*
 * Runs a user profile page. It inflates and wires the layout, asks UserDetailPresenter to load a
 * user, and paints the returned User into the header, two content tabs, the voice intro, the album
 * banner and the guard, tag and verification areas. onCreateContent finds the views and builds the
 * tab pager. addViewAction attaches click, refresh, scroll and page listeners. onAfterCreate reads
 * the UserForm passed in, decides whether the profile is the logged-in user's own, and adapts the
 * controls. onResume, pull-to-refresh, a sent gift and some activity results call
 * presenter.loadUser, and the presenter answers through bindUser and the other view callbacks.
 * Voice playback shares the audioPlayer field, and the firstLoad, autoPlayPending and dataLoaded
 * flags mark work done once or only after the first bind.
 */
package com.sylevik.userdetail.userdetail;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.adapter.TabFragmentAdapter;

import svga.SvgaCallback;

import audio.AudioPlayer;

import detail.UserDetailPresenter;
import detail.UserDetailView;

import download.DownloadCallback;

import dynamic.DynamicLikeEvent;

import giftaction.GiftActionHelper;

import helper.DelayedRunner;
import format.DurationFormatter;
import helper.SvgaLoader;

import listener.ConfirmCallback;
import listener.NormalClickListener;

import dialog.DialogItem;

import app.image.BasePresenter;
import app.image.ImageLoader;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import remark.RemarkDialog;

import session.UserSession;

import statusbar.StatusBarHelper2;

import download.DownloadResult;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ActionDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.form.UserForm;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.Mount;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sylevik.userdetail.R;
import com.sylevik.userdetail.userdata.HYUserDataFragment;
import com.sylevik.userdetail.userdynamic.HYUserDynamicFragment;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;
import com.bravatro.kiwi.view.LevelViewTwo;
import com.bravatro.kiwi.view.UidTagView;
import com.bravatro.kiwi.view.WeekRankTagView;

import java.util.ArrayList;
import java.util.List;

public class HYUserDetailWidget extends BaseWidget implements UserDetailView, GiftView.GiftCallback {

    /**
     * Created lazily in getPresenter alongside the presenter; every remote image on this page,
     * from the red packet icon to guard frames and tags, is loaded through it.
     */
    public ImageLoader imageLoader;
    public UserDetailPresenter presenter;
    /**
     * True when the profile's user id equals the logged-in user's id; set once in onAfterCreate
     * and read throughout to switch between owner controls (edit, record, verify, level links) and
     * visitor controls (follow, chat, gifts, menu).
     */
    public boolean isSelf;
    public HYUserDataFragment dataFragment;
    public HYUserDynamicFragment dynamicFragment;
    /**
     * Stays true until the very end of the first bindUser call, so the count listener registration
     * and the starting-tab choice happen only on that first bind.
     */
    public boolean firstLoad = true;
    /**
     * The form's from value, or the configured "open" value when that is empty; "feed" makes the
     * page jump to the second tab shortly after creation.
     */
    public String fromSource;
    /**
     * Set by bindUser; on one's own page the edit button does nothing until it is true, so editing
     * never starts before the profile has been shown.
     */
    public boolean dataLoaded = false;
    public UserForm userForm;
    /**
     * Id of the profile being shown, copied from the form; every loadUser call and the gift panel
     * use it.
     */
    public int userId;
    public GiftView giftView;
    /**
     * Null whenever no voice is queued or playing; created in playUserVoice and released and
     * cleared on a stop tap, in onPause and in onDestroy, which the download callback relies on to
     * skip late playback.
     */
    public AudioPlayer audioPlayer;
    public RemarkDialog remarkDialog;
    public TabFragmentAdapter tabAdapter;

    public ImageView moreView;
    public ViewPager bannerPager;
    public ImageView redPacketView;
    public ImageView nobleView;// 贵族标签图标
    public AnsenTextView ageView;

    public SVGAImageView nameplateView;
    public ImageView userBgView;
    public ViewGroup pageIndicatorLayout;
    public AppBarLayout appBarLayout;
    public AnsenTextView followView;
    public AnsenTextView followTitleView;
    public ViewPager contentPager;
    public SlidingTabLayout tabLayout;
    public AnsenTextView voiceLengthView;
    public AnsenTextView voiceLikeNumView;
    public ImageView voiceLikeView;
    public SVGAImageView voiceStatusView;// 点击播放语音的动效，也用于播放后的显示
    public SVGAImageView accostView;
    public SVGAImageView accostGuideView;//引导搭讪动画
    public AnsenTextView authTextView;
    public AnsenTextView authStatusView;
    public SVGAImageView mountView;
    public View titleTopView;
    public LevelViewTwo fortuneLevelView;
    public LevelViewTwo charmLevelView;
    public SVGAImageView roomTagView;
    public SVGAImageView supperStarTagView;
    /**
     * Exactly five slots; bindUser fills them by position from the user's week rank tag list.
     */
    public WeekRankTagView[] weekRankTagViews;
    /**
     * Kept so that an activity result carrying a chosen phrase can be written into the dialog that
     * is still open.
     */
    public SayVoiceHelloDialog voiceHelloDialog;

    public HYUserDetailWidget(Context context) {
        super(context);
    }

    public HYUserDetailWidget(Context context, AttributeSet set) {
        super(context, set);
    }

    public HYUserDetailWidget(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    /**
     * Reads the passed UserForm and closes the page if it is missing or is not a UserForm. It
     * relies on presenter already existing for the login user and config lookups. Example: form
     * userid 42 with logged-in id 42 gives isSelf true, so the edit icon replaces the more icon
     * and the bottom bar is hidden. It ends by showing tab 0 and scheduling the feed-tab check.
     */
    @Override
    public void onAfterCreate() {
        //先取跳转过来携带的数据
        try {
            // A failing cast here finishes the page at once, before any field that depends on the
            // form is touched.
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (userForm == null) {
            finish();
            return;
        }
        //取出传递过来的用户ID
        userId = userForm.userid;
        isSelf = userId == presenter.getLoginUser().getId();
        if (TextUtils.isEmpty(userForm.from)) {
            // With no explicit source in the form, the app config value stored under "open"
            // becomes the source string.
            fromSource = (String) presenter.getAppController().getConfig("open", true);
        } else {
            fromSource = userForm.from;
        }
        // Own page: the more icon becomes the edit icon, and the bottom action bar and the title
        // bar's more button are hidden; visitors get the bottom bar with chat, call and gift.
        if (isSelf) {
            setImageResource(moreView, R.mipmap.icon_edit_profile_hy);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreView, R.mipmap.icon_more_hy);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
        }
        //礼物相关
        if (giftView != null) {
            // The gift panel is bound to the profile's user id, so gifts picked in it go to this
            // user.
            giftView.init(RuntimeData.getInstance().getContext(), userId, null, false);
        }
        if (accostView != null) {
            accostView.playAsset("svga_userdetail_accost_heart.svga");
        }
        // The pager and the tab strip are both set to page 0; calling tabLayout.onPageSelected
        // keeps the strip's indicator in step with the pager.
        contentPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        scheduleFeedTabSelection();
    }

    /**
     * After 300 ms, and only when the source is "feed", switches to the second tab and collapses
     * the app bar so the feed list is in view. bindUser on its first call also sets the tab from
     * the user's select_tab, so whichever of the two runs later decides the visible tab.
     */
    public void scheduleFeedTabSelection() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appBarLayout == null || !TextUtils.equals(fromSource, "feed")) {
                    return;
                }
                contentPager.setCurrentItem(1);
                appBarLayout.setExpanded(false);
            }
        }, 300);
    }

    /**
     * The layout must be loaded before any findViewById call. This method also makes the status
     * bar transparent and pads the title bar below it. It ends with setupTabs, which needs
     * contentPager and tabLayout from above. addViewAction attaches listeners to the refresh
     * layout, app bar and pagers found here, so it has to run after this method.
     */
    @Override
    public void onCreateContent() {
        this.loadLayout(R.layout.user_detail_widget_hy);
        StatusBarHelper.setStatusBarColor(this.mActivity,android.R.color.transparent);
        moreView = (ImageView) findViewById(R.id.iv_more);
        redPacketView = (ImageView) findViewById(R.id.iv_redpacket);
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        nobleView = (ImageView) findViewById(R.id.iv_noble);
        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        userBgView = (ImageView) findViewById(R.id.iv_user_bg);
        pageIndicatorLayout = (ViewGroup) findViewById(R.id.ll_page);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        followView = (AnsenTextView) findViewById(R.id.tv_follow);
        followTitleView = (AnsenTextView) findViewById(R.id.tv_follow_title);

        contentPager = (ViewPager) findViewById(R.id.viewpager);
        giftView = (GiftView) findViewById(R.id.giftview);
        // The widget itself receives gift panel events through its GiftView.GiftCallback methods.
        giftView.setCallback(this);

        SVGAImageView tagView = (SVGAImageView) findViewById(R.id.svga_tag);
        AnsenTextView uidView = (AnsenTextView) findViewById(R.id.tv_uid);
        voiceLengthView = (AnsenTextView) findViewById(R.id.tv_voice_lenth_time);
        voiceLikeNumView = (AnsenTextView) findViewById(R.id.tv_voice_likenum);
        voiceLikeView = (ImageView) findViewById(R.id.iv_voice_like);
        voiceStatusView = (SVGAImageView) findViewById(R.id.svga_voice_status);
        accostView = (SVGAImageView) findViewById(R.id.svga_accost);
        accostGuideView = (SVGAImageView) findViewById(R.id.svga_accost_guide);
        authTextView = (AnsenTextView) findViewById(R.id.tv_authentication_text);
        authStatusView = (AnsenTextView) findViewById(R.id.tv_authentication_status);
        mountView = (SVGAImageView) findViewById(R.id.iv_mount_svga);
        SVGAImageView uidTagView = (SVGAImageView) findViewById(R.id.svga_uid_tag);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        titleTopView = findViewById(R.id.rl_title_top);
        fortuneLevelView = (LevelViewTwo) findViewById(R.id.fortune_level);
        charmLevelView = (LevelViewTwo) findViewById(R.id.charm_level);
        roomTagView = (SVGAImageView) findViewById(R.id.svga_room_tag);
        supperStarTagView = (SVGAImageView) findViewById(R.id.svga_supper_star_tag);
        weekRankTagViews = new WeekRankTagView[]{
                (WeekRankTagView) findViewById(R.id.wrtv_tag_zero),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_one),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_two),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_three),
                (WeekRankTagView) findViewById(R.id.wrtv_tag_four),
        };

        //刷新控件
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is on and load-more is off; onRefresh handles the pull and
        // requestDataFinish ends the spinner.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        StatusBarHelper2.getInstance().setTopPadding(getActivity(),titleTopView);
        setupTabs();
    }

    /**
     * Routes every clickable view to the single clickListener, which branches on view id. The
     * album adapter starts with no albums and bindUser fills it later. An offscreen limit of 3
     * keeps up to three album pages on each side of the current one alive.
     */
    @Override
    public void addViewAction() {
        this.setViewOnClick(R.id.iv_redpacket, clickListener);
        this.setViewOnClick(R.id.iv_title_back, clickListener);
        this.setViewOnClick(R.id.iv_more, clickListener);
        this.setViewOnClick(R.id.iv_back, clickListener);
        this.setViewOnClick(R.id.iv_title_more, clickListener);
        this.setViewOnClick(R.id.tv_private_message, clickListener);
        this.setViewOnClick(R.id.rl_accost, clickListener);
        this.setViewOnClick(R.id.iv_guard, clickListener);
        this.setViewOnClick(R.id.rl_voice, clickListener);
        this.setViewOnClick(R.id.tv_voice_likenum, clickListener);
        this.setViewOnClick(R.id.iv_create_dynamic, clickListener);
        this.setViewOnClick(R.id.tv_bottom_gift, clickListener);
        this.setViewOnClick(R.id.tv_bottom_call, clickListener);
        this.setViewOnClick(R.id.svga_voice_status, clickListener);
        this.setViewOnClick(R.id.rl_authentication, clickListener);
        this.setViewOnClick(R.id.tv_follow_title, clickListener);
        this.setViewOnClick(R.id.tv_follow, clickListener);
        this.setViewOnClick(R.id.tv_charm_vlaue, clickListener);
        this.setViewOnClick(R.id.tv_fortune_value, clickListener);
        this.setViewOnClick(R.id.fortune_level, clickListener);
        this.setViewOnClick(R.id.charm_level, clickListener);
        this.setViewOnClick(R.id.iv_mount_svga, clickListener);
        this.setViewOnClick(R.id.rl_free_chat_num, clickListener);
        smartRefreshLayout.setOnRefreshListener(this);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        // contentPageListener is attached to the album banner, so it is the listener that redraws
        // the indicator dots when the banner moves.
        bannerPager.addOnPageChangeListener(contentPageListener);
        // On the content pager this listener decides whether the create-dynamic button is visible.
        contentPager.addOnPageChangeListener(createDynamicPageListener);
        albumPagerAdapter = new AlbumPagerAdapter(mActivity, null);
        albumPagerAdapter.setListener(albumListener);
        // 显示相册
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(albumPagerAdapter);
    }

    /**
     * Creates the presenter and the image loader on the first call and returns the same presenter
     * afterwards; other methods dereference presenter without a null check, so this must have run
     * before them.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    /**
     * Presenter callback after a follow change: following hides both follow buttons, otherwise
     * both are styled through TE6 with true and shown.
     */
    @Override
    public void updateFollow(User user) {
        if (user.isFollowing()) {
            this.setVisibility(R.id.tv_follow_title, View.GONE);
            this.setVisibility(R.id.tv_follow, View.GONE);
        } else {
            followTitleView.TE6(!user.isFollowing(), true);
            followView.TE6(!user.isFollowing(), true);
            this.setVisibility(R.id.tv_follow_title, View.VISIBLE);
            this.setVisibility(R.id.tv_follow, View.VISIBLE);
        }
    }

    /**
     * Releases the presenter before the base class closes the page; the back key, the back
     * buttons, a missing form and the banned-account dialog all close through here.
     */
    @Override
    public void finish() {
        presenter.release();
        super.finish();
    }

    /**
     * The back key closes through finish, which releases the presenter, and the event is still
     * passed to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One handler for all views wired in addViewAction, dispatching by view id; most branches read
     * the presenter's loaded user and return early when it or the needed part of it is null.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_back
                    || v.getId() == R.id.view_top_left
                    || v.getId() == R.id.iv_title_back
            ) {
                // 返回
                if (getActivity() != null) {
                    // Gives the hosting activity its result before the page closes.
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.tv_private_message) {
                //私信
                if (presenter.getUser() != null) {
                    // Chat opens with only the loaded user's id and avatar, not the form the page
                    // was opened with.
                    UserForm userForm = new UserForm();
                    userForm.setUserid(presenter.getUser().getId());
                    userForm.setAvatar_url(presenter.getUser().getAvatar_url());
                    presenter.getRouter().openChat(userForm);
                }
            } else if (v.getId() == R.id.tv_bottom_call) {
                // 打电话
                presenter.callUser();
            } else if (v.getId() == R.id.tv_bottom_gift) {
                // 送礼物
                if (giftView != null) {
                    // An empty from-marker opens the regular gift panel; showGuardGift uses
                    // "guard" for the same panel.
                    giftView.setFr("");
                    giftView.show();
                    giftView.refresh();
                }

            } else if (v.getId() == R.id.iv_guard) {
                //点击守护身份链接
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Nothing happens when the user has no guard info or its click link is empty.
                if (user.getGuard_info() == null || TextUtils.isEmpty(user.getGuard_info().getClick_url())) {
                    return;
                }
                presenter.openUrl(user.getGuard_info().getClick_url());

            } else if (v.getId() == R.id.rl_accost) {
                //搭讪
                presenter.accost();
            } else if (v.getId() == R.id.tv_follow || v.getId() == R.id.tv_follow_title) {
                // 关注按钮
                if (presenter.getUser() != null && presenter.getUser().isBlacking()) {
                    // A user you have blacklisted cannot be followed; the toast explains and the
                    // follow toggle is skipped.
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_more) {
                // 用户详情更多、编辑用户资料
                if (isSelf) {
                    // Editing one's own profile waits until bindUser has run at least once.
                    if (!dataLoaded) {
                        return;
                    }
                    presenter.getRouter().openProfileAction();
                } else {
                    // Visitors reach the more menu through the noble-level check in
                    // getUserFeedSealStatus.
                    getUserFeedSealStatus();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                getUserFeedSealStatus();
            } else if (v.getId() == R.id.svga_voice_status) {
                //播放语音
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == (-1) || presenter.getUser().getAudio_status() == 2)) {
                    //去录制语音
                    presenter.getRouter().openVoiceRecord();
                    return;
                }
                // Owners whose audio_status is -1 or 2 were already sent to the recorder above.
                // Otherwise the running animation doubles as the playing flag: if it runs, the tap
                // stops it, shows the stop icon and frees the player; if not, playback starts as a
                // user action.
                if (voiceStatusView != null && voiceStatusView.isAnimating()) {
                    voiceStatusView.stopAnimation();
                    voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_hy);
                    if (audioPlayer != null) {
                        audioPlayer.release();
                    }
                    audioPlayer = null;
                    if (!isSelf) {
                        // For other users a manual stop turns auto-play off for later visits, and
                        // a manual play below turns it back on; both write the same SPManager flag
                        // that autoPlayVoice reads.
                        SPManager.getInstance().putBoolean("user_voice_auto_play", false);
                    }
                } else {
                    playUserVoice(true);
                    // 记录用户手动点击播放状态
                    if (!isSelf) {
                        SPManager.getInstance().putBoolean("user_voice_auto_play", true);
                    }
                }
            } else if ((v.getId() == R.id.rl_voice) || (v.getId() == R.id.tv_voice_likenum) || (v.getId() == R.id.tv_voice_lenth_time)) {
                //播放语音
                if (isSelf && presenter.getUser() != null && (presenter.getUser().getAudio_status() == (-1) || presenter.getUser().getAudio_status() == 2)) {
                    //去录制语音
                    presenter.getRouter().openVoiceRecord();
                    return;
                }
                // Owners with audio_status -1 or 2 were sent to the recorder above; a status of 0
                // makes the tap do nothing, and any other status hands the click to
                // presenter.onVoiceClick.
                if (presenter.getUser() != null && presenter.getUser().getAudio_status() == 0) {
                    return;
                }
                presenter.onVoiceClick();
            } else if (v.getId() == R.id.iv_create_dynamic) {
                //创建动态
                presenter.getRouter().openCreateDynamic();
            } else if (v.getId() == R.id.rl_authentication) {
                //实名认证
                User user = presenter.getUser();
                if (user == null) {
                    return;
                }
                // Only the owner, while the real-person status is -1 or 2, is sent to
                // verification; other taps on this row do nothing.
                if (isSelf && (user.getReal_person_status() == -1 || user.getReal_person_status() == 2)) {
                    //未实名 & 被拒绝需要去实名认证
                    presenter.getRouter().openRealPersonAuth();
                }
            } else if (v.getId() == R.id.fortune_level) {
                //财富等级链接
                if (isSelf) {
                    // The fortune and charm level links open only on one's own page; visitors
                    // tapping the badges get no action.
                    presenter.getRouter().openUrl(presenter.getUser().getFortune_level_info().getClick_url());
                }
            } else if (v.getId() == R.id.charm_level) {
                //魅力等级链接
                if (isSelf) {
                    presenter.getRouter().openUrl(presenter.getUser().getCharm_level_info().getClick_url());
                }
            } else if (v.getId() == R.id.iv_mount_svga) {
                //点击坐骑
                if (presenter.getUser() == null) {
                    return;
                }
                Mount mount_info = presenter.getUser().getMount_info();
                if (mount_info == null) {
                    return;
                }
                // A mount without a click link is still shown but its tap does nothing.
                if (!TextUtils.isEmpty(mount_info.getClick_url())) {
                    presenter.getRouter().openUrl(mount_info.getClick_url());
                }
            } else if (v.getId() == R.id.rl_free_chat_num) {
                triggerFreeChat();
            } else if (v.getId() == R.id.iv_redpacket) {
                // The task guide's profile link takes priority; without it, only the owner falls
                // back to the profile action page.
                TaskGuide taskGuide = presenter.getUser().getTask_guide();
                if (taskGuide != null && !TextUtils.isEmpty(taskGuide.getProfile_client_url())) {
                    presenter.getRouter().openUrl(taskGuide.getProfile_client_url());
                } else if (isSelf) {
                    presenter.getRouter().openProfileAction();
                }
            }
        }
    };

    /**
     * The free-chat row tap only asks the presenter to refresh; nothing else is done here.
     */
    public final void triggerFreeChat() {
        presenter.refresh();
    }

    /**
     * Callbacks from the voice greeting dialog: sending stores the returned free-chat count on the
     * presenter's user and hides the free-chat row, and the common-words request is routed to its
     * page.
     */
    public SayVoiceHelloDialog.VoiceHelloCallback voiceHelloListener = new SayVoiceHelloDialog.VoiceHelloCallback() {
        @Override
        public void sendVoiceHello(User user, int freeNum) {
            // 清除免费聊天次数显示
            presenter.getUser().setFree_chat_num(freeNum);
            setVisibility(R.id.rl_free_chat_num, View.GONE);
        }

        @Override
        public void openCommonWords() {
            presenter.getRouter().openCommonWords();
        }
    };

    /**
     * Users whose own noble level is 8 or above go through presenter.openSealFeed; onMoreMenu is
     * the view callback that opens the menu with a real feed status. Everyone else gets the menu
     * at once with -1, which adds no feed item. Example: level 7 with a loaded user shows five
     * items, namely remark, report, blacklist toggle, follow toggle and cancel.
     */
    public void getUserFeedSealStatus() {
        User user = presenter.getLoginUser();
        if (user.getNoble_level() >= 8) {
            presenter.openSealFeed();
        } else {
            showMoreMenu(-1);
        }
    }

    /**
     * Only RESULT_OK results count. Code 26 rebinds the page with the logged-in user, 16 reloads
     * the profile, and 28 copies the "str" extra into the voice greeting dialog when that dialog
     * exists and the text is not empty.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 26) {
            bindUser(presenter.getLoginUser());
        } else if (requestCode == 16) {
            presenter.loadUser(userId);
        } else if (requestCode == 28) {
            String voiceText = data.getStringExtra("str");
            if (!TextUtils.isEmpty(voiceText) && voiceHelloDialog != null) {
                voiceHelloDialog.setContent(voiceText);
            }
        }
    }

    /**
     * After a gift goes out the panel is hidden, the profile reloads so its counters update, and
     * the gift effect plays for this user id.
     */
    @Override
    public void onGiftSent(Gift gift) {
        if (giftView != null) {
            giftView.setVisibility(View.GONE);
        }
        presenter.loadUser(userId);
        effect.DelayedRunner.showGift(gift, null, null, userId);
    }

    /**
     * Opening, selecting from and closing the gift panel are all delegated to GiftActionHelper
     * with this widget.
     */
    @Override
    public void onGiftPanelOpen() {
        GiftActionHelper.open(this);
    }

    @Override
    public void onGiftSelected(Gift gift, String freeGiftId) {
        GiftActionHelper.send(this, gift, freeGiftId);
    }

    @Override
    public void onGiftPanelClose() {
        GiftActionHelper.close(this);
    }

    @Override
    public void onGiftListShown() {
    }

    /**
     * Opens the same gift panel in guard mode by setting the "guard" marker before it is shown and
     * refreshed.
     */
    @Override
    public void showGuardGift() {
        // 打开守护礼物面板
        if (giftView != null) {
            giftView.setFr("guard");
            giftView.show();
            giftView.refresh();
        }
    }

    /**
     * Tears down the presenter, the gift panel and the voice player before the base class; the
     * fields are nulled so late callbacks find nothing to use.
     */
    @Override
    public void onDestroy() {
        presenter.destroy();
        if (giftView != null) {
            giftView.release();
        }
        giftView = null;
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        super.onDestroy();
    }

    /**
     * Leaving the page stops the voice animation and playback; a download that finishes later sees
     * a null player and does not play.
     */
    @Override
    public void onPause() {
        super.onPause();
        voiceStatusView.stopAnimation();
        voiceStatusView.setAnimation(null);
        voiceStatusView.setBackgroundResource(R.mipmap.icon_userdetail_voice_stop_hy);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Pull-to-refresh reloads the profile and, once it exists, the dynamic tab; requestDataFinish
     * later ends the spinner.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadUser(userId);
        if (dynamicFragment != null) {
            dynamicFragment.refreshData();
        }
    }

    /**
     * Every return to the page shows progress and reloads the profile, so bindUser runs again on
     * each resume; the album adapter is also told to redraw its pages.
     */
    @Override
    public void onResume() {
        super.onResume();
        showProgress();
        presenter.loadUser(userId);
        if (albumPagerAdapter != null) {
            albumPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the pull-to-refresh animation whenever any request finishes, whether or not a pull
     * started it.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Created in addViewAction with no albums; bindUser hands it a copy of the user's album list.
     */
    public AlbumPagerAdapter albumPagerAdapter;

    /**
     * Paints a loaded User into every header section and the data tab. It is skipped when the
     * activity is no longer usable. Because it runs on every load, sections that toggle visibility
     * recompute it each time. Work tied to firstLoad, the count listener and the starting tab,
     * runs only on the first call, and dataLoaded and firstLoad are updated at the end.
     */
    @Override
    public void bindUser(User user) {
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        // 红包图标
        if (redPacketView != null) {
            // The red packet icon appears only when the task guide carries a profile icon URL;
            // otherwise it is removed from the layout.
            if (user.getTask_guide() != null && !TextUtils.isEmpty(user.getTask_guide().getProfile_icon_url())) {
                imageLoader.loadImageFromUrl(user.getTask_guide().getProfile_icon_url(), redPacketView);
                redPacketView.setVisibility(View.VISIBLE);
            } else {
                redPacketView.setVisibility(View.GONE);
            }
        }
        // The praise count is formatted through SvgaLoader.formatText with 13 for both size
        // arguments; an empty count hides the view.
        if (!TextUtils.isEmpty(user.getPraise_num())) {
            setText(R.id.tv_like_num, SvgaLoader.formatText("", user.getPraise_num(), "", "", 13, 13));
            this.setVisibility(R.id.tv_like_num, View.VISIBLE);
        } else {
            this.setVisibility(R.id.tv_like_num, View.GONE);
        }
        // Registered once, so that dynamic count changes rewrite the second tab's title.
        if (firstLoad) {
            dynamicFragment.toggleLike(user.getId(), dynamicCountListener);
        }
        // The data tab gets the same user and the original form on every bind.
        dataFragment.bindUser(user, userForm);
        this.setVisibility(R.id.rl_user_info, View.VISIBLE);
        this.setVisibility(R.id.rl_authentication, View.VISIBLE);
        setName(user);
        ageView.setText(user.getAge());
        // TE6 on the age badge is driven by whether sex equals 1.
        ageView.TE6(user.getSex() == 1, true);
        ageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(user.getSub_noble_icon_url())) {
            imageLoader.loadImageFromUrl(user.getSub_noble_icon_url(), nobleView);
            this.setVisibility(nobleView, View.VISIBLE);
        } else {
            this.setVisibility(nobleView, View.GONE);
        }
        if (user.isFollowing()) {
            this.setVisibility(R.id.tv_follow, View.GONE);
            this.setVisibility(R.id.tv_follow_title, View.GONE);
        } else {
            followTitleView.TE6(!user.isFollowing(), true);
            followView.TE6(!user.isFollowing(), true);
            this.setVisibility(R.id.tv_follow, View.VISIBLE);
            this.setVisibility(R.id.tv_follow_title, View.VISIBLE);
        }
        // The text is the city name with the location text appended directly, and the location
        // text is added only after a city.
        String locationStr = "";
        if (!TextUtils.isEmpty(user.getCity_name())) {
            locationStr += user.getCity_name();
            locationStr += TextUtils.isEmpty(user.getLocation_text()) ? "" : "" + user.getLocation_text();
        }
        this.setText(R.id.tv_location, locationStr);
        // The view is hidden only when both the city and the location text are empty.
        if (TextUtils.isEmpty(user.getCity_name()) && TextUtils.isEmpty(user.getLocation_text())) {
            this.setVisibility(R.id.tv_location, View.GONE);
        } else {
            this.setVisibility(R.id.tv_location, View.VISIBLE);
        }
        // Each level badge is shown only when its level info exists, and then gets that info with
        // an empty second argument.
        if (user.getFortune_level_info() != null) {
            this.setVisibility(R.id.fortune_level, View.VISIBLE);
            fortuneLevelView.setLevelInfo(user.getFortune_level_info(), "");
        } else {
            this.setVisibility(R.id.fortune_level, View.GONE);
        }
        if (user.getCharm_level_info() != null) {
            this.setVisibility(R.id.charm_level, View.VISIBLE);
            charmLevelView.setLevelInfo(user.getCharm_level_info(), "");
        } else {
            this.setVisibility(R.id.charm_level, View.GONE);
        }
        // 绑定认证信息
        bindAuthentication(user);
        // 更多小标签信息
        bindTagView(roomTagView, user.getRoom_tag());
        bindTagView(supperStarTagView, user.getSupper_star_tag());
        // 铭牌和周榜信息
        SvgaLoader.loadSvga(nameplateView, user.getNameplate_url());
        // Tags go into the five fixed slots in list order; slots past the end of the list keep
        // whatever they showed before.
        List<TagInfo> rankTags = user.getWeek_rank_tags();
        if (rankTags != null && rankTags.size() > 0) {
            for (int i = 0; i < rankTags.size(); i++) {
                weekRankTagViews[i].setTagInfo(rankTags.get(i));
            }
        }
        // The UID tag is looked up on each bind and switched to compact mode before binding the
        // user.
        UidTagView uidTagView = (UidTagView) findViewById(R.id.uid_tag_view);
        uidTagView.setCompactMode(true);
        uidTagView.bind(user);
        // 语音信息
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            // With a voice intro the formatted duration, the like state and like count appear with
            // the stop icon, and for other users auto-play is attempted, at most once per page.
            String durationText = DurationFormatter.format(user.getAudio_duration());
            setText(R.id.tv_voice_lenth_time, durationText);
            voiceLikeView.setSelected(user.isIs_like_audio());
            voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_hy);
            this.setVisibility(R.id.tv_voice_likenum, View.VISIBLE);
            this.setVisibility(R.id.rl_voice_like, View.VISIBLE);
            this.setVisibility(R.id.rl_voice, View.VISIBLE);
            this.setVisibility(R.id.view_voice_line, View.VISIBLE);
            voiceLikeNumView.setText(String.valueOf(user.getAudio_like_num()));
            if (!isSelf) {
                autoPlayVoice();
            }
        }
        // On one's own page any audio_status other than 1 reworks the voice row: 0 shows the
        // status text, -1 and 2 show the record icon with no text, and the like controls are
        // hidden. Example: status 2 shows the record icon, and a tap then opens the recorder
        // through clickListener.
        if (isSelf && user.getAudio_status() != 1) {
            this.setVisibility(R.id.rl_voice, View.VISIBLE);
            if (user.getAudio_status() == 0) {
                setText(voiceLengthView, user.getAudio_status_text());
            } else if (user.getAudio_status() == -1
                    || user.getAudio_status() == 2) {
                voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_record_hy);
                setText(voiceLengthView, "");
            }
            this.setVisibility(voiceLengthView, View.VISIBLE);
            this.setVisibility(R.id.tv_voice_likenum, View.GONE);
            this.setVisibility(R.id.view_voice_line, View.GONE);
            this.setVisibility(R.id.rl_voice_like, View.GONE);
        }
        // 展示相册
        if (user.getAlbums() != null && user.getAlbums().size() > 0) {
            // With albums the banner and dots replace the default background image; without albums
            // the background shows and the banner and dots are hidden but keep their space.
            bannerPager.setVisibility(View.VISIBLE);
            pageIndicatorLayout.setVisibility(View.VISIBLE);
            userBgView.setVisibility(View.INVISIBLE);
            if (albumPagerAdapter != null) {
                // The adapter gets its own list instance.
                List<Album> targetList = new ArrayList<>(user.getAlbums());
                albumPagerAdapter.setAlbums(targetList);
                // Dots are rebuilt from scratch on each bind, one per album, and the dot at the
                // banner's current item is drawn as selected.
                pageIndicatorLayout.removeAllViews();
                for (int i = 0; i < targetList.size(); i++) {
                    ImageView pageImageView = new ImageView(mActivity);
                    if (i == bannerPager.getCurrentItem()) {
                        pageImageView.setImageResource(R.mipmap.icon_page_select_hy);
                    } else {
                        pageImageView.setImageResource(R.mipmap.icon_page_normal_hy);
                    }
                    // Each dot is 6 dp square, while the left and right margins are 6 raw pixels.
                    pageImageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    params.leftMargin = 6;
                    params.rightMargin = 6;
                    pageIndicatorLayout.addView(pageImageView, params);
                }
                // With a single album the dots are hidden but keep their space.
                pageIndicatorLayout.setVisibility((user.getAlbums().size() > 1) ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            bannerPager.setVisibility(View.INVISIBLE);
            pageIndicatorLayout.setVisibility(View.INVISIBLE);
            userBgView.setVisibility(View.VISIBLE);
        }
        // For other users flagged with guide_ring, the guide animation is set to one loop and
        // starts after a 3 second delay.
        if (accostGuideView != null && user.isGuide_ring() && !isSelf) {
            accostGuideView.setLoops(1);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    accostGuideView.playAsset("svga_userdetail_accost_heart_ guide.svga");
                }
            }, 3000);
        }

        // 守护标签
        bindGuardInfo(user.getGuard_info());

        // 坐骑
        if (user.getMount_info() != null && !TextUtils.isEmpty(user.getMount_info().getImage_url())) {
            // The mount appears when it has an image URL; the tap on it is handled in
            // clickListener.
            imageLoader.loadImageFromUrl(user.getMount_info().getImage_url(), mountView);
            mountView.setVisibility(View.VISIBLE);
        }
        // On the first load the user's select_tab picks the starting tab: "feed" gives tab 1, any
        // other value tab 0.
        if (firstLoad) {
            if (TextUtils.equals("feed", user.getSelect_tab())) {
                contentPager.setCurrentItem(1);
            } else {
                contentPager.setCurrentItem(0);
            }
        }
        dataLoaded = true;
        // A banned account gets a dialog with the status text, and confirming it closes the page.
        if (user.isSealAccount()) {
            // 显示该账号已被封禁
            ConfirmDialog dialog = new ConfirmDialog(getContext(), user.getStatus_text());
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setCallback(sealDialogListener);
            dialog.show();
        }
        // The free-chat row is shown only for a positive count; its text comes from the
        // presenter's current user.
        setVisibility(R.id.rl_free_chat_num, user.getFree_chat_num() > 0);
        setText(R.id.tv_free_chat_num, presenter.getUser().getFree_chat_num() + "");
        // Cleared last, so every firstLoad check above sees the first call.
        firstLoad = false;
    }

    /**
     * Starts true and is cleared on the first autoPlayVoice call, so auto-play is tried at most
     * once per page even though bindUser runs on every resume.
     */
    public boolean autoPlayPending = true;

    /**
     * Plays the voice without a user trigger only once, and only when the stored auto-play flag
     * allows it; the flag counts as true until a manual stop writes false.
     */
    public final void autoPlayVoice() {
        if (autoPlayPending) {
            autoPlayPending = false;
            if (SPManager.getInstance().getBoolean("user_voice_auto_play", true)) {
                playUserVoice(false);
            }
        }
    }

    /**
     * Styles the verification row from real_person_info; with no info the row is left as it was.
     * When the info lacks an ID card title or ID card status text, styling depends on whether the
     * page is one's own and on real_person_status; otherwise the ID card variant with its own
     * background and texts is used.
     */
    public final void bindAuthentication(User user) {
        RealPersonInfo info = user.getReal_person_info();
        if (info == null) {
            return;
        }
        setText(authStatusView, info.getReal_person_status_text());
        setText(authTextView, info.getReal_person_title());
        if (TextUtils.isEmpty(info.getId_card_title()) || TextUtils.isEmpty(info.getId_card_status_text())) {
            if (isSelf) {
                this.setVisibility(authStatusView, View.VISIBLE);
                // Owner statuses: 0 gets pending styling with the wait icon, -1 and 2 get
                // unverified styling with the arrow shown, and any other value gets verified
                // styling.
                if (user.getReal_person_status() != 2 && user.getReal_person_status() != -1) {
                    if (user.getReal_person_status() == 0) {
                        setTextColor(authStatusView, -28118);
                        authTextView.setSelectDrawable(R.mipmap.icon_userdetail_wait_auth_hy);
                        setSelected(authTextView, true);
                        this.setVisibility(R.id.iv_authentication_right, View.GONE);
                    } else {
                        authTextView.setSelectDrawable(R.mipmap.icon_userdetail_auth_hy);
                        setSelected(authTextView, true);
                        this.setVisibility(R.id.iv_authentication_right, View.GONE);
                        setTextColor(authTextView, -10901762);
                        setTextColor(authStatusView, -10901762);
                    }
                } else {
                    this.setVisibility(R.id.iv_authentication_right, View.VISIBLE);
                    setSelected(authTextView, false);
                    setSelected(authStatusView, true);
                    setTextColor(authStatusView, -5806596);
                }
            } else {
                this.setVisibility(authStatusView, View.VISIBLE);
                // Visitors see only two states: verified when the status is 1, unselected for
                // anything else.
                if (user.getReal_person_status() == 1) {
                    setSelected(R.id.rl_authentication, true);
                    setSelected(authTextView, true);
                    setTextColor(authTextView, -10901762);
                    setTextColor(authStatusView, -10901762);
                } else {
                    setSelected(R.id.rl_authentication, false);
                    setSelected(authTextView, false);
                    setSelected(authStatusView, false);
                }
            }
        } else {
            // ID card variant: the arrow is hidden, the background changes, and both texts switch
            // to the ID card title and ID card status text.
            this.setVisibility(authStatusView, View.VISIBLE);
            this.setVisibility(R.id.iv_authentication_right, View.GONE);
            authTextView.setUnselectDrawable(R.mipmap.icon_real_name);
            setSelected(authTextView, false);
            setTextColor(authTextView, Color.parseColor(""));
            authTextView.YI8();
            authStatusView.setTextColor(Color.parseColor(""));
            AnsenRelativeLayout realNameLayout = (AnsenRelativeLayout) findViewById(R.id.rl_authentication);
            realNameLayout.setBackgroundResource(R.mipmap.bg_realname_authentication_hy);
            setText(authTextView, info.getId_card_title());
            setText(authStatusView, info.getId_card_status_text());
        }
    }


    /**
     * 显示语音搭讪弹窗
     */
    public final void showVoiceHelloDialog(String content) {
        // Creates a fresh greeting dialog on each call, keeps it for activity results, and binds
        // the presenter's user after showing it.
        voiceHelloDialog = new SayVoiceHelloDialog(getContext());
        voiceHelloDialog.setListener(voiceHelloListener);
        voiceHelloDialog.show();
        voiceHelloDialog.bindUser(presenter.getUser());
    }

    /**
     * 语音播放
     */
    public final void playUserVoice(boolean is_trigger) {
        // 从直播进入时使用音视频占用提示
        int videoMessage = 0;
        // Only pages opened from "fromlive" pass a message string id to the limit check; every
        // other source passes 0.
        if (userForm != null && TextUtils.equals(userForm.from, "fromlive")) {
            videoMessage = R.string.video_audio_using;
        }
        // When UserSession reports a voice limit the call ends with no download, no playback and
        // no animation.
        if (UserSession.getInstance().checkVoiceLimit(is_trigger, videoMessage)) {
            return;
        }
        // An existing player is reused; a new one reports stop through audioPlayerListener.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(audioPlayerListener);
        }
        // The audio file is downloaded first, and playback starts from its local path only when
        // the download callback fires.
        DownloadUtil.load(presenter.getUser().getAudio_url(), new DownloadCallback() {
            @Override
            public void onDownloaded(final String path, DownloadResult result) {
                // These checks cover an empty path and a page that was paused or destroyed while
                // downloading, since both of those clear audioPlayer.
                if (TextUtils.isEmpty(path)){
                    return;
                }
                if (audioPlayer == null){
                    return;
                }
                if (voiceStatusView == null){
                    return;
                }
                // Playback is posted through the voice view and checks the player again, because
                // it may have been released between the download and the posted run.
                voiceStatusView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer !=null){
                            audioPlayer.play(getContext(),"file://" + path,null,false,false,is_trigger);
                        }
                    }
                });
            }
        });
        // The play animation starts right away, before the download completes, and clickListener
        // treats it as the playing flag.
        playVoiceStatusAnimation();
    }

    /**
     * 语音播放状态
     */
    public final void playVoiceStatusAnimation() {
        if (voiceStatusView != null) {
            voiceStatusView.playAsset("svga_user_detail_voice_play.svga");
        }
    }


    // 对应更新动效和底图信息
    public final void bindGuardInfo(GuardInfo guardInfo) {
        // With guard info, the avatar, tag and anonymous eye each show when present. The guard
        // image prefers an SVGA played once and then replaced by the static frame image, falls
        // back to the frame image alone, and otherwise shows placeholder images. Without guard
        // info the whole guard block is hidden but keeps its space.
        if (guardInfo != null) {
            this.setVisibility(R.id.rl_guard, View.VISIBLE);
            if (!TextUtils.isEmpty(guardInfo.getAvatar_url())) {
                ImageView avatarIv = (ImageView) findViewById(R.id.iv_guard_avatar);
                imageLoader.loadImage(guardInfo.getAvatar_url(), avatarIv);
                this.setVisibility(R.id.iv_guard_avatar, View.VISIBLE);
            } else {
                this.setVisibility(R.id.iv_guard_avatar, View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(guardInfo.getDescribe_tag_url())) {
                this.setVisibility(R.id.iv_guard_tag, View.VISIBLE);
                ImageView tagView = (ImageView) findViewById(R.id.iv_guard_tag);
                imageLoader.loadImageFromUrl(guardInfo.getDescribe_tag_url(), tagView);
            } else {
                this.setVisibility(R.id.iv_guard_tag, View.INVISIBLE);
            }
            if (guardInfo.getAnonymous_status() == 1) {
                this.setVisibility(R.id.iv_anonymous_eye, View.VISIBLE);
            } else {
                this.setVisibility(R.id.iv_anonymous_eye, View.INVISIBLE);
            }
            final SVGAImageView guardSvga = (SVGAImageView) findViewById(R.id.iv_guard);
            if (!TextUtils.isEmpty(guardInfo.getSvga_url())) {
                guardSvga.setLoops(1);
                guardSvga.setVisibility(View.VISIBLE);
                guardSvga.setCallback(new SvgaCallback() {
                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        // When the one-loop SVGA finishes, the frame image is loaded into the same
                        // view so the guard stays visible.
                        imageLoader.loadImageFromUrl(guardInfo.getFrame_url(), guardSvga);
                        guardSvga.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStep(int frame, double percentage) {

                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                guardSvga.loadUrl(guardInfo.getSvga_url());
            } else if (!TextUtils.isEmpty(guardInfo.getFrame_url())) {
                imageLoader.loadImageFromUrl(guardInfo.getFrame_url(), guardSvga);
                guardSvga.setVisibility(View.VISIBLE);
            } else {
                setImageResource(R.id.iv_guard, R.mipmap.userdetail_no_guard_hy);
                setImageResource(R.id.iv_guard_tag, R.mipmap.userdetail_guard_tag_hy);
                guardSvga.setVisibility(View.VISIBLE);
                this.setVisibility(R.id.iv_guard_tag, View.VISIBLE);
            }
        } else {
            this.setVisibility(R.id.rl_guard, View.INVISIBLE);
        }
    }

    //绑定小标签信息
    public final void bindTagView(SVGAImageView roomTagView, TagInfo tagData) {
        // Shows a small tag either as an SVGA or as a plain image depending on tagData.isSvga();
        // null data or a null view returns at once and leaves the view as it was.
        if (tagData == null || roomTagView == null) {
            return;
        }
        // 标签数据不为空才显示该视图
        if (tagData.isSvga()) {
            this.setVisibility(roomTagView, View.VISIBLE);
            roomTagView.loadUrl(tagData.getTag_url());
        } else {
            this.setVisibility(roomTagView, View.VISIBLE);
            imageLoader.loadImageFromUrl(tagData.getTag_url(), roomTagView);
        }
    }

    /**
     * 显示更多菜单
     */
    public final void showMoreMenu(int feedSealStatus) {
        // Builds the more menu in order: remark, an optional feed item, report, then blacklist and
        // follow toggles when a user is loaded, then cancel. Status 1 adds the forbid label and 0
        // the unforbid label, both keyed "feed_forbidden" and carrying the status as their value;
        // any other status, such as -1, adds none.
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.add_remark), "add_remark", -1));
        if (feedSealStatus == 1) {
            items.add(new DialogItem(getString(R.string.feed_forbidden), "feed_forbidden", -1, feedSealStatus));
        } else if (feedSealStatus == 0) {
            items.add(new DialogItem(getString(R.string.feed_unforbidden), "feed_forbidden", -1, feedSealStatus));
        }
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        if (presenter.getUser() != null) {
            items.add(new DialogItem(getString(
                    presenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black)
                    , "change_black", -1));
            items.add(new DialogItem(getString(
                    presenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow)
                    , "change_follow", -1));
        }
        // No branch in actionDialogListener matches the "cancle" key, so picking it runs no action
        // there.
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        ActionDialog dialog = new ActionDialog(mActivity, items);
        dialog.setListener(actionDialogListener);
        dialog.show();
    }

    /**
     * Presenter callback that opens the more menu with a known feed seal status.
     */
    @Override
    public void onMoreMenu(int feedSealStatus) {
        showMoreMenu(feedSealStatus);
    }

    @Override
    public void onVoiceHello(String content) {
        showVoiceHelloDialog(content);
    }

    /**
     * 播放点赞动效
     *
     * @param txt
     */
    @Override
    public void showLikeAnimation(String txt) {
        // Sets the like count text and hides the heart icon while the one-loop like animation
        // plays, then shows the heart selected when it finishes; without the animation view
        // nothing changes.
        final SVGAImageView svgaImageView = (SVGAImageView) findViewById(R.id.svga_like);
        if (svgaImageView == null) return;
        voiceLikeNumView.setText("" + txt);
        voiceLikeView.setVisibility(View.INVISIBLE);
        svgaImageView.setCallback(new SvgaCallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                voiceLikeView.setVisibility(View.VISIBLE);
                voiceLikeView.setSelected(true);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onRepeat() {

            }
        });
        svgaImageView.setLoops(1);//播放一次
        svgaImageView.playAsset("svag_dynamic_like.svga");
    }

    /**
     * The show name goes into the three name views; when a remark exists the plain nickname
     * appears on the sub line, otherwise that line is hidden.
     */
    public void setName(User user) {
        this.setText(R.id.tv_title_nickname_one, user.getShowName());
        this.setText(R.id.tv_title_nickname, user.getShowName());
        this.setText(R.id.tv_nickname, user.getShowName());
        if (TextUtils.isEmpty(user.getRemark())) {
            this.setVisibility(R.id.tv_sub_nickname, View.GONE);
        } else {
            this.setVisibility(R.id.tv_sub_nickname, View.VISIBLE);
            this.setText(R.id.tv_sub_nickname, "" + user.getNickname());
        }
    }

    /**
     * Handles picks from both the more menu and the abilities dialog by item key. For "video" and
     * "audio", a button that has a tip popup gets error code -2 and goes to
     * presenter.checkCallbackData instead of a call; otherwise startCall asks for permissions
     * first.
     */
    public ActionDialog.Listener actionDialogListener = new ActionDialog.Listener() {
        @Override
        public void onActionMenuClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getKey(), "report")) {
                presenter.getRouter().reportUser(presenter.getUser().getId());
            } else if (TextUtils.equals(item.getKey(), "change_black")) {
                presenter.toggleBlack();
            } else if (TextUtils.equals(item.getKey(), "change_follow")) {
                presenter.toggleFollow();
            } else if ("video".equals(item.getKey())) {
                DialogButton dialogButton = presenter.getDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                startCall("video");
            } else if ("audio".equals(item.getKey())) {
                DialogButton dialogButton = presenter.getDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    presenter.checkCallbackData(dialogButton, false);
                    return;
                }
                startCall("audio");
            } else if (TextUtils.equals("add_remark", item.getKey())) {
                if (presenter.getUser() == null) {
                    return;
                }
                // A remark needs a loaded user; the dialog is kept so onRemarkUpdated can dismiss
                // it.
                remarkDialog = new RemarkDialog(getActivity(), presenter.getUser());
                remarkDialog.setListener(remarkListener);
                remarkDialog.show();
            } else if (TextUtils.equals("feed_forbidden", item.getKey())) {
                // Sends the opposite of the status stored in showMoreMenu: a value of 1 becomes 0
                // and 0 becomes 1.
                int forbiddenValue = (Integer) item.getValue();
                presenter.changeFeedForbidden(forbiddenValue == 1 ? 0 : 1);
            }
        }
    };

    /**
     * 请求通话权限
     */
    public final void startCall(final String type) {
        // Calls presenter.callWithType only after permissions are granted; both denial callbacks
        // are empty, so a refusal simply does nothing.
        PermissionManager.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int code) {
                presenter.callWithType(type);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> forceDeniedList) {

            }

            @Override
            public void onForceDenied(int requestCode) {
            }
        });
    }

    /**
     * Submitting sends the remark to the presenter, whose onRemarkUpdated callback refreshes the
     * names; cancel does nothing.
     */
    public RemarkDialog.Listener remarkListener = new RemarkDialog.Listener() {
        @Override
        public void onRemarkSubmit(String remark) {
            presenter.submitRemark(remark);
        }

        @Override
        public void cancel() {
        }
    };

    @Override
    public void onRemarkUpdated(User user) {
        // Refreshes the name views with the updated user, then closes and drops the remark dialog.
        setName(user);
        if (remarkDialog != null) {
            remarkDialog.dismiss();
            remarkDialog = null;
        }
    }

    /**
     * Confirming the banned-account dialog closes the page through finish.
     */
    public ConfirmCallback sealDialogListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            HYUserDetailWidget.this.finish();
        }
    };

    /**
     * Rewrites the dynamic tab title as its label plus the count in brackets, with the bracket
     * part at 12 sp. Example: count 5 gives the label followed by "(5)", and the span runs from
     * the label's length to the end, covering exactly "(5)".
     */
    public HYUserDynamicFragment.CountListener dynamicCountListener = new HYUserDynamicFragment.CountListener() {
        @Override
        public void onCountChanged(int count) {
            TextView titleView = tabLayout.YI8(1);
            SpannableString spannableString = new SpannableString(getString(R.string.dynamic) + "(" + count + ")");
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)),
                    getString(R.string.dynamic).length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(spannableString);
        }
    };

    /**
     * Only onStop reacts: it clears and stops the voice animation and shows the stop icon, so the
     * next tap starts playback again, since the click handler treats a running animation as
     * playing.
     */
    public AudioPlayer.Listener audioPlayerListener = new AudioPlayer.Listener() {
        @Override
        public void onPlay() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {
            voiceStatusView.setClearsAfterStop(true);
            voiceStatusView.stopAnimation();
            voiceStatusView.setAnimation(null);
            voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_hy);
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onProgress(int progress) {

        }
    };

    /**
     * Opens the album preview at the tapped position with the user's id, nickname and album list.
     */
    public AlbumPagerAdapter.OnItemClickListener albumListener = new AlbumPagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            List<Album> albums = presenter.getUser().getAlbums();
            List<LocalMedia> localMedia = new ArrayList<>();
            for (int i = 0; i < albums.size(); i++) {
                LocalMedia media = new LocalMedia();
                media.setMimeType("image/jpeg");
                media.setPath(albums.get(i).getFile_url());
                localMedia.add(media);
            }
            DynamicLikeEvent dynamicLikeEvent = new DynamicLikeEvent(presenter.getUser().getId(), "from_album", position, albums);
            dynamicLikeEvent.setNickname(presenter.getUser().getNickname());
            presenter.getRouter().openPreview(dynamicLikeEvent);
        }
    };

    /**
     * Attached to the album banner; each newly selected page redraws the indicator dots.
     */
    public ViewPager.OnPageChangeListener contentPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * verticalOffset grows more negative as the header collapses. Past -649, for example -700, the
     * status bar turns white and the compact title bar appears; at -600 the status bar stays
     * transparent and the title bar is hidden but keeps its space.
     */
    public AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };

    /**
     * Attached to the content pager: the create-dynamic button shows only on tab 1 and only on
     * one's own page.
     */
    public ViewPager.OnPageChangeListener createDynamicPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 1) {
                setVisibility(R.id.iv_create_dynamic, isSelf ? View.VISIBLE : View.GONE);
            } else {
                setVisibility(R.id.iv_create_dynamic, View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setImageBackground(int selectItems) {
        // Marks dot selectItems as selected and the rest as normal, for as many dots as the user
        // has albums, skipping a missing dot. Example: three albums with page 2 selected leaves
        // dots 0 and 1 normal and dot 2 selected.
        for (int i = 0; i < presenter.getUser().getAlbums().size(); i++) {
            ImageView imageView = (ImageView) pageIndicatorLayout.getChildAt(i);
            if (imageView == null) {
                continue;
            }
            imageView.setBackgroundDrawable(null);
            if (i == selectItems) {
                imageView.setImageResource(R.mipmap.icon_page_select_hy);
            } else {
                imageView.setImageResource(R.mipmap.icon_page_normal_hy);
            }
        }
    }

    public void setupTabs() {
        if (dataFragment == null) {
            dataFragment = new HYUserDataFragment();
        }
        if (dynamicFragment == null) {
            dynamicFragment = new HYUserDynamicFragment();
        }
        // Two tabs: the data tab with an empty title, then the dynamic tab; fragments that already
        // exist are reused.
        tabAdapter = new TabFragmentAdapter(mActivity.getSupportFragmentManager());
        tabAdapter.addFragment(dataFragment, "");
        tabAdapter.addFragment(dynamicFragment, getString(R.string.dynamic));

        contentPager.setAdapter(tabAdapter);
        // With only two pages, a limit of 2 keeps both tab fragments alive while switching.
        contentPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(contentPager);
    }

    @Override
    public void onAbilities(AbilitiesP abilitiesP) {
        if (abilitiesP == null) {
            return;
        }
        // The call options dialog opens only when the abilities reply has at least one button.
        if (abilitiesP.getDialog() == null || abilitiesP.getDialog().size() < 1) {
            return;
        }
        showActionDialog(abilitiesP.getDialog());
    }

    public void showActionDialog(List<DialogButton> datas) {
        List<DialogItem> items = new ArrayList<>();
        for (DialogButton data : datas) {
            // Each button becomes an item with its title in black, a lock icon when locked, its
            // price in brackets, for example "10" shown as "(10)", and its type when present.
            DialogItem item1 = new DialogItem(data.getTitle(), getResources().getColor(R.color.black_color));
            if (data.isIs_lock()) {
                item1.setIconRes(R.mipmap.icon_dialog_status_lock);
            }
            if (!TextUtils.isEmpty(data.getPrice_text())) {
                item1.setPriceText("(" + data.getPrice_text() + ")");
            }
            if (!TextUtils.isEmpty(data.getType())) {
                item1.setType(data.getType());
            }
            items.add(item1);
        }
        // A last item with an empty title in other_color closes the list; picks go to
        // actionDialogListener.
        DialogItem item4 = new DialogItem("", getResources().getColor(R.color.other_color));
        items.add(item4);
        ActionDialog actionDialog = new ActionDialog(getContext(), items);
        actionDialog.setListener(actionDialogListener);
        actionDialog.show();
    }
}
