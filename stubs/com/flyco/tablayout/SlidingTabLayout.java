// Stand-in for the Flyco tab layout library fork: tabs bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles (or the titles given);
 * the strip follows the pager and a click moves the pager. Rebuilds itself when the adapter's
 * data set changes.
 */
public class SlidingTabLayout extends TabStrip implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private List<String> titles;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public void setViewPager(ViewPager vp) {
        bind(vp, null);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }
        if (vp != null && vp.getAdapter() != null && titles.length != vp.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count !");
        }
        bind(vp, new ArrayList<>(Arrays.asList(titles)));
    }

    private void bind(ViewPager vp, List<String> titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = vp;
        this.titles = titles;
        observedAdapter = vp.getAdapter();
        // Flyco's SlidingTabLayout registers no adapter observer and rebuilds only when
        // notifyDataSetChanged is called. Here any change reported by the adapter rebuilds the
        // tabs.
        observedAdapter.registerDataSetObserver(adapterObserver);
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the titles and selects the pager's current page. */
    public void notifyDataSetChanged() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (titles != null && i < titles.size()) {
                names.add(titles.get(i));
            } else {
                CharSequence title = adapter.getPageTitle(i);
                names.add(title == null ? "" : title.toString());
            }
        }
        currentTab = viewPager.getCurrentItem();
        buildTabs(names);
    }

    @Override
    void onTabClick(int position) {
        if (position != currentTab) {
            selectTab(position);
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setCurrentTab(int position) {
        selectTab(position);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < getTabCount()) {
            selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Reapplies the tab colours after they were changed. */
    public void UL22() {
        updateTabStyles();
    }

    /** showMsg: a dot for 0, else the number. */
    public void pl19(int position, int num) {
        showMsg(position, num);
    }

    /** showDot. */
    public void oI18(int position) {
        showDot(position);
    }

    /** hideMsg. */
    public void Rw10(int position) {
        hideMsg(position);
    }

    /** setMsgMargin. */
    public void TO17(int position, float leftPadding, float bottomPadding) {
        setMsgMargin(position, leftPadding, bottomPadding);
    }

    /** setMsgDotSize, in dp. */
    public void WJ16(int position, int sizeDp) {
        setMsgDotSize(position, sizeDp);
    }

    /** getTitleView. */
    public TextView YI8(int position) {
        return getTitleView(position);
    }
}
