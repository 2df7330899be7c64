/*
 * Shows two guard lists, of type GuardInfo.MY_GUARD and GuardInfo.GUARD_ME, as pages of a
 * ViewPager under a sliding tab strip. The tab strip is recolored to match the theme reported by
 * the selected page. onCreateContent binds the views and creates the adapter. onAfterCreate
 * restores or creates the two fragments, adds them in a fixed order and links the pager to the
 * tabs. addViewAction uses questionButton and viewPager, so it relies on those fields already
 * being bound. onResume shows or hides the rl_guard entry according to the current user's flag.
 */
package k.i.w.i.m.assemble.activity;

import app.adapter.TabFragmentAdapter;

import app.api.ApiLocator;

import app.api.ServiceLocator;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.MLog;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.guard.guards.HYGuardFragment;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;

public class KiwiGuardActivity extends BaseActivity {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public TabFragmentAdapter pagerAdapter;
    public HYGuardFragment myGuardFragment;
    public HYGuardFragment guardMeFragment;
    public ImageView questionButton;
    public ImageView backButton;


    /**
     * Only page selection matters here; scroll callbacks are left empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Position 0 is myGuardFragment and position 1 is guardMeFragment, matching the
            // addFragment order in onAfterCreate. Any other position is ignored, and a null
            // fragment leaves the tab colors unchanged.
            if (position == 0) {
                if (myGuardFragment != null) {
                    applyTabLayoutTheme(myGuardFragment.checkLightTheme());
                }
            } else if (position == 1) {
                if (guardMeFragment != null) {
                    applyTabLayoutTheme(guardMeFragment.checkLightTheme());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        findViewById(R.id.rl_guard).setOnClickListener(clickListener);
        questionButton.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_guard);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        // The status bar is made transparent so the layout shows through behind it.
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        setNeedStatistical(false);
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        questionButton = (ImageView) findViewById(R.id.iv_question);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter starts empty; onAfterCreate adds the fragments to it.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
    }

    @Override
    public void onAfterCreate(@Nullable Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> tags = new ArrayList<>();
        // On recreation, the tags saved in onSaveInstanceState are read back, index 0 for my-guard
        // and index 1 for guard-me. They are used to find the existing fragments in the fragment
        // manager. A lookup that returns null falls through to the creation branches below.
        if (savedInstanceState != null) {
            tags.add((String) savedInstanceState.getCharSequence(MY_GUARD_FTAG));
            tags.add((String) savedInstanceState.getCharSequence(GUARD_ME_FTAG));
            myGuardFragment = (HYGuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(0));
            guardMeFragment = (HYGuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(1));
        }
        // setGuardType and setTitleViews run only for newly created fragments. A fragment found by
        // tag skips both calls.
        if (myGuardFragment == null) {
            myGuardFragment = new HYGuardFragment();
            ((HYGuardFragment) myGuardFragment).setGuardType(GuardInfo.MY_GUARD);
            myGuardFragment.setTitleViews(tabLayout, backButton, questionButton);
        }
        if (guardMeFragment == null) {
            guardMeFragment = new HYGuardFragment();
            ((HYGuardFragment) guardMeFragment).setGuardType(GuardInfo.GUARD_ME);
            guardMeFragment.setTitleViews(tabLayout, backButton, questionButton);
        }
        // This order fixes the page indices that pageChangeListener relies on: 0 is my-guard and 1
        // is guard-me.
        pagerAdapter.addFragment(myGuardFragment, "我守护");
        pagerAdapter.addFragment(guardMeFragment, "守护我");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 is more than the two pages, so neither fragment is dropped when it goes
        // off-screen.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0, true);
        // Tab 0 is also marked selected directly on the tab strip, besides moving the pager to it.
        tabLayout.onPageSelected(0);
    }

    /**
     * These are the Bundle keys under which the fragment tags are saved and read back.
     */
    private static final String MY_GUARD_FTAG = "myGuardFragment";
    private static final String GUARD_ME_FTAG = "guardMeFragment";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each value comes from the adapter's tag lookup and is stored as a CharSequence, which
        // onAfterCreate casts back to String.
        outState.putCharSequence(MY_GUARD_FTAG, pagerAdapter.getFragmentByTag(MY_GUARD_FTAG));
        outState.putCharSequence(GUARD_ME_FTAG, pagerAdapter.getFragmentByTag(GUARD_ME_FTAG));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //根据开关显示我守护按钮
        if (!BaseRuntimeData.getInstance().getUser().isHiddenMyGuard()) {
            // The flag is rechecked on every resume, so a change to it shows when the screen comes
            // back to the foreground.
            findViewById(R.id.rl_guard).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_guard).setVisibility(View.GONE);
        }
    }

    /**
     * This is created as a field initializer, so it already exists when addViewAction attaches it
     * to the three views.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                // The rules page is opened through the navigator by URL instead of by starting an
                // activity.
                ApiLocator.getAppFacade().getNavigator().openUrl("url://m/guards/rule");
            } else if (v.getId() == R.id.rl_guard) {
                //跳转我的守护
                ServiceLocator.getRouter().openGuard();
            }

        }

    };

    /**
     * When the flag is true, the selected text is dark grey 0xff333333, the unselected text is
     * lighter grey, the text uses a gradient and the indicator runs between the two main button
     * colors. When false, the selected text is white, the unselected text is white at alpha 0xb3
     * (about 70%), and the indicator is plain white. Nothing happens before tabLayout is bound.
     */
    public final void applyTabLayoutTheme(boolean bigThemeFlag) {
        MLog.i("jdoe", "setTabLayout = " + bigThemeFlag);
        if (tabLayout == null) {
            return;
        }
        if (bigThemeFlag) {
            tabLayout.setTextSelectColor(0xff333333);
            tabLayout.setTextUnselectColor(0xff999999);
            tabLayout.setTabTextNeedGradient(true);
            // The indicator colors are set only when the activity and its resources are available;
            // otherwise the indicator keeps its previous colors.
            if (getActivity() != null && getActivity().getResources() != null) {
                tabLayout.setIndicatorColors(getActivity().getResources().getColor(R.color.main_button_bg_start), getActivity()
                        .getResources()
                        .getColor(R.color.main_button_bg_end));
            }
        } else {
            tabLayout.setTabTextNeedGradient(false);
            tabLayout.setTextSelectColor(0xffffffff);
            tabLayout.setTextUnselectColor(0xb3ffffff);
            int colorValue = Color.parseColor("#ffffff");
            tabLayout.setIndicatorColors(colorValue, colorValue);
        }
        // UL22 is called after either branch.
        tabLayout.UL22();
    }
}
