/*
 * Pager adapter over fragments and titles that addFragment adds in pairs, so the two lists share
 * indices. When a page is instantiated, the fragment's simple class name is mapped to a tag in the
 * "android:switcher:" format that FragmentPagerAdapter uses, so callers can look up that tag by
 * class name. getItemPosition always returns POSITION_NONE, so every notifyDataSetChanged makes
 * the pager treat all current pages as gone and re-query them.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    public final List<Fragment> fragments;
    public final List<String>   titles;
    public Map<String, String>  fragmentTags;

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
        this.fragmentTags = new HashMap<>();
    }

    /**
     * For container id 7 and item id 2 this gives "android:switcher:7:2".
     */
    public static String makeFragmentTag(int viewId, long id) {
        StringBuilder sb = new StringBuilder();
        sb.append("android:switcher:");
        sb.append(viewId);
        sb.append(":");
        sb.append(id);
        return sb.toString();
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public List<Fragment> getFragments() {
        return this.fragments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentName = fragment.getClass().getSimpleName();
        // FragmentPagerAdapter's default getItemId is the position itself.
        long itemId = getItemId(position);
        String fragmentTag = makeFragmentTag(container.getId(), itemId);
        // Two pages of the same fragment class share one key, so the page instantiated last wins.
        this.fragmentTags.put(fragmentName, fragmentTag);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list returns null instead of throwing; an out-of-range position on a non-empty
        // list still throws from List.get.
        if (this.fragments == null || this.fragments.size() == 0) {
            return null;
        }
        return this.fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return this.fragments.get(position);
    }

    /**
     * The key is a fragment's simple class name, not a tag; the result is the recorded tag, or
     * null if no page of that class has been instantiated.
     */
    public String getFragmentByTag(String tag) {
        return this.fragmentTags.get(tag);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
