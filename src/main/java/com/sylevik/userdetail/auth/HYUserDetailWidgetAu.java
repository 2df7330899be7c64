/*
 * Shows a user profile screen: an album banner with indicator dots, a two-column tag grid that
 * collapses past six tags, a horizontal strip of posts, a voice introduction with play and like
 * controls, and a menu of more actions. The presenter reloads the user on every resume and on
 * pull-to-refresh. Its callbacks (showUser, showFeeds, showAudioLikeNum, showRemark) fill the
 * views, and requestDataFinish stops the refresh spinner. Whether the viewer owns the profile is
 * decided once from the passed UserForm. That choice switches most handlers between owner actions
 * (publish, record, edit) and visitor actions (share, chat, report, follow). Voice playback
 * downloads the audio before playing it on the UI thread, and tracks it through the shared
 * audioPlayer field, which stopping or leaving the screen sets to null.
 */
package com.sylevik.userdetail.auth;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import dynamic.DynamicLikeEvent;
import dynamic.TopicPushRequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.image.BasePresenter;

import remark.RemarkDialog;

import app.userdetail.TagAdapter;
import app.userdetail.UserDetailHelper;
import app.userdetail.UserDetailPresenter;
import app.userdetail.UserDetailView;

import audio.AudioPlayer;

import statusbar.StatusBarHelper2;

import download.DownloadCallback;

import download.DownloadResult;

import permission.PermissionCallback;
import permission.PermissionInfo;
import permission.PermissionManager;

import dialog.DialogItem;

import util.ClipboardUtil;
import format.DurationFormatter;

import session.UserSession;

import svga.SvgaCallback;

import listener.NormalClickListener;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.QuickReplyAdapter;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.views.WLinearLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人详情 Widget
 *
 * 包含相册轮播区（ViewPager + 页码指示器）、标签区、动态区、语音介绍，
 * SmartRefreshLayout 下拉刷新，以及更多操作菜单。
 */
public class HYUserDetailWidgetAu extends BaseWidget implements UserDetailView {


    // --- 分页指示器 ---
    public LinearLayout pageIndicatorLayout;

    // --- 标签显示状态 ---
    public LinearLayout tagShowLayout;
    public AnsenImageView tagShowArrowImage;
    public RecyclerView dataRecyclerView;

    // --- 主要数据 ---
    public NestedScrollView scrollView;
    public RecyclerView dynamicRecyclerView;

    // --- 音频播放 ---
    public SVGAImageView voiceStatusView;
    public AudioPlayer audioPlayer;

    // --- 数据相关 ---
    public UserForm userForm;
    /**
     * True when the viewed id equals the logged-in user's id. It is set once in onCreateContent
     * and read by the click, voice, feed and menu branches to choose between owner and visitor
     * behaviour.
     */
    public boolean isSelf;
    /**
     * Copied from the passed form. It is the id reloaded on each resume and refresh, and the id
     * sent with the share request.
     */
    public int userId;
    /**
     * True while the tag grid is in its collapsed form, so the next toggle click expands it.
     * setUserDataInfo sets it when there are more than six tags, and the ll_tag_show click flips
     * it.
     */
    public boolean tagShowing = false;
    /**
     * Set at the end of showUser. Until then the owner's edit button returns early, so that route
     * cannot open before user data has arrived.
     */
    public boolean dataLoaded = false;
    /**
     * 240dp converted to pixels. The title bar appears past half of this scroll distance and is
     * fully opaque at the whole distance. At density 3 this is 720px, so the bar shows past 360px.
     */
    public final int bannerHeight = DisplayHelper.dp2px(240);
    /**
     * Created lazily by getPresenter. onCreateContent and the handlers below dereference it
     * without a null check, so it must exist before content is created.
     */
    public UserDetailPresenter userPresenter;

    /**
     * The three constructors only forward to BaseWidget; views and adapters are set up later in
     * onCreateContent and onAfterCreate.
     */
    public HYUserDetailWidgetAu(Context context) {
        super(context);
    }

    public HYUserDetailWidgetAu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HYUserDetailWidgetAu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns one UserDetailPresenter for this view, creating it on the first call so that later
     * calls share the same instance.
     */
    @Override
    public BasePresenter getPresenter() {
        if (userPresenter == null) {
            userPresenter = new UserDetailPresenter(this);
        }
        return userPresenter;
    }

