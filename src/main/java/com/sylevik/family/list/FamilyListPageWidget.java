/*
 * Builds the family list page: a header card for one family, an activity banner slider, and a
 * tabbed pager whose tabs hold FamilyRecommendFragment instances. onCreateContent finds the views
 * and enables refresh but not load-more, getPresenter creates the presenter and image loader on
 * demand, and onAfterCreate wires clicks and requests banners and data. The presenter answers
 * through showFamily, hideFamilyInfo, showBanners and showTabs, and showTabs builds the tab
 * adapter only once. A pull to refresh reloads the header and the current tab's fragment, and that
 * fragment ends the refresh through refreshCallback.
 */
package com.sylevik.family.list;

import app.adapter.DynamicPagerAdapter;

import slider.BannerSlide;

import familylist.FamilyAvatarAdapter;
import familylist.FamilyListPresenter;
import familylist.FamilyListView;
import familylist.FamilyRefreshCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.ApiLocator;
import app.image.BasePresenter;
import app.image.ImageLoader;
import isWebActivityShowing.NormalClickListener;

import com.app.activity.BaseWidget;
import com.app.dialog.VoiceHelloPresenter;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.family.R;
import com.sylevik.family.recommend.FamilyRecommendFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class FamilyListPageWidget extends BaseWidget implements FamilyListView {

    public TextView familyName;
    public TextView memberCountText;
    public TextView vitalityText;
    public TextView announcementText;
    public RecyclerView avatarList;
    public FrameAvatarView avatarView;
    public AutoSvgaImageView tagImage;
    public ImageView lantaRenStatusIcon;
    public LevelView levelView;
    public LevelView roomLevelView;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SliderLayout bannerSlider;
    public SliderLayout activitySlider;
    public ImageLoader imageLoader;
    public ConstraintLayout familyRoot;
    /**
     * Created on the first call to showSearchDialog and reused afterwards; its search callback
     * passes the entered text to presenter.search.
     */
    public VoiceHelloPresenter searchDialog;

    /**
     * Stays null until showTabs builds it; onRefresh does nothing while it is null, and showTabs
     * returns early once it is set, so the tabs are built at most once per widget.
     */
    public DynamicPagerAdapter tabManager;
    /**
     * Fragment of the tab selected at the last refresh, looked up again on each onRefresh.
     */
    public FamilyRecommendFragment recommendFragment;
    public FamilyListPresenter presenter;

    public final void showSearchDialog() {
        if(searchDialog == null){
            searchDialog = new VoiceHelloPresenter(getContext(), new VoiceHelloPresenter.OnSearchListener() {
                @Override
                public void onSearch(String s) {
                    presenter.search(s);
                }

                @Override
                public void onDismiss(String s) {

                }
            });
        }
        searchDialog.show();
    }


    /**
     * Hides the header card and shows the create-family entry instead; showFamily does the
     * opposite when it receives a family.
     */
    @Override
    public void hideFamilyInfo() {
        setVisibility(familyRoot, GONE);
        setVisibility(R.id.tv_create_family, VISIBLE);
    }

    @Override
    public void loadFamilyData() {
        presenter.getRepository().loadFamilies();
    }


    /**
     * iv_search and tv_create_family get their listener in onAfterCreate instead of here; this
     * widget itself is the refresh listener, so pull gestures arrive at onRefresh.
     */
    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);

        this.smartRefreshLayout.setOnRefreshListener(this);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.iv_search) {
                showSearchDialog();
            } else if (id == R.id.cl_family_root) {
                // Tapping the header card enters a family only when the presenter has one
                // selected, so a tap before any family is shown does nothing.
                if (presenter.getSelectedFamily() != null) {
                    presenter.getRepository().enterFamily(presenter.getSelectedFamily());
                }
            } else if (id == R.id.tv_create_family) {
                presenter.createFamily();
            }
        }
    };


    /**
     * Handles only the "family_activity" position and ignores every other one; a null or empty
     * list hides the activity slider, otherwise its slides are rebuilt.
     */
    @Override
    public void showBanners(List<Banner> items, String position) {
        if (TextUtils.equals("family_activity", position)) {
            if (items == null || items.size() == 0) {
                setVisibility(R.id.slider_activity, GONE);
            } else {
                setVisibility(R.id.slider_activity, VISIBLE);
                bindBanners(items, activitySlider);
            }
        }
    }

    /**
     * Opens a slide's redirect URL through the app navigator, and skips slides whose URL is null
     * or empty.
     */
    public BannerSlide.OnSliderClickListener bannerClickListener = new BannerSlide.OnSliderClickListener() {
        @Override
        public void onSliderClick(BannerSlide slider) {
            String url = slider.getRedirectUrl();
            if (!TextUtils.isEmpty(url)) {
                presenter.getAppController().getNavigator().openUrl(url);
            }
        }
    };


    /**
     * Also creates the image loader on first call, so showFamily can use imageLoader only after
     * this method has run.
     */
    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new FamilyListPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }


    /**
     * A null slider is ignored. YI8 is called before any slides are added, and each banner then
     * becomes a slide carrying its image, click listener, index and redirect URL; for three
     * banners the indexes are 0, 1 and 2. A null or empty list hides the slider. With exactly one
     * banner, jm15 is called and the page indicator is hidden.
     */
    public final void bindBanners(List<Banner> bannerList, SliderLayout slider) {
        if (slider == null) {
            return;
        }

        slider.YI8();
        if (bannerList != null && bannerList.size() > 0) {

            slider.setVisibility(View.VISIBLE);
            for (int i = 0; i < bannerList.size(); i++) {
                BannerSlide sliderView = new DiscoverySliderView(getActivity());
                sliderView.setImageUrl(bannerList.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                sliderView.setOnSliderClickListener(this.bannerClickListener);
                sliderView.setPosition(i);
                sliderView.setRedirectUrl(bannerList.get(i).getRedirect_url());
                slider.Up3(sliderView);
            }
        } else {
            slider.setVisibility(View.GONE);
        }
        if (bannerList != null && bannerList.size() == 1) {
            slider.jm15();
            slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    /**
     * A null family hides only the card and leaves the create-family entry as it was. When the
     * family has a tag or a voice room status of 1, the standalone level view is hidden and the
     * level goes into roomLevelView inside the tags row; otherwise the standalone level view shows
     * it and the tags row is hidden.
     */
    @Override
    public void showFamily(Family item) {
        if (item == null) {
            setVisibility(familyRoot, GONE);
            return;
        }
        setVisibility(R.id.tv_create_family, GONE);
        setVisibility(familyRoot, VISIBLE);
        setText(familyName, item.getName());
        setText(announcementText, item.getDescriptions());
        setText(vitalityText, item.getActive_score_text());
        setText(memberCountText, String.valueOf(item.getUser_num()));

        avatarView.loadAvatar(item.getAvatar_url(), R.mipmap.icon_default_avatar, item.getAvatar_frame_url(), false);
        TagInfo tag = item.getTag();
        if (tag != null || item.getVoice_room_status() == 1) {
            levelView.setVisibility(GONE);
            setVisibility(R.id.ll_tags, VISIBLE);
            roomLevelView.setLevel(item.getLevel_info());
        } else {
            levelView.setVisibility(VISIBLE);
            levelView.setLevel(item.getLevel_info());
            setVisibility(R.id.ll_tags, GONE);
        }

        // The tag view is hidden first and shown again only when a tag exists, so a tag from an
        // earlier family does not stay visible if showFamily runs again.
        setVisibility(R.id.svga_tag, GONE);
        if (tag != null) {
            setVisibility(R.id.svga_tag, VISIBLE);
            if (tag.isSvga()) {
                tagImage.loadSvga(tag.getTag_url());
            } else {
                // For a non-SVGA tag, the size read from the URL is converted from dp; a 40 by 16
                // result, for example, becomes dp2px(40) by dp2px(16). When no size is found, the
                // existing layout params are kept. The cast requires the tag view to sit inside a
                // LinearLayout.
                Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                if (size != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagImage.getLayoutParams();
                    lp.width = DisplayHelper.dp2px(size.getWidth());
                    lp.height = DisplayHelper.dp2px(size.getHeight());
                    tagImage.setLayoutParams(lp);
                }
                imageLoader.loadImageFromUrl(tag.getTag_url(), tagImage);
            }
        }

        // The voice room icon appears only for status 1, and any other value hides it.
        if (item.getVoice_room_status() == 1) {
            setVisibility(R.id.iv_voice_room_status, VISIBLE);
            imageLoader.loadCircleResource(R.mipmap.iocn_voice_room_status, lantaRenStatusIcon);
        } else {
            setVisibility(R.id.iv_voice_room_status, GONE);
        }

        // A new horizontal layout manager and a new adapter reading from the presenter are set on
        // every call, replacing the previous avatar row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        avatarList.setLayoutManager(layoutManager);
        avatarList.setAdapter(new FamilyAvatarAdapter(this.presenter));
    }


    /**
     * presenter is used here without being created, so getPresenter must already have run; the
     * banners and the first data load are requested once, when the widget is set up.
     */
    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        findViewById(R.id.iv_search).setOnClickListener(clickListener);
        findViewById(R.id.tv_create_family).setOnClickListener(clickListener);
        setText(R.id.txt_top_center, "家族");
        presenter.loadBanners("family_activity");
        presenter.refresh();
    }

    /**
     * All view fields are looked up here, so methods that use them without null checks depend on
     * this having run first; pull-to-refresh is turned on and load-more is turned off for the
     * page.
     */
    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_list);
        familyRoot = (ConstraintLayout) findViewById(R.id.cl_family_root);
        bannerSlider = (SliderLayout) findViewById(R.id.slider_banner);
        activitySlider = (SliderLayout) findViewById(R.id.slider_activity);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
        levelView = (LevelView) findViewById(R.id.tv_family_level);
        roomLevelView = (LevelView) findViewById(R.id.tv_family_level1);
        lantaRenStatusIcon = (ImageView) findViewById(R.id.iv_voice_room_status);
        familyName = (TextView) findViewById(R.id.tv_family_name);
        announcementText = (TextView) findViewById(R.id.tv_family_announcement);
        memberCountText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        avatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        tagImage = (AutoSvgaImageView) findViewById(R.id.svga_tag);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * Both sliders are released with eC4 and their fields set to null, and the tab adapter is
     * released, before the base cleanup runs.
     */
    @Override
    public void onDestroy() {
        if (bannerSlider != null) {
            bannerSlider.eC4();
            bannerSlider = null;
        }

        if (tabManager != null) {
            tabManager.release();
        }

        if (activitySlider != null) {
            activitySlider.eC4();
            activitySlider = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing until showTabs has built the tabs. Otherwise it reloads the header and reloads
     * only the currently selected tab's fragment, after attaching refreshCallback so that fragment
     * can end the pull-to-refresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (tabManager == null) {
            return;
        }
        presenter.loadHeader();
        recommendFragment = (FamilyRecommendFragment) tabManager.getFragment(tabLayout.getCurrentTab());
        if (this.recommendFragment != null) {
            recommendFragment.setRefreshCallback(refreshCallback);
            recommendFragment.loadData();
        }
    }

    /**
     * The card is hidden before the header reloads, so it reappears only once showFamily receives
     * a non-null family.
     */
    @Override
    public void onResume() {
        super.onResume();
        setVisibility(familyRoot, GONE);
        presenter.loadHeader();
    }


    /**
     * Passed to the current tab's fragment in onRefresh; calling it ends the pull-to-refresh on
     * this page.
     */
    public FamilyRefreshCallback refreshCallback = new FamilyRefreshCallback() {
        @Override
        public void onRefresh() {
            if (FamilyListPageWidget.this.smartRefreshLayout != null) {
                FamilyListPageWidget.this.smartRefreshLayout.finishRefresh();
            }
        }
    };

    /**
     * Returns early when the tabs already exist or no activity is attached. The data is cached
     * under "family_list", and the adapter is set up before the null checks, so later calls return
     * early even when this data had no tabs. For each tab, an existing fragment is reused, and a
     * new FamilyRecommendFragment is created only when none is found.
     */
    @Override
    public void showTabs(FamilyListP data) {
        if (this.tabManager != null || mActivity == null) {
            return;
        }

        ApiLocator.getAppFacade().putCacheValue("family_list", data);

        this.tabManager = new DynamicPagerAdapter(mActivity.getSupportFragmentManager());
        this.tabManager.setup(this.viewPager, tabLayout);

        if (data == null || data.getTabs() == null) {
            return;
        }

        List<TabMenu> tabs = data.getTabs();
        for (TabMenu item : data.getTabs()) {
            Fragment fragment = tabManager.getExistingFragment(item);
            if (fragment == null) {
                fragment = FamilyRecommendFragment.newInstance(item);
            }
            item.setFragment(fragment);
        }

        tabManager.setTabs(tabs);
    }

    /**
     * Besides the base handling, also ends the pull-to-refresh once the layout exists.
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    public FamilyListPageWidget(Context context) {
        super(context);
    }

    public FamilyListPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
