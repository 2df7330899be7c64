/*
 * Hosts the live section's tab pager, with a sliding tab strip bound to a ViewPager whose pages
 * are live-list fragments, one for each tab menu the presenter loads. onFirstLoad creates the
 * presenter and requests the tabs. onRoomLoaded caches the result, keeps the tab list and builds
 * the pages through setupTabs. A null result instead adds a single fallback page, and only once.
 * reInitFragments reuses fragments the pager adapter already holds, creates the missing ones, and
 * then jumps to the first tab flagged for a reminder. Visibility changes are passed on to the
 * attached child pages, and the title bar offers live search and a start-live preparation dialog.
 */
package k.i.w.i.m.live.tab;

import statusbar.StatusBarHelper2;

import app.adapter.DynamicPagerAdapter;
import cache.ObjectCache;
import app.image.BasePresenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import livetabs.LiveTabsPresenter;
import livetabs.LiveTabsView;

import session.UserSession;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import k.i.w.i.m.live.R;
import k.i.w.i.m.live.dialog.LivePrepareDialogKiwi;
import k.i.w.i.m.live.livelist.LiveListFragmentKiwi;

import executor.AppExecutors;

import listener.NormalClickListener;

public class LiveTabsFragmentKiwi extends BaseFragment implements LiveTabsView {

