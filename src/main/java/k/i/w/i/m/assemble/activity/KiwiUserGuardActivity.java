/*
 * Shows a user's guard list in a tabbed pager. onCreateContent inflates the layout, finds the
 * pager, tab strip and help icon, and builds the fragment adapter. onAfterCreate then restores or
 * creates the guard fragments, reads the user id passed to the screen and attaches the adapter to
 * the pager and tabs. A tap on the top-left area closes the screen, and a tap on the help icon
 * opens the guard rules page.
 */
package k.i.w.i.m.assemble.activity;

import app.adapter.TabFragmentAdapter;

import app.api.ApiLocator;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.GuardInfo;
import com.app.util.StatusBarHelper;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylevik.guard.guards.HYGuardFragment;
import com.sylevik.guard.userguard.HYUserGuardFragment;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.R;

public class KiwiUserGuardActivity extends BaseActivity {

    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public ImageView iv_question;

    public HYUserGuardFragment myGuardFragment;
    public HYGuardFragment guardMeFragment;
    public TabFragmentAdapter pagerAdapter;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> tags = new ArrayList<>();
        // After a recreation, the strings saved in onSaveInstanceState are used as tags to look up
        // fragments the FragmentManager has already restored, so those instances are reused and no
        // second copies are made.
        if (savedInstanceState != null) {
            tags.add((String) savedInstanceState.getCharSequence("myGuardFragment"));
            tags.add((String) savedInstanceState.getCharSequence("guardMeFragment"));
            myGuardFragment = (HYUserGuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(0));
            guardMeFragment = (HYGuardFragment) getSupportFragmentManager().findFragmentByTag(tags.get(1));
        }
        // Either lookup gives null on a first launch or when no fragment carries that tag, so each
        // missing fragment is created here with its own guard type.
        if (myGuardFragment == null) {
            myGuardFragment = new HYUserGuardFragment();
            myGuardFragment.setGuardType(GuardInfo.MY_GUARD);
        }

        if (guardMeFragment == null) {
            guardMeFragment = new HYGuardFragment();
            guardMeFragment.setGuardType(GuardInfo.GUARD_ME);
        }

        // Without an id the screen closes at once. An id that is not numeric makes
        // Integer.parseInt throw.
        String id = getParamStr();
        if (TextUtils.isEmpty(id)) {
            finish();
            return;
        }
        myGuardFragment.setUserId(Integer.parseInt(id));


        // This relies on pagerAdapter, viewPager and tabLayout having been set in onCreateContent.
        // The page is added under the title 守护 before the adapter is attached to the pager.
        pagerAdapter.addFragment(myGuardFragment, "守护");
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // their views.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Writes under fixed keys whatever the adapter returns for each tag, and onAfterCreate
        // reads these back as fragment tags.
        outState.putCharSequence("myGuardFragment", pagerAdapter.getFragmentByTag("myGuardFragment"));
        outState.putCharSequence("guardMeFragment", pagerAdapter.getFragmentByTag("guardMeFragment"));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_user_guard);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), android.R.color.transparent);
        ImageView iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_question = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        setNeedStatistical(false);
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        iv_question.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both clickable views and branches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.view_top_left) {  // 返回
                finish();
            } else if (v.getId() == R.id.iv_question) {  // 规则
                ApiLocator.getAppFacade().getNavigator().openUrl("url://m/guards/rule");
            }
        }
    };
}
