/*
 * Pager adapter for a tab bar whose tabs may be replaced at any time. Three index-aligned lists
 * hold each page's fragment, title and tab, and getItemId and getItemPosition key on the fragment
 * object, so the pager drops pages that are gone. setTabs rebuilds all three and notifies both the
 * pager and the tab strip, while addFragment only appends and needs commitFragments afterwards.
 * findFragment lets a caller get back the fragment already held for a tab and hand it to the new
 * tab list.
 */
package app.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.model.protocol.bean.TabMenu;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab bar whose tabs come from the server and may change: each tab (TabMenu)
 * carries its page (getFragment); a tab coming again keeps its page (findFragment matches tabs
 * by code, else by title). Fragments can also be added one by one with a title.
 */
public class DynamicPagerAdapter extends FragmentPagerAdapter {
    /**
     * fragments, titles and menus always have the same length; entry i of each belongs to page i.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Holds null for pages added through addFragment, which findFragment skips.
     */
    private final List<TabMenu> menus = new ArrayList<>();
    private SlidingTabLayout tabLayout;

    public DynamicPagerAdapter(FragmentManager manager) {
        // Only the page on screen is resumed; the others stay started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * The pager must get this adapter before the tab strip is bound to it, since the strip reads
     * its pages from the adapter.
     */
    public void bindViewPager(ViewPager viewPager, SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        viewPager.setAdapter(this);
        if (tabLayout != null) {
            tabLayout.setViewPager(viewPager);
        }
    }

    public void bind(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bindViewPager(viewPager, tabLayout);
    }

    public void setup(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bindViewPager(viewPager, tabLayout);
    }

    public void setupWithViewPager(ViewPager viewPager, SlidingTabLayout tabLayout) {
        bindViewPager(viewPager, tabLayout);
    }

    /**
     * Code decides whenever either tab has one, and titles only when both codes are empty. Codes
     * "hot" and "" differ, so the tabs are not the same even with equal titles; two empty codes
     * with titles "Live" and "Live" match.
     */
    private static boolean sameTab(TabMenu a, TabMenu b) {
        if (!TextUtils.isEmpty(a.getCode()) || !TextUtils.isEmpty(b.getCode())) {
            return TextUtils.equals(a.getCode(), b.getCode());
        }
        return TextUtils.equals(a.getTitle(), b.getTitle());
    }

    /**
     * Returns the fragment of the first held tab that matches, or null for a null tab or no match.
     */
    public Fragment findFragment(TabMenu menu) {
        if (menu == null) {
            return null;
        }
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i) != null && sameTab(menus.get(i), menu)) {
                return fragments.get(i);
            }
        }
        return null;
    }

    public Fragment getFragment(TabMenu menu) {
        return findFragment(menu);
    }

    public Fragment getExistingFragment(TabMenu menu) {
        return findFragment(menu);
    }

    public Fragment getFragment(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The tabs to show, each with its page already set.
     */
    public void setTabs(List<TabMenu> tabs) {
        // All three lists are rebuilt from scratch; a tab without a fragment is left out entirely,
        // so page indexes count only tabs that carry one.
        fragments.clear();
        titles.clear();
        menus.clear();
        if (tabs != null) {
            for (TabMenu menu : tabs) {
                if (menu.getFragment() == null) {
                    continue;
                }
                menus.add(menu);
                fragments.add(menu.getFragment());
                titles.add(menu.getTitle());
            }
        }
        notifyTabsChanged();
    }

    public void setTabMenus(List<TabMenu> tabs) {
        setTabs(tabs);
    }

    public void setMenus(List<TabMenu> tabs) {
        setTabs(tabs);
    }

    public void setFragments(List<TabMenu> tabs) {
        setTabs(tabs);
    }

    /**
     * Neither the pager nor the tab strip is notified here; call commitFragments once the pages
     * are added.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
        menus.add(null);
    }

    public void commitFragments() {
        notifyTabsChanged();
    }

    /**
     * The tab strip keeps its own tab views, so it needs its own notification besides the pager's.
     */
    public void notifyTabsChanged() {
        notifyDataSetChanged();
        if (tabLayout != null) {
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * Drops every page (the screen is going away or rebuilding its tabs).
     */
    public void release() {
        fragments.clear();
        titles.clear();
        menus.clear();
        // Only the pager is told; the tab strip is not.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The fragment manager tags each page by this id, so a new fragment at the same position
        // gets a new tag instead of the old page being reused.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Fragments no longer held give POSITION_NONE, which makes the pager remove their pages
        // after notifyDataSetChanged.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
