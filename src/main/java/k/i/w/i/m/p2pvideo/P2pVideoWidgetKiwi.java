/*
 * Hosts the video home screen: a banner slider above a tab pager whose tabs hold the recommend and
 * nearby fragments. onCreateContent finds the views, and onAfterCreate sizes the banner and asks
 * VideoPresenter for banners and the user list. The presenter answers through onBannersLoaded and
 * onUserListLoaded; the latter caches the list and builds the tabs from its tab menus, or builds
 * two fixed tabs when the result is null. The recommend fragment calls guideListener, which lays a
 * guide over the window's decor view; tapping the guide removes it again.
 */
package k.i.w.i.m.p2pvideo;

import app.adapter.DynamicPagerAdapter;
import app.api.AppApi;
import app.image.BasePresenter;

import slider.BannerSlide;

import video.VideoCallListener;
import video.VideoPresenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import k.i.w.i.m.nearby.P2pNearbyFragmentKiwi;
import k.i.w.i.m.recommend.P2pRecommendFragmentKiwi;

public class P2pVideoWidgetKiwi extends BaseWidget implements VideoCallListener {
    /**
     * Created lazily by getPresenter and used by every callback below, so it must exist before
     * onAfterCreate runs.
     */
    public VideoPresenter presenter;

    public SliderLayout bannerSlider;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public FrameLayout contentFrame;
    public ViewGroup guideView;
    public ImageView knowImage;
    public View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The guide layouts are matched by the id of their root view, whichever of the two was
            // inflated.
            if (id == R.id.rl_video_goddess_guide || id == R.id.rl_video_call_guide) {
                guideView.setVisibility(View.GONE);
                removeGuideView();
            }
        }
    };
    /**
     * Ensures a null user list builds the fallback tabs only once, however often the presenter
     * reports null.
     */
    public boolean fallbackShown = false;
    /**
     * Stays null until the first setupTabs call, which sets it, so tabs are built only once per
     * widget.
     */
    public DynamicPagerAdapter tabPagerManager;
    public List<TabMenu> tabMenus;
    /**
     * Refers to the recommend fragment only when it was newly created here or in the fallback
     * tabs; a reused fragment leaves it unchanged.
     */
    public P2pRecommendFragmentKiwi recommendFragment;

    public P2pVideoWidgetKiwi(Context context) {
        super(context);
    }

    public P2pVideoWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public P2pVideoWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerSlide.OnSlideClickListener bannerClickListener = new BannerSlide.OnSlideClickListener() {
        @Override
        public void onSlideClick(BannerSlide slider) {
            String url = slider.getUrl();
            // An empty link makes the click do nothing, even before the intercept hook is asked.
            if (!TextUtils.isEmpty(url)) {
                if (interceptBannerClick(slider)) {
                    return;
                }
                presenter.getAppController().getFunctionRouter().openUrl(url);
            }
        }
    };

    // Subclasses return true to handle a banner click themselves
    public boolean interceptBannerClick(BannerSlide slider) {
        return false;
    }

    //添加菜单
    public void addTabs(List<TabMenu> tabMenus) {
        // A null or empty list, or a call before setupTabs has created the adapter, returns
        // without changes.
        if (tabMenus == null || tabPagerManager == null ||
                tabMenus.size() == 0)
            return;
        this.tabMenus = tabMenus;
        for (TabMenu tabMenu : tabMenus) {
            Fragment f = null;
            // Only "recommend" and "near" styles get a fragment here; tab menus of other styles
            // are passed to the adapter as they are.
            if ("recommend".equals(tabMenu.getStyle())) {
                // A fragment already in the adapter for this tab menu is reused, so a new one is
                // created only when none is found.
                f = tabPagerManager.findFragment(tabMenu);
                if (f == null) {
                    P2pRecommendFragmentKiwi videoFragment = P2pRecommendFragmentKiwi.newInstance(tabMenu);
                    recommendFragment = videoFragment;
                    videoFragment.setListener(guideListener);
                    f = videoFragment;
                }
                tabMenu.setFragment(f);
            } else if ("near".equals(tabMenu.getStyle())) {
                f = tabPagerManager.findFragment(tabMenu);
                if (f == null)
                    f = P2pNearbyFragmentKiwi.newInstance(tabMenu);
                tabMenu.setFragment(f);
            }
        }

        tabPagerManager.setTabMenus(tabMenus);
    }

    public interface GuideListener {
        public void onGuideAction();
    }

    public GuideListener guideListener = new GuideListener() {
        @Override
        public void onGuideAction() {
            // The guide shows at most once while the presenter's flag stays set, and never for a
            // user whose goddess status is 1.
            if (!presenter.isGuideShown() && presenter.getCurrentUser().getVideo_goddess_status() != 1) {
                presenter.setGuideShown(true);
                showGuideView();
            }
        }
    };

    public void removeGuideView() {
        contentFrame.removeView(guideView);
    }

    @Override
    public void onUserListLoaded(UserListP userListP) {
        if (userListP == null) {
            // Null means the list failed to load; the fallback tabs are built and the cache is
            // left alone.
            if(!fallbackShown) {
                setupTabs(null);
                fallbackShown=true;
            }
            return;
        }

        // The loaded list is cached under "p2pvideo" before the tabs are built.
        AppApi.getInstance().putCacheValue("p2pvideo", userListP);
        setupTabs(userListP.getTabs());
    }

    @Override
    public void onBannersLoaded(List<Banner> banners) {
        // Returns early once onDestroy has released the slider.
        if(null == bannerSlider) {
            return;
        }
        bannerSlider.YI8();
        // Each banner becomes a slide carrying its index, its redirect link and the shared click
        // listener; a null or empty list hides the slider.
        if (banners != null && banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                BannerSlide slider = new DiscoverySliderView(getActivity());
                slider.image(banners.get(i).getImage_url())
                        .setScaleType(ImageView.ScaleType.FIT_XY);
                slider.setOnSlideClickListener(bannerClickListener);
                slider.setIndex(i);
                slider.setRedirectUrl(banners.get(i).getRedirect_url());
                bannerSlider.Up3(slider);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        // With exactly one banner the page indicator is hidden.
        if (banners != null && banners.size() == 1) {
            bannerSlider.jm15();
            bannerSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        }
    }

    public final void showGuideView() {
        // The guide is added to the activity's decor view so it covers the whole window.
        contentFrame = (FrameLayout) getActivity().getWindow().getDecorView();
        if (contentFrame != null) {
            // Men get the video call guide and everyone else the goddess guide; adjustGuideLayout
            // makes the same choice.
            guideView = (ViewGroup) LayoutInflater.from(getContext()).inflate(presenter.getCurrentUser().isMan() ? R.layout.layout_video_call_guide_kiwi : R.layout.layout_video_goddess_guide_kiwi, null);
            contentFrame.addView(guideView);
            adjustGuideLayout();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoPresenter(this);
        }
        return presenter;
    }

    public void setupTabs(List<TabMenu> tabMenus) {
        // A second call, for example a list arriving after the fallback tabs, is ignored.
        if (tabPagerManager != null)
            return;
        tabPagerManager = new DynamicPagerAdapter(getActivity().getSupportFragmentManager());
        tabPagerManager.bind(viewPager, tabLayout);
        if (tabMenus != null && tabMenus.size() > 0) {
            addTabs(tabMenus);
            // One tab hides the tab strip; two or more show it.
            if (tabMenus.size() == 1 && tabLayout != null) {
                tabLayout.setVisibility(View.GONE);
            } else {
                if (tabLayout != null)
                    tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The fallback tabs are built without tab menus, so the nearby fragment falls back to
            // its default API path.
            recommendFragment = new P2pRecommendFragmentKiwi();
            P2pNearbyFragmentKiwi nearby = new P2pNearbyFragmentKiwi();
            tabPagerManager.addFragment(recommendFragment, "推荐");
            tabPagerManager.addFragment(nearby, getString(R.string.nearby_person));
            tabPagerManager.commitFragments();
        }
    }

    public final void adjustGuideLayout() {
        int margin;
        if (presenter.getCurrentUser().isMan()) {
            knowImage = (ImageView) guideView.findViewById(R.id.iv_video_call_know);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) knowImage.getLayoutParams();
            // For example, on a 1080 px wide screen at 3 px per dp, margin is (1080 - 90) / 2 =
            // 495.
            margin = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30)) / 2;
            MLog.d("devuser", "viewpager.getTop():" + viewPager.getTop());
            // Continuing the example with a pager top of 300 and a status bar of 72, topMargin is
            // 300 + 72 + 495 - 240 = 627.
            params.topMargin = viewPager.getTop() + DisplayHelper.getStatusBarHeight(getContext()) + margin - DisplayHelper.dp2px(80);
            knowImage.setLayoutParams(params);
        } else {
            //视频女郎的首页适配沉浸式
            RelativeLayout relative = guideView.findViewById(R.id.rl_video_goddess_guide);
            // Top padding equal to the status bar height keeps the guide content below the status
            // bar.
            relative.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, 0);
        }
        guideView.setOnClickListener(guideClickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        ViewGroup.LayoutParams layout = bannerSlider.getLayoutParams();
        // At 3 px per dp on a 1080 px screen this gives 1020 px wide and 267 px high.
        layout.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layout.height = DisplayHelper.dp2px(89);
        bannerSlider.setLayoutParams(layout);
        // Banners and the user list are requested together, so the two callbacks may arrive in
        // either order.
        presenter.loadBanners();
        presenter.refresh();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.p2pvideo_widget_kiwi);
        bannerSlider = (SliderLayout) findViewById(R.id.slider);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Two offscreen pages keep both standard tabs alive while the user swipes between them.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerSlider != null) {
            bannerSlider.eC4();
            // Nulling the slider makes later banner callbacks return early.
            bannerSlider = null;
        }

        if (tabMenus != null) {
            for (TabMenu tabMenu : tabMenus) {
                // Each tab menu is destroyed and the list emptied, so the widget no longer holds
                // them.
                tabMenu.destroy();
            }
            tabMenus.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
