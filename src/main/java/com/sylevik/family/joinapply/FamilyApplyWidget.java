/*
 * Shows a family's join applications and exit notices as two tabs over a ViewPager. The family id
 * arrives as the screen's text param and goes into both fragments. The layout's views are looked
 * up in onCreateContent, the back control finishes the screen, and onAfterCreate builds the tabs.
 */
package com.sylevik.family.joinapply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.adapter.TabFragmentAdapter;

import com.app.activity.BaseWidget;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.family.R;
import com.sylevik.family.exit.FamilyExitNotifyFragment;

import listener.NormalClickListener;

/** The join requests and exit notices of the family whose id is the screen's text param. */
public class FamilyApplyWidget extends BaseWidget {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public FamilyApplyWidget(Context context) {
        super(context);
    }

    public FamilyApplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyApplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_person);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        String familyId = getParamStr();
        // Uses the activity's fragment manager, so the tab fragments live in the hosting activity.
        TabFragmentAdapter tabs = new TabFragmentAdapter(getActivity().getSupportFragmentManager());
        tabs.addFragment(FamilyApplyListFragment.newInstance("apply", familyId), "入族申请");
        tabs.addFragment(FamilyExitNotifyFragment.newInstance("exit", familyId), "退出通知");
        viewPager.setAdapter(tabs);
        // With two pages this keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // The tab strip is built from the pager's adapter, so it must follow setAdapter.
        tabLayout.setViewPager(viewPager);
    }
}
