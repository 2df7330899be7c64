package com.sylevik.m;

import anim.SvgaLoader;
import app.api.ApiLocator;
import dynamicui.DynamicListView;
import dynamicui.TopicSquarePresenter;
import executor.AppExecutors;
import listener.NormalClickListener;
import app.adapter.DynamicPagerAdapter;
import app.image.BasePresenter;
import app.topic.square.TopicSquareAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.AppBarStateChangeListener;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.sylevik.m.dynamiclist.DynamicFragmentHY;
import com.sylevik.m.dynamiclist.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Feed tab page: it is the DynamicListView that TopicSquarePresenter reports to, and it listens on
 * EventBus for the integer codes 16, 17 and 28.
 */
public class DynamicTabFragmentHY extends BaseFragment implements DynamicListView {

    public DynamicFragmentHY allFragment;
    public DynamicFragmentHY followFragment;
    /**
     * Set after the first null list result, so the fixed two-tab fallback is added only once. A
     * later null result would otherwise add both fragments again.
     */
    public boolean emptyFallbackDone = false;//无数据兜底 默认全部+关注

    public DynamicPagerAdapter pagerAdapter;
    public TopicSquarePresenter presenter;

    public List<TabMenu> tabMenus;
    /**
     * Stays -1 until a menu with URL "/api/feeds/follow" is found, or becomes 1 after the
     * fallback. Readers must treat -1 as meaning there is no follow tab.
     */
    public int followTabIndex = -1;


    public AppBarLayout appBarLayout;
    public SlidingTabLayout tabLayout;
    public View backgroundView;
    public ImageView createDynamicButton;
    public ImageView guideImage;
    public ViewPager viewPager;
    public RecyclerView topicsRecyclerView;
    public TopicSquareAdapter topicsAdapter;