    @Override
    public void onCreateContent() {
        // A parameter of the wrong type is caught and leaves userForm null. The next check treats
        // that like a missing form and closes the screen before any layout is loaded.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        isSelf = (userId == userPresenter.getCurrentUser().getId());

        // The layout must be loaded before the findViewById calls below; without it they would
        // find no views.
        loadLayout(R.layout.userdetail_widget_au);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);

        nameText = (AnsenTextView) findViewById(R.id.tv_name);
        placeText = (AnsenTextView) findViewById(R.id.tv_place_and_distance);
        praiseText = (AnsenTextView) findViewById(R.id.tv_like);
        uidText = (AnsenTextView) findViewById(R.id.tv_uid);
        copyUidText = (AnsenTextView) findViewById(R.id.tv_copy_uid);
        voiceLengthText = (AnsenTextView) findViewById(R.id.tv_voice_length_time);
        voiceLikeNumText = (AnsenTextView) findViewById(R.id.tv_voice_likenum);
        voiceLikeImage = (AnsenImageView) findViewById(R.id.iv_voice_like);
        monologueText = (AnsenTextView) findViewById(R.id.tv_monologue);
        tagShowText = (AnsenTextView) findViewById(R.id.tv_tag_show);
        addDynamicImage = (AnsenImageView) findViewById(R.id.iv_add_dynamic);
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        voiceStatusView = (SVGAImageView) findViewById(R.id.svga_voice_status);
        titleLayout = findViewById(R.id.rl_title);
        titleTopLayout = (RelativeLayout) findViewById(R.id.rl_title_top);
        userBgImage = (AnsenImageView) findViewById(R.id.iv_user_detail_bg);
        pageIndicatorLayout = (LinearLayout) findViewById(R.id.ll_page);
        tagShowArrowImage = (AnsenImageView) findViewById(R.id.iv_tag_show);
        titleBackImage = (AnsenImageView) findViewById(R.id.iv_title_back);
        moreImage = (AnsenImageView) findViewById(R.id.iv_more);
        tagShowLayout = (LinearLayout) findViewById(R.id.ll_tag_show);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);

        // 动态 / 标签 RecyclerView
        dynamicRecyclerView = (RecyclerView) findViewById(R.id.dynamic_recycler_view);
        dataRecyclerView = (RecyclerView) findViewById(R.id.data_recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Only pull-to-refresh is enabled. More posts are paged in by the horizontal list's scroll
        // listener, not by a load-more footer.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        // ViewPager滑动监听
        bannerPager.addOnPageChangeListener(pageChangeListener);
        // 相册点击监听
        bannerAdapter = new ImagePagerAdapter(mActivity, null);
        bannerAdapter.setListener(albumClickListener);
        // ViewPager 初始化 adapter
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);
        // Visitors get the private chat button; it is hidden on one's own profile.
        setVisibility(R.id.ll_private_chat, !isSelf);
        StatusBarHelper2.getInstance().applyTo(getActivity(), titleTopLayout);
    }


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        dynamicAdapter = new DynamicPreviewAdapter(userPresenter);
        dynamicAdapter.setListener(pageSelectListener);
        // The posts strip scrolls horizontally. Item taps go to pageSelectListener, and
        // scroll-state changes drive paging through recyclerScrollListener.
        WLinearLayoutManager layManager = new WLinearLayoutManager(getContext());
        layManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dynamicRecyclerView.setLayoutManager(layManager);
        dynamicRecyclerView.setAdapter(dynamicAdapter);
        dynamicRecyclerView.addOnScrollListener(recyclerScrollListener);
        // Owner mode turns the more button into an edit-profile icon and hides the bottom action
        // bar and the title-bar more icon. Visitors get the more icon and a visible bottom bar.
        if (isSelf) {
            setImageResource(moreImage, R.mipmap.icon_edit_profile_au);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreImage, R.mipmap.icon_more_au);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
        }
    }

    @Override
    public void addViewAction() {
        // The views below share itemClickListener, which dispatches on view id. A view registered
        // here without a matching branch there does nothing on click.
        scrollView.setOnScrollChangeListener(scrollChangeListener);
        smartRefreshLayout.setOnRefreshListener(this);
        setViewOnClick(tagShowLayout, itemClickListener);
        setViewOnClick(titleBackImage, itemClickListener);
        setViewOnClick(voiceStatusView, itemClickListener);
        setViewOnClick(moreImage, itemClickListener);
        setViewOnClick(R.id.rl_dynamic, itemClickListener);
        setViewOnClick(R.id.rl_voice, itemClickListener);
        setViewOnClick(R.id.tv_voice_length_time, itemClickListener);
        setViewOnClick(R.id.tv_voice_likenum, itemClickListener);
        setViewOnClick(copyUidText, itemClickListener);
        setViewOnClick(R.id.iv_dynamic_right, itemClickListener);
        setViewOnClick(R.id.ll_private_chat, itemClickListener);
        setViewOnClick(R.id.iv_back, itemClickListener);
        setViewOnClick(R.id.iv_title_more, itemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on screens opened from this profile appear when
        // the user returns.
        userPresenter.loadUserDetail(userId);
        if (dataAdapter != null) {
            // Puts an existing tag grid back into its collapsed form while the reload is pending;
            // the adapter is null before the first showUser.
            dataAdapter.setCollapsed(true);
        }
        if (bannerAdapter!=null) {
            // Rebinds the album pages so their images are redrawn after returning to the screen.
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the profile stops the voice introduction; a download still running finds no
        // player and does not start it.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = null;
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the resume load; requestDataFinish stops the spinner afterwards.
        userPresenter.loadUserDetail(userId);
    }

    // ==================== Album 滑动监听 ====================
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page selection is the only event handled; it moves the highlighted dot to the new
            // page.
            setImageBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    // ==================== Album 页码指示器 ====================
    private void setImageBackground(int selectItems) {
        // Loops once per album and null-checks each child, so an indicator row with fewer dots
        // than albums is tolerated. For example, with 4 albums and position 2, the third dot gets
        // the selected icon and the other three get the normal one.
        for (int i = 0; i < userPresenter.getUser().getAlbums().size(); i++) {
            ImageView mVImage = (ImageView) pageIndicatorLayout.getChildAt(i);
            if (mVImage != null) {
                // Clears any background so that only the dot icon is drawn.
                mVImage.setBackgroundDrawable(null);
                if (i == selectItems) {
                    mVImage.setImageResource(R.mipmap.icon_page_select_au);
                } else {
                    mVImage.setImageResource(R.mipmap.icon_page_normal_au);
                }
            }
        }
    }

    // ==================== 标签 / 数据列表 ====================

    /**
     * 使用 MVP 标签方法构建标签并显示用户数据
     */
    private void setUserDataInfo(User user) {
        // Tags are built in the presenter before getTags is read below to decide whether the
        // toggle row is shown.
        userPresenter.buildTags(user);
        dataAdapter = new TagAdapter(userPresenter);
        // Two tags per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // Item animations are disabled so that expanding or collapsing the tag list redraws at
        // once.
        dataRecyclerView.setItemAnimator(null);
        dataRecyclerView.setLayoutManager(manager);
        dataRecyclerView.setAdapter(dataAdapter);
        // More than six tags (three rows of two) shows the toggle row in its collapsed state with
        // the 更多 label. For example, 7 tags shows the row and 6 tags hides it.
        if (userPresenter.getTags().size() > 6) {
            setVisibility(R.id.ll_tag_show, View.VISIBLE);
            setTagShow(true);
            tagShowing = true;
        } else {
            setVisibility(R.id.ll_tag_show, View.GONE);
        }
    }

    // --- 点击事件 ---
    public final NormalClickListener itemClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Both back controls set the activity result before closing the screen.
            if (v.getId() == R.id.iv_title_back || v.getId() == R.id.iv_back) {
                if (getActivity() != null) {
                    getActivity().setResult();
                }
                finish();
            } else if (v.getId() == R.id.ll_tag_show) {
                if (dataAdapter != null) {
                    // Flips the row's selected state on every click, next to the collapse flag
                    // that decides the label.
                    tagShowLayout.setSelected(!tagShowLayout.isSelected());
                    // From the collapsed state this expands the grid and shows 展开. Otherwise it
                    // collapses the grid and shows 更多.
                    if (tagShowing) {
                        dataAdapter.setCollapsed(false);
                        setTagShow(false);
                        tagShowing = false;
                    } else {
                        tagShowing = true;
                        dataAdapter.setCollapsed(true);
                        setTagShow(true);
                    }
                }
            } else if (v.getId() == R.id.rl_dynamic || v.getId() == R.id.iv_dynamic_right) {
                // The posts header publishes for the owner and shares the profile for visitors;
                // pageSelectListener applies the same split to item taps.
                if (isSelf) {
                    // 动态
                    userPresenter.getRouter().publishDynamic();
                    return;
                }
                shareUserInfo();
            } else if (v.getId() == R.id.svga_voice_status) {
                // On one's own profile, audio status -1 or 2 opens the router's unblockUser action
                // instead of playing. showUser gives these statuses the record icon and label.
                if (isSelf && userPresenter.getUser() != null && (userPresenter.getUser().getAudio_status() == -1 || userPresenter.getUser().getAudio_status() == 2)) {
                    userPresenter.getRouter().unblockUser();
                } else if (voiceStatusView == null || !voiceStatusView.isAnimating()) {
                    playVoice(true);
                    if (!isSelf)
                        SPManager.getInstance().putBoolean("user_voice_auto_play", true);
                } else {
                    // A running animation means playback is active. The animation and player are
                    // stopped and the player dropped, which also makes a pending download callback
                    // skip playing. The visitor's choice is stored so auto-play stays off.
                    voiceStatusView.stopAnimation();
                    voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_au);
                    if (audioPlayer != null) {
                        audioPlayer.stop();
                    }
                    audioPlayer = null;
                    if (!isSelf)
                        SPManager.getInstance().putBoolean("user_voice_auto_play", false);
                }
            } else if (v.getId() == R.id.tv_copy_uid) {
                if (userPresenter.getUser() != null) {
                    ClipboardUtil.copyText(userPresenter.getUser().getId() + "");
                }
                showToast("复制成功");
            } else if (v.getId() == R.id.ll_private_chat) {
                //主动发起私聊
                userPresenter.getRouter().startPrivateChat(userForm);
            } else if (v.getId() == R.id.iv_more || v.getId() == R.id.iv_title_more) {

                // The owner's edit route waits for the first showUser; visitors always get the
                // more menu.
                if (isSelf) {
                    if (!dataLoaded) return;
                    userPresenter.getRouter().addDynamic();
                    return;
                }
                getUserFeedSealStatus();
            } else if (v.getId() == R.id.rl_voice || v.getId() == R.id.tv_voice_likenum || v.getId() == R.id.tv_voice_length_time) {
				// Same rule as the voice icon for blocked audio on one's own profile: status -1 or
				// 2 routes to unblockUser.
				if (isSelf && userPresenter.getUser() != null && (userPresenter.getUser().getAudio_status() == -1 || userPresenter.getUser().getAudio_status() == 2)) {
					userPresenter.getRouter().unblockUser();
					return;
				}
				// Status 0, where showUser shows the status text, ignores like taps; any other
				// status sends a like.
				if (userPresenter.getUser() != null && userPresenter.getUser().getAudio_status() == 0) {
					return;
				}
                userPresenter.likeAudio();
            }
        }
    };
    public DynamicPreviewAdapter dynamicAdapter;
    public RelativeLayout titleTopLayout;

    /**
     * Packs the viewed user's id, nickname, avatar and ring popup info into a request for the
     * router. It reads getUser without a null check, so user data must have loaded.
     */
    public final void shareUserInfo() {
        TopicPushRequest topicRequestInfo = new TopicPushRequest();
        topicRequestInfo.setUserid(userId);
        topicRequestInfo.setNickName(userPresenter.getUser().getNickname());
        topicRequestInfo.setAvatar_url(userPresenter.getUser().getAvatar_url());
        topicRequestInfo.setRingPopupInfo(userPresenter.getUser().getRing_popup_info());
        userPresenter.getRouter().shareUser(topicRequestInfo);

    }


    /**
     * Callers pass the call-type key ("video" or "audio"). It goes to sendGreeting only once
     * permissions are granted; both denial callbacks do nothing.
     */
    public final void checkPermissionAndDownload(String url) {
        PermissionManager.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                userPresenter.sendGreeting(url);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }


    /**
     * Always passes status -1, so showMoreMenu builds the menu without either feed-ban entry.
     */
    public void getUserFeedSealStatus() {
        int sealStatus = -1;
        showMoreMenu(sealStatus);
    }

    /**
     * Builds the visitor's actions in display order: remark, the optional feed-ban toggle, report,
     * blacklist and follow labels that reflect the current state, then cancel. Each item carries a
     * key that remarkMenuListener dispatches on.
     */
    public final void showMoreMenu(int sealStatus) {

        List<DialogItem> settingItems = new ArrayList<>();
        settingItems.add(new DialogItem(getString(R.string.add_remark), "add_remark", -1));
        // Status 1 labels the entry as forbid and status 0 as unforbid. Both use key
        // feed_forbidden and keep the status as the item's value; any other status leaves the
        // entry out.
        if (sealStatus == 1) {
            settingItems.add(new DialogItem(getString(R.string.feed_forbidden), "feed_forbidden", -1, Integer.valueOf(sealStatus)));
        } else if (sealStatus == 0) {
            settingItems.add(new DialogItem(getString(R.string.feed_unforbidden), "feed_forbidden", -1, Integer.valueOf(sealStatus)));
        }
        settingItems.add(new DialogItem(getString(R.string.report), "report", -1));
        settingItems.add(new DialogItem(getString(userPresenter.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        settingItems.add(new DialogItem(getString(userPresenter.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        // The cancel key matches no branch in remarkMenuListener, so choosing it starts no action
        // here.
        settingItems.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        QuickReplyAdapter dialogAdapter = new QuickReplyAdapter(mActivity, settingItems);
        dialogAdapter.setOnItemClickListener(remarkMenuListener);
        dialogAdapter.show();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showUser(User user) {
        // The tag grid and its adapter are rebuilt on every load, before any text is set.
        setUserDataInfo(user);

        // An empty nickname or city keeps the text the view already had. Praise and monologue
        // views are hidden instead when their values are empty.
        if (!TextUtils.isEmpty(user.getNickname())) {
            setText(nameText, user.getNickname());
        }
        if (!TextUtils.isEmpty(user.getCity_name())) {
            // City and location are joined with a middle dot; the location appears only when a
            // city is present.
            setText(placeText, user.getCity_name() + "·" + user.getLocation_text());
        }
        if (!TextUtils.isEmpty(user.getPraise_num())) {
            // Appended after the location with a separator, for example " | 12获赞".
            setText(praiseText, " | " + user.getPraise_num() + "获赞");
            setVisibility(praiseText, View.VISIBLE);
        } else {
            setVisibility(praiseText, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getMonologue())) {
            setText(monologueText, user.getMonologue());
            setVisibility(monologueText, View.VISIBLE);
        } else {
            setVisibility(monologueText, View.GONE);
        }
        setName(user);
        setText(R.id.tv_dynamic, isSelf ? "我的动态" : "TA的动态");
        // With an audio url the voice row is filled with the duration, like state and count, and
        // the stop icon. Visitors also trigger autoPlayVoice, which plays only on the first load.
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            setText(voiceLengthText, DurationFormatter.format(Integer.valueOf(user.getAudio_duration())));
            voiceLikeImage.setSelected(user.isIs_like_audio());
            voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_au);
            setVisibility(R.id.tv_voice_likenum, View.VISIBLE);
            setVisibility(R.id.rl_voice_like, View.VISIBLE);
            setVisibility(R.id.rl_voice, View.VISIBLE);
            setVisibility(R.id.view_voice_line, View.VISIBLE);
            voiceLikeNumText.setText(String.valueOf(user.getAudio_like_num()));
            if (!isSelf) {
                autoPlayVoice();
            }
        }
        // For the owner, any status other than 1 overrides the row. Status 0 shows the status
        // text; -1 and 2 switch to the record icon and 录制 label. The like count, divider and like
        // button are hidden in every case.
        if (isSelf && user.getAudio_status() != 1) {
            setVisibility(R.id.rl_voice, View.VISIBLE);
            if (user.getAudio_status() == 0) {
                setText(voiceLengthText, user.getAudio_status_text());
            } else if (user.getAudio_status() == -1 || user.getAudio_status() == 2) {
                voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_record_au);
                setText(voiceLengthText, "录制");
            }
            setVisibility(voiceLengthText, View.VISIBLE);
            setVisibility(R.id.tv_voice_likenum, View.GONE);
            setVisibility(R.id.view_voice_line, View.GONE);
            setVisibility(R.id.rl_voice_like, View.GONE);
        }
        setText(uidText, "UID: " + user.getId());
        // From here on the owner's edit button responds.
        dataLoaded = true;

        // With albums the banner replaces the background image. The indicator dots are rebuilt
        // from scratch each load so their count matches the albums.
        if (user.getAlbums() != null && user.getAlbums().size() > 0) {
            bannerPager.setVisibility(View.VISIBLE);
            pageIndicatorLayout.setVisibility(View.VISIBLE);
            userBgImage.setVisibility(View.INVISIBLE);
            if (bannerAdapter != null) {
                // The adapter receives a copy, not the user's own list.
                List<Album> list = new ArrayList<>(user.getAlbums());
                //这里需要重新传递一次数据
                bannerAdapter.setAlbums(list);
                pageIndicatorLayout.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    ImageView mVImage = new ImageView(mActivity);
                    // The dot for the pager's current page starts selected, so a reload keeps the
                    // highlight on the page being shown.
                    if (i == bannerPager.getCurrentItem()) {
                        mVImage.setImageResource(R.mipmap.icon_page_select_au);
                    } else {
                        mVImage.setImageResource(R.mipmap.icon_page_normal_au);
                    }
                    // The 6dp size is set on both the view and the LinearLayout params, while the
                    // side margins are 6 raw pixels, not dp.
                    mVImage.setLayoutParams(new android.view.ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(DisplayHelper.dp2px(6), DisplayHelper.dp2px(6)));
                    lp.leftMargin = 6;
                    lp.rightMargin = 6;
                    pageIndicatorLayout.addView(mVImage, lp);
                }
                // With a single photo the dots are made invisible, which keeps their space.
                pageIndicatorLayout.setVisibility(user.getAlbums().size() > 1 ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            // Without albums the static background image is shown instead of the banner.
            bannerPager.setVisibility(View.INVISIBLE);
            pageIndicatorLayout.setVisibility(View.INVISIBLE);
            userBgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by showUser and showRemark, so a changed name updates all three nickname views at
     * once.
     */
    public void setName(User user) {
        setText(R.id.tv_title_nickname_one, user.getShowName());
        setText(R.id.tv_title_nickname, user.getShowName());
        setText(R.id.tv_nickname, user.getShowName());
    }

    @Override
    public void showRemark(User userInfo) {
        setName(userInfo);
        // After the update the remark dialog is dismissed and dropped. If no dialog is open, only
        // the names are refreshed.
        if (null == remarkDialog)
            return;
        remarkDialog.dismiss();
        remarkDialog = null;
    }


    /**
     * Held so that showRemark can close the dialog once the presenter reports the update.
     */
    public RemarkDialog remarkDialog;
    /**
     * Confirm sends the text to the presenter and leaves the dialog open; showRemark closes it.
     * Cancel does nothing here.
     */
    public RemarkDialog.RemarkListener remarkListener = new RemarkDialog.RemarkListener() {

        @Override
        public void onConfirm(String remark) {
            // 请求备注修改接口
            userPresenter.updateRemark(remark);
        }

        @Override
        public void cancel() {

        }
    };
    /**
     * True shows 更多 with the bottom arrow icon, used for the collapsed grid. False shows 展开 with
     * the top arrow icon.
     */
    public void setTagShow(boolean isUp) {
        if (isUp) {
            setText(tagShowText, "更多");
            imagePresenter.loadImageResource(R.mipmap.icon_item_bottom_au, tagShowArrowImage);
        } else {
            setText(tagShowText, "展开");
            imagePresenter.loadImageResource(R.mipmap.icon_item_top_au, tagShowArrowImage);
        }
    }

    public QuickReplyAdapter.ItemClickListener remarkMenuListener = new QuickReplyAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getKey(), "report")) {
                userPresenter.getRouter().report(userPresenter.getUser().getId());
            } else if (TextUtils.equals(item.getKey(), "change_black")) {
                userPresenter.onBlackClick();
            } else if (TextUtils.equals(item.getKey(), "change_follow")) {
                userPresenter.onFollowClick();
            } else if ("video".equals(item.getKey())) {
                // For call items, if the presenter holds a button with a tip popup, that button
                // gets error code -2 and goes to checkCallbackData instead of starting the call.
                // Otherwise permissions are requested first.
                DialogButton dialogButton = userPresenter.findDialogButton("video");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    userPresenter.checkCallbackData(dialogButton, false);
                } else {
                    checkPermissionAndDownload("video");
                }
            } else if ("audio".equals(item.getKey())) {
                DialogButton dialogButton = userPresenter.findDialogButton("audio");
                if (dialogButton != null && dialogButton.getTip_popup() != null) {
                    dialogButton.setError_code(-2);
                    userPresenter.checkCallbackData(dialogButton, false);
                } else {
                    checkPermissionAndDownload("audio");
                }
            } else if (TextUtils.equals("add_remark", item.getKey())) {
                if (userPresenter.getUser() == null) {
                    return;
                }
                remarkDialog = new RemarkDialog(getActivity(), userPresenter.getUser());
                remarkDialog.setRemarkListener(remarkListener);
                remarkDialog.show();
            } else if (TextUtils.equals("feed_forbidden", item.getKey())) {
                // The stored status is inverted before sending: a menu built with status 1 sends
                // 0, and one built with status 0 sends 1.
                int sealStatus = ((Integer) item.getValue());
                userPresenter.reportUser((sealStatus == 1) ? 0 : 1);
            }
        }
    };
    /**
     * Lets auto-play run at most once per screen. The first showUser with audio clears it, so
     * later reloads do not replay.
     */
    public boolean autoPlayPending = true;

    public final void autoPlayVoice() {
        if (autoPlayPending) {
            autoPlayPending = false;
            // The stored preference defaults to true, so voice plays automatically until a visitor
            // stops it by hand.
            if (SPManager.getInstance().getBoolean("user_voice_auto_play", true)) {
                playVoice(false);
            }
        }
    }


    /**
     * Starts the play animation. Whether it is running is what the voice icon click reads as
     * playing.
     */
    public final void playVoiceAnimation() {
        if (null != voiceStatusView) {
            voiceStatusView.startAnimation("svga_user_detail_voice_play.svga");
        }
    }


    @Override
    public void requestDataFinish() {
        // Stops the pull-to-refresh spinner once the base class has handled the finished request.
        super.requestDataFinish();
        if (null != smartRefreshLayout) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void showFeeds(List<Dynamic> feeds, int feedsCount) {
        // The adapter is refreshed before the empty check, so an emptied list is redrawn even when
        // the section stays as it was.
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
        // With no posts, visitors get nothing further. The owner continues with an empty list so
        // the section and its add button still appear.
        if (feeds == null || feeds.size() == 0) {
            if (!isSelf) {
                return;
            } else {
                feeds = new ArrayList<>();
            }
        }
        if (isSelf) {
            ViewGroup.LayoutParams params = addDynamicImage.getLayoutParams();
            // The add button is a square one sixth of (screen width minus 75dp). For example,
            // 1080px at density 3 gives (1080 − 225) / 6 = 142px after integer division.
            params.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(75)) / 6;
            params.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(75)) / 6;
            addDynamicImage.setLayoutParams(params);
            setVisibility(R.id.iv_add_dynamic, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_add_dynamic, View.GONE);
        }
        setVisibility(R.id.rl_dynamic, View.VISIBLE);
    }

    @Override
    public void showAudioLikeNum(String likeNumText) {
        SVGAImageView svgaLike = (SVGAImageView) findViewById(R.id.svga_like);
        // Without the like animation view, the count is not updated either.
        if (svgaLike == null) {
            return;
        }
        voiceLikeNumText.setText("" + likeNumText);
        // The like icon is hidden while the single-loop animation plays. The finish callback shows
        // it again in its selected state.
        voiceLikeImage.setVisibility(View.INVISIBLE);
        svgaLike.setCallback(new SvgaCallback() {
            @Override
            public void onFinished() {
                voiceLikeImage.setVisibility(View.VISIBLE);
                voiceLikeImage.setSelected(true);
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
        svgaLike.setLoops(1);
        svgaLike.startAnimation("svag_dynamic_like.svga");
    }

    @Override
    public void onFollowChanged(User user) {
        UserDetailHelper.attachUser(this, user);
    }

    //滑动监听
    public final NestedScrollView.OnScrollChangeListener scrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The title bar stays gone for the first half of the banner height, then appears, with
            // alpha rising linearly to 1 at the full height. With a 720px banner it is gone at
            // 300px, visible at 0.75 alpha at 540px, and opaque past 720px.
            int scrollUp = Math.abs(scrollY);
            if (scrollUp <= bannerHeight / 2) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (scrollUp <= bannerHeight) {
                float alpha = (float) scrollUp / bannerHeight;
                titleLayout.setAlpha(alpha);
            } else {
                titleLayout.setAlpha(1);
            }
        }
    };

    // 动态列表滚动监听
    public RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // 当不滚动时
            if (userPresenter.getFeeds().size() - lastVisiblePosition <= 1) { //判断是否滚动到末尾
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    userPresenter.loadMoreFeeds();
                }
            }
        }
    };

    // 动态adapter页面跳转
    public DynamicPreviewAdapter.ItemClickListener pageSelectListener = new DynamicPreviewAdapter.ItemClickListener() {

        // Every item tap, whatever its position, publishes for the owner or shares for visitors.
        @Override
        public void onItemClick(int position) {
            if (isSelf) {
                // 动态
                userPresenter.getRouter().publishDynamic();
                return;
            }
            shareUserInfo();
        }
    };

	//播放音频监听器
	public AudioPlayer.PlayCallback audioCallback = new AudioPlayer.PlayCallback() {
		@Override
		public void onPlay() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onCompletion() {
			// On completion the animation is stopped and cleared and the stop icon restored, so
			// the next icon click starts playback again. audioPlayer itself is kept for reuse.
			voiceStatusView.setClearsAfterStop(true);
			voiceStatusView.stopAnimation();
			voiceStatusView.setAnimation(null);
			voiceStatusView.setImageResource(R.mipmap.icon_userdetail_voice_stop_au);
		}

		@Override
		public void onError(String error) {

		}

		@Override
		public void onProgress(int progress) {

		}
	};

    public ImagePagerAdapter bannerAdapter;
    public AnsenImageView addDynamicImage;
    public AnsenTextView tagShowText;
    public AnsenTextView uidText;
    public AnsenTextView monologueText;
    public AnsenTextView voiceLengthText;
    public AnsenTextView voiceLikeNumText;
    /**
     * Recreated by setUserDataInfo on every load. It is null until the first showUser, which is
     * why the tag toggle and onResume check it.
     */
    public TagAdapter dataAdapter;
    public AnsenImageView voiceLikeImage;
    public AnsenTextView copyUidText;
    public AnsenTextView nameText;
    public AnsenTextView placeText;

    // --- Banner 相关 ---
    public View titleLayout;

    public ViewPager bannerPager;
    public AnsenImageView titleBackImage;
    public AnsenImageView moreImage;

    public AnsenTextView praiseText;
    public AnsenImageView userBgImage;
    public final void playVoice(boolean autoPlay) {
        // Type stays 0 unless the screen was opened from a live room, in which case a string
        // resource id is passed to checkCanPlay.
        int type = 0;
        if (null!=userForm&& TextUtils.equals(userForm.from,"fromlive")){
            type = R.string.video_audio_using;
        }
        // A true result from the session check ends the method before any player, download or
        // animation starts.
        if (UserSession.getInstance().checkCanPlay(autoPlay,type)){
            return;
        }
        // Reuses an existing player. One dropped by a manual stop or onDestroy is recreated here.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(audioCallback);
        }
        // The audio file is downloaded first. The callback checks the path and player again
        // because a stop or onDestroy can clear the player while the download runs.
        DownloadUtil.load(userPresenter.getUser().getAudio_url(), new DownloadCallback() {

            @Override
            public void onDownloaded(String path, DownloadResult data) {
                if (TextUtils.isEmpty(path) || audioPlayer == null || voiceStatusView == null) {
                    return;
                }

                // Playback is posted to the view so it starts on the UI thread. The player is
                // checked again because it can be cleared before the runnable runs.
                voiceStatusView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer != null) {
                            audioPlayer.play(getContext(), "file://" + path, null, false, false, autoPlay);
                        }
                    }
                });

            }
        });
        // The animation starts at once, before the download finishes, so the icon already shows
        // playing while the file is fetched.
        playVoiceAnimation();
    }

    public final ImagePagerAdapter.ImageClickListener albumClickListener = new ImagePagerAdapter.ImageClickListener() {
        @Override
        public void onImageClick(int position) {
            List<Album> albums = userPresenter.getUser().getAlbums();
            List<LocalMedia> localMediaList = new ArrayList<>();
            for (int index = 0; index < albums.size(); index++) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setMimeType("image/jpeg");
                localMedia.setPath(albums.get(index).getFile_url());
                localMediaList.add(localMedia);
            }
            // The preview event carries the user id, the from_album source tag, the tapped index
            // and the album list, plus the user's nickname.
            DynamicLikeEvent albumInfo = new DynamicLikeEvent(userPresenter.getUser().getId(), "from_album", position, albums);
            albumInfo.setNickname(userPresenter.getUser().getNickname());
            userPresenter.getRouter().showAlbumPreview(albumInfo);
        }
    };
}
