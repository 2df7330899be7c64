/*
 * Hosts the share-target picker: a ViewPager with a sliding tab strip, one page per tab returned
 * by SharePresenter.loadUserList, and a top bar whose buttons switch the current page between
 * browsing and multi-select. After creation the presenter loads the tab list. onUserListLoaded
 * passes it to setupTabs, which reuses or builds a fragment for each tab and selects the default
 * page. currentFragment follows the selected page and is the only target of the top-bar clicks.
 * refreshTopBar redraws the bar from that fragment's getSelectedCount, where a negative count
 * means not selecting.
 */
package k.i.w.i.share.select;

import app.adapter.DynamicPagerAdapter;

import shareselect.SharePresenter;
import shareselect.ShareView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.image.BasePresenter;

import listener.NormalClickListener;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import k.i.w.i.share.recent.RecentContactFragment;
import k.i.w.i.share.users.SelectUsersFragment;

public class ShareSelectActivity extends BaseActivity
        implements ShareView {

    public DynamicPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ShareParam shareParam;
    /**
     * Tab list from the last loaded result; onPageSelected maps pager positions into it to find
     * currentFragment.
     */
    public List<TabMenu> tabMenus;
    /**
     * The page fragment the top-bar buttons act on. While it is null, refreshTopBar and
     * showSelectedCount leave the bar unchanged.
     */
    public Fragment currentFragment;

    public SharePresenter presenter;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The loaded tab list comes back through onUserListLoaded.
        presenter.loadUserList();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_select);
        super.onCreateContent(savedInstanceState);

        // May be null; it is passed unchanged to every page fragment created in setupTabs.
        shareParam = (ShareParam) getParam();

        tabLayout = (SlidingTabLayout) findViewById(R.id.live_sliding_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.live_viewpager);

        pagerAdapter = new DynamicPagerAdapter(getSupportFragmentManager());
        // Keeps up to four pages on either side of the current one attached instead of tearing
        // them down.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                MLog.i("linfeng", "onPageSelected position " + position);
                // An out-of-range position keeps the previous currentFragment, but the bar is
                // still redrawn for it.
                if (tabMenus != null) {
                    if (position >= 0 && position < tabMenus.size()) {
                        currentFragment = tabMenus.get(position).getFragment();
                    }
                    refreshTopBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pagerAdapter.bindViewPager(viewPager, tabLayout);
    }

    /**
     * 选择一个默认的Tab
     */
    public final void selectDefaultTab(List<TabMenu> list) {
        if (list == null) {
            return;
        }
        // Uses the index of the first tab flagged is_select as the pager position, or 0 when none
        // is flagged; for example, flags on tabs with index 2 and 3 give position 2.
        int position = 0;
        for (TabMenu tabMenu : list) {
            if (tabMenu.isIs_select()) {
                position = tabMenu.getIndex();
                break;
            }
        }
        // For position 0, currentFragment is set directly because ViewPager reports no page change
        // when asked for the page it already shows; other positions get it through onPageSelected.
        // setupTabs calls this only with a non-empty list, so get(0) has an element.
        if (position == 0) {
            currentFragment = list.get(0).getFragment();
        }
        tabLayout.onPageSelected(position);
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onUserListLoaded(UserListP userListP) {
        // A null result leaves the pager empty and shows tv_empty instead.
        if (userListP != null) {
            tabMenus = userListP.getTabs();
            setupTabs(userListP.getTabs());
        } else {
            setVisibility(R.id.tv_empty, View.VISIBLE);
        }
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setTitle("邀请好友");
        setRightText("多选", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setViewOnClick(R.id.ll_top_left, clickListener);
    }

    /**
     * Sets the same select-mode bar as refreshTopBar, but with the count passed in; for example, 3
     * gives 完成(3) next to 取消 and no back arrow.
     */
    public void showSelectedCount(int count) {
        if (currentFragment == null) {
            MLog.i("linfeng", "currentFragment=null");
            return;
        }
        setRightText("完成(" + count + ")", clickListener);
        setLeftText("取消", clickListener);
        hiddenLeftImage();
    }

    /**
     * 设置将放置在TabLayout上的Tab
     */
    public void setupTabs(List<TabMenu> tabs) {
        if (tabs == null || pagerAdapter == null || tabs.size() == 0) {
            return;
        }
        // Reuses a fragment the pager adapter already holds for this tab. Otherwise a tab with an
        // empty URL gets a RecentContactFragment, and one with a URL gets a SelectUsersFragment.
        for (TabMenu tab : tabs) {
            Fragment fragment = pagerAdapter.findFragment(tab);
            if (fragment == null) {
                String url = tab.getUrl();
                if (TextUtils.isEmpty(url)) {
                    fragment = RecentContactFragment
                            .newInstance(tab, shareParam);
                } else {
                    fragment = SelectUsersFragment
                            .newInstance(tab, shareParam);
                }
            }
            // Each tab carries its fragment, so onPageSelected and selectDefaultTab can look it up
            // from a position.
            tab.setFragment(fragment);
        }
        // Tabs reach the adapter before the default page is chosen, so the pager already has its
        // pages when setCurrentItem runs.
        pagerAdapter.setTabs(tabs);
        selectDefaultTab(tabs);
    }


    public NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The right button either enters select mode or confirms, and the left 取消 button
            // leaves select mode. Both then redraw the bar from the fragment's new state. Pages of
            // any other type are ignored.
            if (id == R.id.btn_top_right) {
                if (currentFragment instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment).toggleSelectMode();
                } else if (currentFragment instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).toggleSelectMode();
                }
                refreshTopBar();
            } else if (id == R.id.btn_top_left) {
                if (currentFragment instanceof SelectUsersFragment) {
                    ((SelectUsersFragment) currentFragment).cancelSelectMode();
                } else if (currentFragment instanceof RecentContactFragment) {
                    ((RecentContactFragment) currentFragment).cancelSelectMode();
                }
                refreshTopBar();
            } else if (id == R.id.ll_top_left || id == R.id.iv_top_left) {
                ShareSelectActivity.this.finish();
            }
        }
    };

    public final void refreshTopBar() {
        if (currentFragment == null) {
            MLog.i("linfeng", "currentFragment=null");
            return;
        }
        // Stays -1 for a fragment of neither page type, which gives the browsing bar.
        int selectedCount = -1;
        if (currentFragment instanceof SelectUsersFragment) {
            selectedCount = ((SelectUsersFragment) currentFragment)
                    .getSelectedCount();
        } else if (currentFragment instanceof RecentContactFragment) {
            selectedCount = ((RecentContactFragment) currentFragment)
                    .getSelectedCount();
        }
        // A negative count shows 多选 on the right and the back arrow on the left. Otherwise, for
        // example, 0 selected shows 完成(0) with 取消 and no arrow.
        if (selectedCount < 0) {
            setRightText("多选", clickListener);
            hiddenLeft();
            setLeftPic(R.mipmap.icon_back_black, clickListener);
        } else {
            setRightText("完成(" + selectedCount + ")", clickListener);
            setLeftText("取消", clickListener);
            hiddenLeftImage();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new SharePresenter(this);
        }
        return presenter;
    }

    @Override
    public void hiddenLeft() {
        super.hiddenLeft();
        // Whatever super.hiddenLeft does, ll_top_left ends up visible, so the back arrow that
        // refreshTopBar sets next has a tappable container.
        setVisibility(R.id.ll_top_left, View.VISIBLE);
    }

    @Override
    public void hiddenLeftImage() {
        super.hiddenLeftImage();
        // Removes the ll_top_left container while selecting, so its finish action cannot be
        // triggered alongside 取消.
        setVisibility(R.id.ll_top_left, View.GONE);
    }
}
