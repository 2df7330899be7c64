/*
 * Shows four relationship lists (close friends, following, fans, friends) as tabs in a ViewPager
 * tied to a SlidingTabLayout. onCreateContent binds the views and creates the adapter.
 * onAfterCreate then restores or builds the four fragments, adds them to the adapter and picks the
 * starting tab from the activity's parameter string. A page-change listener shows the help icon
 * only on the first tab. On the fans tab it clears the user's new-fan count, updates that tab and
 * posts event 38 on EventBus.
 */
package k.i.w.i.m.assemble.activity;

import app.adapter.TabFragmentAdapter;

import app.api.ApiLocator;
import app.api.ServiceLocator;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.dearfriend.DearFriendFragmentHY;
import com.sylevik.fans.FansFragmentHY;
import com.sylevik.friends.FriendsFragmentHY;
import com.sylevik.myfollow.MyFollowFragmentHY;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 关系页：密友、关注、粉丝、好友
 */
public class KiwiRelationshipActivity extends BaseActivity {

    /**
     * onAfterCreate dereferences these views and the adapter without null checks, so they must
     * already be bound in onCreateContent.
     */
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabLayout;
    public TabFragmentAdapter pagerAdapter;
    public ImageView questionIcon;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> titles = new ArrayList<>();
        // On recreation the saved tags are read back in the order close friends, friends, follow,
        // fans, and titles.get(0..3) below depends on that order.
        if (savedInstanceState != null) {
            titles.add((String) savedInstanceState.getCharSequence("DearFriendFragment"));
            titles.add((String) savedInstanceState.getCharSequence("FriendsFragment"));
            titles.add((String) savedInstanceState.getCharSequence("MyFollowFragment"));
            titles.add((String) savedInstanceState.getCharSequence("FansFragment"));
            // A lookup that finds no fragment leaves the field null, and the checks below then
            // fill it with a new instance.
            dearFriendFragment = (DearFriendFragmentHY) getSupportFragmentManager().findFragmentByTag(titles.get(0));
            friendsFragment = (FriendsFragmentHY) getSupportFragmentManager().findFragmentByTag(titles.get(1));
            myFollowFragment = (MyFollowFragmentHY) getSupportFragmentManager().findFragmentByTag(titles.get(2));
            fansFragment = (FansFragmentHY) getSupportFragmentManager().findFragmentByTag(titles.get(3));
        }

        // Any fragment not recovered is created fresh, so after these checks all four fields are
        // non-null.
        if (fansFragment == null) {
            fansFragment = new FansFragmentHY();
        }
        if (dearFriendFragment == null) {
            dearFriendFragment = new DearFriendFragmentHY();
        }

        if (friendsFragment == null) {
            friendsFragment = new FriendsFragmentHY();
        }
        if (myFollowFragment == null) {
            myFollowFragment = new MyFollowFragmentHY();
        }

        // The order added fixes tab positions: 0 close friends, 1 following, 2 fans, 3 friends.
        // showTabBadge(2), case 2 in the listener and the parameter mapping below all assume it.
        pagerAdapter.addFragment(dearFriendFragment, "密友");
        pagerAdapter.addFragment(myFollowFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(friendsFragment, "好友");

        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps up to three pages on each side alive, so with four tabs every
        // fragment stays in memory.
        viewPager.setOffscreenPageLimit(3);
        slidingTabLayout.setViewPager(viewPager);

        //未读新粉丝提示
        if (ServiceLocator.getMainApi().getCurrentUser().getNew_follow_me_num() > 0) {
            // Index 2 is the fans tab in the order the fragments were added.
            showTabBadge(2);
        }

        // Tab 0 is selected first and the tab layout is told directly that page 0 is selected. The
        // parameter string below may then move to another tab.
        viewPager.setCurrentItem(0, true);
        slidingTabLayout.onPageSelected(0);
        // dear_friend_fragment, follow_fragment, fans_fragment and friends_fragment map to tabs 0
        // to 3. Calling equals on the literal means a null parameter simply leaves tab 0.
        String string = this.getParamStr();
        if ("dear_friend_fragment".equals(string)) {
            viewPager.setCurrentItem(0);
            questionIcon.setVisibility(View.VISIBLE);
        } else if ("follow_fragment".equals(string)) {
            viewPager.setCurrentItem(1);
        } else if ("fans_fragment".equals(string)) {
            // Moving to tab 2 fires the page-change listener, which clears the new-fan count and
            // posts the event.
            viewPager.setCurrentItem(2);
        } else if ("friends_fragment".equals(string)) {
            viewPager.setCurrentItem(3);
        }

    }

    /**
     * These stay null until onAfterCreate restores or creates them.
     */
    public DearFriendFragmentHY dearFriendFragment;
    public FriendsFragmentHY friendsFragment;
    public MyFollowFragmentHY myFollowFragment;
    public FansFragmentHY fansFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The same four keys are read back in onAfterCreate to find the old fragments in the
        // fragment manager.
        outState.putCharSequence("DearFriendFragment", pagerAdapter.getFragmentByTag("DearFriendFragment"));
        outState.putCharSequence("FriendsFragment", pagerAdapter.getFragmentByTag("FriendsFragment"));
        outState.putCharSequence("MyFollowFragment", pagerAdapter.getFragmentByTag("MyFollowFragment"));
        outState.putCharSequence("FansFragment", pagerAdapter.getFragmentByTag("FansFragment"));
        super.onSaveInstanceState(outState);
    }

    /**
     * 显示TabLayout红点
     */
    public final void showTabBadge(int index) {
        // Any index at or beyond the tab count is only logged, so a bad index never reaches the
        // tab layout.
        if (slidingTabLayout.getTabCount() > index) {
            // The red dot for this tab is set by three calls with fixed arguments; selectTab later
            // calls WJ16 on the same index with 8.
            slidingTabLayout.pl19(index, 0);
            slidingTabLayout.TO17(index, -12, 0);
            slidingTabLayout.WJ16(index, 9);
        } else {
            MLog.e("shizhe", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_relationship);
        super.onCreateContent(savedInstanceState);

        setNeedStatistical(false);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is created empty here and filled in onAfterCreate before it is attached to
        // the pager.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // pageChangeListener is a field initialised at construction, so it already exists when
        // registered here.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only the first tab, close friends, shows the rule help icon.
            if (position == 0) {
                questionIcon.setVisibility(View.VISIBLE);
            } else {
                questionIcon.setVisibility(View.GONE);
            }
            switch (position) {
                case 2:
                    // Entering the fans tab resets the current user's new-fan count to 0, so the
                    // start-up check in onAfterCreate finds zero unless the count is set again.
                    ServiceLocator.getMainApi().getCurrentUser().setNew_follow_me_num(0);
                    selectTab(position);
                    // Posts the Integer 38 on the default EventBus for any subscriber to Integer
                    // events.
                    EventBus.getDefault().post(38);
                    break;
            }
        }
    };

    /**
     * 选择TabLayout
     */
    public final void selectTab(int position) {
        // Same bound check as showTabBadge; out-of-range positions only log.
        if (slidingTabLayout.getTabCount() > position) {
            slidingTabLayout.Rw10(position);
            slidingTabLayout.WJ16(position, 8);
        } else {
            MLog.e("shizhe", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {//密友规则说明
                ApiLocator.getAppFacade().getNavigator().openUrl("url://m/intimacy/rule");
            }
        }
    };
}
