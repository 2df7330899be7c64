// Stand-in for the Flyco tab layout library fork: equal-width tabs that need no ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import startTopAppWatch.TopicSquareAdapter;

/** Equal-width tabs built from tab entities; a click selects the tab and notifies the listener. */
public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /** One tab per entity, titled by its {@code getTabTitle()}. */
    public void setTabData2(ArrayList<? extends TopicSquareAdapter> tabEntities) {
        List<String> titles = new ArrayList<>();
        if (tabEntities != null) {
            for (TopicSquareAdapter entity : tabEntities) {
                titles.add(entity.getTabTitle());
            }
        }
        buildTabs(titles);
    }

    public void setCurrentTab(int position) {
        if (position >= 0 && position < getTabCount()) {
            selectTab(position);
        }
    }

    @Override
    void onTabClick(int position) {
        if (position != currentTab) {
            selectTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }
}