    public View unreadLayout;
    public AnsenTextView unreadCountView;

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_create_dynamic) {
                // The key is prefixed with the user id, so the click time is kept per user.
                // updateCreateGuide and customBus read the same key to keep the guide hidden for
                // the rest of that day.
                SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() +
                        "create_dynamic_guide_time", System.currentTimeMillis());
                setVisibility(guideImage, View.GONE);
                presenter.getDynamicPresenter().onCreateClick();
            } else if (id == R.id.rl_dynamic_unread) {// 顶部未读通知
                // This fragment's own subscriber also receives code 17 and hides the unread count.
                EventBus.getDefault().post(17);
                presenter.getDynamicPresenter().onUnreadClick();
            } else if (id == R.id.tv_topics_more) {
                presenter.getDynamicPresenter().loadTopicSquare();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.fragment_tab_dynamic_hy);
        setShowAd(false);
        super.onCreateContent(savedInstanceState);
        // Registered once per instance here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        backgroundView = findViewById(R.id.view_bg);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tabLayout = (SlidingTabLayout) findViewById(R.id.stl_main_dynamic_top);
        viewPager = (ViewPager) findViewById(R.id.vp_container_main_dynamic);
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        guideImage = (ImageView) findViewById(R.id.iv_dynamic_guide);// 首次点击引导
        // 未读点
        unreadLayout = findViewById(R.id.rl_dynamic_unread);
        unreadCountView = (AnsenTextView) findViewById(R.id.tv_dynamic_unread_count);

        pagerAdapter = new DynamicPagerAdapter(getChildFragmentManager());
        // A limit of 4 keeps up to four pages on each side alive, so with five tabs or fewer no
        // tab fragment is rebuilt while swiping.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter.setup(viewPager, tabLayout);

        setNeedStatistical(false);
        // Uses the same cache key and display rule as event 16. A missing or zero count leaves the
        // badge as the layout defines it.
        Integer count = (Integer) presenter.getAppController()
                .getCacheValue("show_dynamic_notice_count", false);
        if (count != null && count > 0) {
            unreadCountView.setText(count.toString());
            unreadCountView.setVisibility(View.VISIBLE);
        }
        // Records in the shared cache whether the follow tab is showing. Entering it also clears
        // the red-hint flag and posts code 29. With followTabIndex -1 no position matches.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == followTabIndex) {
                    selectTab(position);
                    //关闭红色提示
                    presenter.getAppController().putCacheValue("show_follow_dynamic_notice", Boolean.FALSE);
                    EventBus.getDefault().post(29);
                    presenter.getAppController().putCacheValue("is_in_follow_dynamic", Boolean.TRUE);
                } else {
                    presenter.getAppController().putCacheValue("is_in_follow_dynamic", Boolean.FALSE);
                }
            }
        });

        initTopicsRecycler();
    }

    public final void initTopicsRecycler() {
        topicsRecyclerView = (RecyclerView) findViewById(R.id.topics_recyclerview);
        topicsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topicsAdapter = new TopicSquareAdapter(presenter);
        topicsRecyclerView.setAdapter(topicsAdapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicTabFragment";
        super.onFirstLoad();
        presenter.loadDynamicList();
        presenter.loadTopicSquare();
    }

    // The position of the viewpager is selected
    public final void selectTab(int position) {
        // A position at or past the tab count is only logged, never applied.
        if (tabLayout.getTabCount() > position) {// In case of array out of bounds
            tabLayout.Rw10(position);// The position of the viewpager is selected
            tabLayout.WJ16(position, 9);
        } else {
            MLog.e("zalbert", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    // Shows the red hint on the follow tab
    public final void showFollowHint(int position) {
        // Same bounds rule as selectTab.
        if (tabLayout.getTabCount() > position) {// In case of array out of bounds
            tabLayout.pl19(position, 0);
            tabLayout.TO17(position, -12, 0);
            tabLayout.WJ16(position, 9);
        } else {
            MLog.e("zalbert", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    //Initialize fragments based on data
    public final void setupTabs(List<TabMenu> menus) {
        // Non-empty menus build the tabs from data. A null or empty list falls back to "全部" at 0
        // and "关注" at 1 and fills allFragment and followFragment, which refreshCurrentFragment
        // uses while tabMenus is null.
        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        } else {
            pagerAdapter.addFragment(allFragment = DynamicFragmentHY.newInstance("/api/feeds"), "全部");
            pagerAdapter.addFragment(followFragment = DynamicFragmentHY.newInstance("/api/feeds/follow"), "关注");
            followTabIndex = 1;
            pagerAdapter.notifyDataSetChanged();
            Boolean followDynamic = (Boolean) presenter.getAppController().getCacheValue("show_follow_dynamic_notice", false);
            if (followDynamic != null && followDynamic) {
                showFollowHint(followTabIndex);
            }
        }
        updateCreateGuide();
    }

    /**
     * Initializes the tab fragments from the menus
     */
    @Override
    public void reInitFragments(List<TabMenu> menus) {
        // Until the fragment is attached, the call is reposted every 100 ms on the main executor,
        // with no retry limit.
        if (!isAdded()) {
            AppExecutors.getInstance().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 100L);
            return;
        }
        if (menus == null || pagerAdapter == null || menus.size() == 0) {
            return;
        }
        this.tabMenus = menus;
        for (int i = 0; i < menus.size(); i++) {
            TabMenu menu = menus.get(i);
            // Reuses the adapter's existing fragment for a menu, so a repeated call keeps its
            // pages instead of creating new ones.
            Fragment fragment = pagerAdapter.getFragment(menu);
            if (fragment == null) {
                fragment = DynamicFragmentHY.newInstanceFromMenu(menu);
            }
            String path = menu.getUrl();
            // If several menus carry the follow URL, the last one wins. If none does,
            // followTabIndex keeps its earlier value.
            if ("/api/feeds/follow".equals(path)) { // The location of the follow
                followTabIndex = i;
            }

            menu.setFragment(fragment);
        }
        // From here on tabMenus is non-null, which switches refreshCurrentFragment and event 28 to
        // menu-based lookup.
        pagerAdapter.setTabMenus(tabMenus);
        //Display red dot prompts
        Boolean followDynamic = (Boolean) presenter.getAppController().getCacheValue("show_follow_dynamic_notice", false);
        if (followDynamic != null && followDynamic) {
            showFollowHint(followTabIndex);
        }
    }

    public void refreshCurrentFragment() {

        if (tabLayout == null) return;
        if (tabMenus == null) {
            // Fallback layout: tab 0 is allFragment. Any other tab, or a missing allFragment,
            // falls through to followFragment.
            if (tabLayout.getCurrentTab() == 0) {
                DynamicFragmentHY firstFragment = allFragment;
                if (firstFragment != null) {
                    if (firstFragment.isAdded()) firstFragment.refreshList();
                    return;
                }
            }
            DynamicFragmentHY secondFragment = followFragment;
            if (secondFragment != null && secondFragment.isAdded()) {
                secondFragment.refreshList();
            }
        } else {
            // An out-of-range index, a null fragment or a fragment of another type lands in the
            // catch and is only printed.
            try {
                TabMenu menu = tabMenus.get(tabLayout.getCurrentTab());
                if ("/api/feeds".equals(menu.getUrl())) {
                    DynamicFragmentHY firstFragment = (DynamicFragmentHY) menu.getFragment();
                    if (firstFragment.isAdded()) firstFragment.refreshList();
                } else {
                    DynamicFragmentHY fragment = (DynamicFragmentHY) menu.getFragment();
                    if (fragment.isAdded()) fragment.refreshList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 before the tab layout exists.
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }

    public final void updateCreateGuide() {
        // A stored time of 0 means the button was never clicked. The guide shows unless the last
        // click was today.
        long guideTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
        boolean isToday = guideTime != 0 && Util.isToday(guideTime);// 判断时间
        if (isToday) {
            setVisibility(guideImage, View.GONE);
        } else {
            setVisibility(guideImage, View.VISIBLE);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily; this one instance is shared with the topics adapter and the click
        // handlers.
        if (presenter == null) {
            presenter = new TopicSquarePresenter(this);
        }
        return presenter;

    }

    @Override
    public void showDynamicList(DynamicListP p) {
        if (p != null) {
            // A non-null result is cached under "dynamictab" before the tabs are built.
            ApiLocator.getAppFacade().putCacheValue("dynamictab", p);
            setupTabs(p.getTabs());
        } else {
            if (!emptyFallbackDone) {
                setupTabs(null);// 无数据时显示全部+关注
                emptyFallbackDone = true;
            }
        }
    }

    // 无圈子/有圈子背景
    @Override
    public void showEmpty(boolean isEmpty) {
        ImageView iv_top_bg = (ImageView) findViewById(R.id.iv_top_bg);
        // isEmpty hides the topic strip and its title; otherwise both are shown and the adapter is
        // refreshed.
        if (isEmpty) {
            setVisibility(R.id.topics_recyclerview, View.GONE);
            setVisibility(R.id.ll_topics_title, View.GONE);
            setVisibility(iv_top_bg, View.GONE);
            imagePresenter.load(presenter.getHomeConfig().getHome_bg_url(), iv_top_bg);// 加载默认配置图
        } else {
            setVisibility(R.id.topics_recyclerview, View.VISIBLE);
            setVisibility(R.id.ll_topics_title, View.VISIBLE);
            topicsAdapter.notifyDataSetChanged();
            setVisibility(iv_top_bg, View.VISIBLE);

        }

    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(createDynamicButton, clickListener);
        setViewClickListener(unreadLayout, clickListener);// 顶部通知
        setViewClickListener(R.id.tv_topics_more, clickListener);// 更多话题
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The background is opaque only when fully collapsed. The expanded and in-between
                // states both keep it transparent.
                if (state == State.EXPANDED) {
                    backgroundView.setAlpha(0);
                } else if (state == State.COLLAPSED) {
                    backgroundView.setAlpha(1);
                } else {
                    backgroundView.setAlpha(0);
                }
            }
        });
    }

    @Override
    public void customBus(Object object) {
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            // Code 31 shows the create button, and the guide too unless it was clicked today. Code
            // 32 hides the button, and the guide if it is showing. Every CustomBus is then passed
            // on to the host activity, which is cast to BaseActivity.
            if (customBus.getWhat() == 31) {
                SvgaLoader.setShown(createDynamicButton, true, false);
                long guideTime = SPManager.getInstance().getLong(RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time");
                boolean isToday = guideTime != 0 && Util.isToday(guideTime);
                if (!isToday) {
                    SvgaLoader.setShown(guideImage, true, false);
                }
            }
            if (customBus.getWhat() == 32) {
                SvgaLoader.setShown(createDynamicButton, false, false);
                if (guideImage != null && guideImage.isShown()) {
                    SvgaLoader.setShown(guideImage, false, false);
                }
            }
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).customBus(customBus);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Integer integer) {
        // 16 refreshes the unread badge from the cache. 17 hides it but keeps its space
        // (INVISIBLE). 28 either marks the follow tab or scrolls it to the top.
        if (integer == 16) {
            Integer noticeCount = (Integer) presenter.getAppController()
                    .getCacheValue("show_dynamic_notice_count", false);
            if (noticeCount != null && noticeCount > 0) {
                unreadCountView.setText(noticeCount.toString());
                unreadCountView.setVisibility(View.VISIBLE);
            } else {
                unreadCountView.setVisibility(View.GONE);
            }
        } else if (integer == 17) {
            //Hide Bubbles
            unreadCountView.setVisibility(View.INVISIBLE);
        } else if (integer == 28) {
            if (tabLayout == null) return;
            // Away from the follow tab, the red hint is shown only if the index still points at
            // the follow URL.
            if (tabLayout.getCurrentTab() != followTabIndex && followTabIndex != -1) {
                int count = tabMenus.size();
                if (count > followTabIndex) {
                    String path = tabMenus.get(followTabIndex).getUrl();
                    if ("/api/feeds/follow".equals(path)) {
                        showFollowHint(followTabIndex);
                        return;
                    }
                }

            }
            // On the follow tab, code 28 instead scrolls that feed to the top, and only while its
            // fragment is attached.
            if (tabLayout.getCurrentTab() == followTabIndex) {
                String path = tabMenus.get(followTabIndex).getUrl();
                if ("/api/feeds/follow".equals(path)) {
                    TabMenu menu = tabMenus.get(followTabIndex);
                    if (menu == null || menu.getFragment() == null) return;
                    Fragment fragment = menu.getFragment();
                    if (fragment instanceof DynamicFragmentHY) {
                        if (!fragment.isAdded()) return;
                        ((DynamicFragmentHY) fragment).scrollToTop();
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visibility) {
        super.onFragmentVisibleChange(visibility);
        // Passes visibility on to attached child BaseFragments; detached ones are skipped.
        if (pagerAdapter != null) {
            List<Fragment> list = pagerAdapter.getFragments();
            for (Fragment bf : list) {
                if (bf instanceof BaseFragment) {
                    if (!bf.isAdded()) continue;
                    ((BaseFragment) bf).onFragmentVisibleChange(visibility);
                }
            }
        }
        // On becoming visible, the guide is re-checked so a new day shows it again, and the topics
        // are reloaded.
        if (visibility) {
            updateCreateGuide();
            presenter.loadTopicSquare();
        }
    }
}
