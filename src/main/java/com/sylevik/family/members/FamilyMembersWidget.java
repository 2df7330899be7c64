/*
 * Shows a family's members in a sliding tab bar over a ViewPager of member list fragments, for the
 * Family passed in as the widget parameter. onCreateContent inflates the layout and creates the
 * tab adapter, and onAfterCreate then fills that adapter and binds it, so it has to run second.
 * There is always a members tab, plus a tourist tab unless the family is in transfer mode or the
 * presenter does not support tourists. customBus receives a member count and rewrites the first
 * tab's title.
 */
package com.sylevik.family.members;

import app.adapter.TabFragmentAdapter;

import familymembers.FamilyMembersPresenter;
import familymembers.FamilyMembersView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.image.BasePresenter;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.Family;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.family.R;
import com.sylevik.family.members.list.FamilyMemberListFragment;

import listener.NormalClickListener;

public class FamilyMembersWidget extends BaseWidget implements FamilyMembersView {


    public FamilyMembersPresenter presenter;

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    public FamilyMemberListFragment memberFragment;
    public FamilyMemberListFragment touristFragment;

    public TabFragmentAdapter tabAdapter;

    /**
     * The top-left back view closes the widget.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };


    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.view_top_left, clickListener);
    }

    @Override
    public void customBus(Object bus) {
        super.customBus(bus);
        // Expects a CustomBus whose getWhat is the member count, as the list fragment builds
        // CustomBus(count); for a count of 12 the first tab reads with 12.
        CustomBus customBusData = (CustomBus) bus;
        // Only tab 0, the members tab, is retitled; the tourist tab keeps its fixed label.
        if (customBusData != null && tabLayout.getTitleView(0) != null) {
            tabLayout.getTitleView(0).setText(String.format("家族成员(%d人)", customBusData.getWhat()));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new FamilyMembersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);

        // A failed cast of getParam is swallowed and treated like a missing Family; with no Family
        // nothing can load, so the widget closes.
        Family family = null;
        try {
            family = (Family) getParam();
        } catch (Exception e) {
        }
        if (family == null) {
            finish();
            return;
        }

        memberFragment = new FamilyMemberListFragment();
        // Type 1 is the members list and type 2 is the tourist list; both go to the presenter's
        // setFamilyWithMode.
        memberFragment.loadMembers(1, family);
        tabAdapter.addFragment(memberFragment, "家族成员(" + family.getUser_num() + "人)");


        // In transfer mode, and when tourists are unsupported, only one tab exists, so the
        // indicator is hidden by giving it zero height.
        if (!TextUtils.isEmpty(family.getAction()) && TextUtils.equals("transfer", family.getAction())) {
            //转让时不显示游客成员
            tabLayout.setIndicatorHeight(0);
        } else if (presenter.isSupportFamilyTourist()) {
            touristFragment = new FamilyMemberListFragment();
            touristFragment.loadMembers(2, family);
            tabAdapter.addFragment(touristFragment, "游客成员");
        } else {
            tabLayout.setIndicatorHeight(0);
        }

        viewPager.setAdapter(tabAdapter);
        // With at most two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_person);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Created here because onAfterCreate adds fragments to it; it uses the activity's support
        // fragment manager.
        tabAdapter = new TabFragmentAdapter(getActivity().getSupportFragmentManager());
    }

    public FamilyMembersWidget(Context context) {
        super(context);
    }

    public FamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