    public LiveTabsPresenter presenter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public DynamicPagerAdapter pagerAdapter;
    public LiveListFragmentKiwi listFragment;
    public List<TabMenu> tabs;
    public boolean fallbackShown = false;
    public RelativeLayout titleBar;
    /**
     * This listener reacts only to page selection, and the scroll callbacks are left empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The TabMenu is looked up in tabs at the same index as the page, so tabs must list
            // the tabs in pager order. Only the "live_follow" tab triggers Rw10 on the strip.
            if (TextUtils.equals(tabs.get(position).getCode(), "live_follow")) {
                tabLayout.Rw10(position);
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_live_tabs_kiwi);
        super.onCreateContent(savedInstanceState);
        tabLayout = (SlidingTabLayout) findViewById(R.id.live_sliding_tab_layout);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);
        pagerAdapter = new DynamicPagerAdapter(getChildFragmentManager());
        // ViewPager keeps up to four pages on each side of the current one alive instead of
        // destroying them.
        viewPager.setOffscreenPageLimit(4);
        // The adapter binds the pager and the tab strip together, so later setTabs or addFragment
        // calls update both.
        pagerAdapter.bindViewPager(viewPager, tabLayout);
        setNeedStatistical(false);
        StatusBarHelper2.getInstance().fitStatusBar(getActivity(), titleBar);
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.iv_search_live, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.getRouter().openLiveSearch();
            }
        });
        setViewClickListener(R.id.start_live, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Restricted users get no preparation dialog at all.
                if (UserSession.getInstance().isRestricted()) {
                    return;
                }
                // Any dialog still referenced is closed and dropped before a new one is built, so
                // this fragment holds at most one.
                if (prepareDialog != null) {
                    prepareDialog.close();
                    prepareDialog = null;
                }
                prepareDialog = new LivePrepareDialogKiwi(getContext());
                prepareDialog.show();

            }
        });
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void customBus(Object o) {
        if (o instanceof CustomBus) {
            CustomBus bus = (CustomBus) o;
            // Bus events are forwarded only while the fragment is attached, and the host is cast
            // to BaseActivity.
            if (getActivity() != null)
                ((BaseActivity) getActivity()).customBus(bus);
        }
    }

    @Override
    public void onFirstLoad() {
        className = "LiveTabsFragment";
        super.onFirstLoad();
        // This ensures the presenter exists before loadLiveTabs is called on it.
        getPresenter();
        presenter.loadLiveTabs();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null)
            presenter = new LiveTabsPresenter(this);
        return presenter;
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (pagerAdapter != null) {
            // Only attached BaseFragment children are notified, so pages not yet added to the
            // fragment manager are skipped.
            for (Fragment f : pagerAdapter.getFragments()) {
                if (f instanceof BaseFragment && f.isAdded()) {
                    ((BaseFragment) f).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    public final void selectTab(final int tabpos) {
        if (tabLayout == null) return;
        // Reselecting the current tab does nothing; otherwise the strip is switched with oI18,
        // TO17 and WJ16 using fixed arguments.
        if (tabpos != tabLayout.getCurrentTab()) {
            tabLayout.oI18(tabpos);
            tabLayout.TO17(tabpos, -12, 0);
            tabLayout.WJ16(tabpos, 9);
        }
    }

    /**
     * 自动选中需要提醒的tab
     */
    public void selectRemindTab() {
        if (tabs == null || tabs.isEmpty()) return;
        for (int i = 0; i < tabs.size(); i++) {
            // Only the first flagged tab is selected, and if no tab is flagged the selection stays
            // as it is.
            if (tabs.get(i).isIs_remind()) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * 自动选中关注的tab
     */
    public void selectFollowTab() {
        if (tabs == null || tabs.isEmpty()) return;
        for (int i = 0; i < tabs.size(); i++) {
            // The tab is matched by its "live_follow" code rather than by position, so the tab
            // order can change freely.
            if (TextUtils.equals(tabs.get(i).getCode(), "live_follow")) {
                selectTab(i);
                return;
            }
        }
    }

    @Override
    public int getCurrentFragmentIndex() {
        if (tabLayout != null) {
            return tabLayout.getCurrentTab();
        }
        // Before the views exist, the first index is reported.
        return 0;
    }

    /**
     * 直播推流准备窗
     */
    public LivePrepareDialogKiwi prepareDialog;

    @Override
    public void onResume() {
        super.onResume();
        // The held dialog reference is cleared on every resume, and the dialog is not closed here.
        prepareDialog = null;
    }

    @Override
    public void onRoomLoaded(LiveRoomP liveRoomP) {
        if (liveRoomP != null) {
            // The full result is stored under the "room_tabs" key before the tabs are used.
            ObjectCache.getInstance().put("room_tabs", liveRoomP);
            tabs = liveRoomP.getTabs();
            setupTabs(liveRoomP.getTabs());
        } else {
            // The fallbackShown flag stops repeated null results from adding another "直播" page
            // each time.
            if (!fallbackShown) {
                setupTabs(null);
                fallbackShown = true;
            }
        }
    }

    @Override
    public void reInitFragments(final List<TabMenu> menus) {
        if (!isAdded()) {
            // Until the fragment is attached, the call reschedules itself on the main thread every
            // 200 ms with the same menus.
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reInitFragments(menus);
                }
            }, 200);
            return;
        }
        if (menus == null || pagerAdapter == null || menus.size() == 0)
            return;
        for (TabMenu m : menus) {
            // An existing fragment for a menu is kept, so reloading the same menus reuses every
            // page with its state. Only menus new to the adapter get a fresh LiveListFragmentKiwi.
            Fragment fragment = pagerAdapter.findFragment(m);
            if (fragment == null) {
                fragment = LiveListFragmentKiwi.newInstance(m);
            }
            m.setFragment(fragment);
        }
        pagerAdapter.setTabs(menus);
        selectRemindTab();
    }

    public final void setupTabs(List<TabMenu> menus) {
        if (menus != null && menus.size() > 0) {
            reInitFragments(menus);
        } else {
            // The fallback path leaves tabs null and keeps a direct reference to its single page
            // in listFragment.
            listFragment = new LiveListFragmentKiwi();
            pagerAdapter.addFragment(listFragment, "直播");
            pagerAdapter.notifyTabsChanged();
        }
    }

    public void refreshCurrentFragment() {
        if (tabLayout == null) {
            return;
        }
        if (tabs == null) {
            // With no tabs, only the fallback page at index 0 can be stopped from refreshing.
            if (tabLayout.getCurrentTab() == 0) {
                if (listFragment != null && listFragment.isAdded()) {
                    listFragment.finishRefreshLayout();
                }

            }
            return;
        }
        try {
            TabMenu m = tabs.get(tabLayout.getCurrentTab());
            // Only tabs with the "recommend" style have their refresh stopped. An out-of-range
            // index or a failed cast is caught and printed rather than thrown.
            if ("recommend".equals(m.getStyle())) {
                LiveListFragmentKiwi f = (LiveListFragmentKiwi) m.getFragment();
                if (f.isAdded()) {
                    f.finishRefreshLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
