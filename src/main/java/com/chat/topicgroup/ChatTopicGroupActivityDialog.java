/*
 * A dialog activity, shown at the bottom of the screen, that offers quick chat content for the
 * User passed as its parameter in a tabbed, swipeable pager. onCreateContent checks the user and
 * then adds the pages in a fixed order: common words first, then topics if the user has a chat
 * assistant menu, then voice replies if the quick-reply tab is enabled. It then wires the tab
 * strip and a page listener and selects a default page. The field currentFragment is the state
 * these methods share: selectDefaultTab and updateTabState set it, and onManagerClick reads it to
 * decide what the manager button does.
 */
package com.chat.topicgroup;

import app.adapter.TabFragmentAdapter;
import app.api.ServiceLocator;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.chat.topicgroup.commonwords.QuickCommonWordsFragment;
import com.chat.topicgroup.quikvoice.QuickVoiceReplyFragment;
import com.chat.topicgroup.topic.QuickChatTopicFragment;
import com.flyco.tablayout.SlidingTabLayout;

import listener.NormalClickListener;

public class ChatTopicGroupActivityDialog extends BaseActivityDialog{

    // 属性
    public LinearLayout llRoot;
    public RelativeLayout rootContainer;
    public TextView tvManager;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Pages are kept in the order they were added, with common words always at index 0 and the
     * topic and voice pages appearing after it only when enabled. The page listener and
     * selectDefaultTab both index into this list.
     */
    public TabFragmentAdapter pagerAdapter;

    // Fragment
    public QuickCommonWordsFragment commonWordsFragment; // 常用语
    /**
     * Stays null when the user's quick-reply tab flag is false.
     */
    public QuickVoiceReplyFragment voiceReplyFragment; // 快捷语音
    /**
     * Stays null when the user has no chat assistant menu.
     */
    public QuickChatTopicFragment topicFragment; // 精选话题
    /**
     * onManagerClick reads this field and does nothing while it is null.
     */
    public Fragment currentFragment; // 当前显示的Fragment

    @Override
    public void initWindow() {
        super.initWindow();
        setDialogFlag(true);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_chat_topic_group;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        User user = null;

        try {
            // If the cast fails, the exception is caught and printed and user stays null, so the
            // check below closes the dialog.
            user =(User)getParam();
        } catch (Exception e){
            e.printStackTrace();
        }

        // A null user or an id below 1 finishes the activity before any view or page is set up.
        if(user ==null ||user.getId()<1){
            finish();
            return ;
        }

        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        rootContainer = (RelativeLayout) findViewById(R.id.root_container);
        tvManager = (TextView) findViewById(R.id.tv_manager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // 创建ViewPager的适配器
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());

        // 添加常用语页面（始终显示）
        commonWordsFragment = QuickCommonWordsFragment.newInstance();
        pagerAdapter.addFragment(commonWordsFragment,"常用语");

        // 添加精选话题页面（chat_assistant_menu不为null才显示）
        if (user.getChat_assistant_menu() != null) {
            topicFragment = QuickChatTopicFragment.newInstance(user);
            pagerAdapter.addFragment(topicFragment,"精选话题");
        }

        // 添加快捷语音页面（根据配置显示）
        if (user.isShow_quick_reply_tab()) {
            voiceReplyFragment = QuickVoiceReplyFragment.newInstance();
            pagerAdapter.addFragment(voiceReplyFragment,"快捷语音");
        }

        // 设置ViewPager
        viewPager.setAdapter(pagerAdapter);
        // At most three pages are ever added, so a limit of 4 keeps every page alive while the
        // user swipes.
        viewPager.setOffscreenPageLimit(4); // 缓存所有页面
        tabLayout.setViewPager(viewPager);

        // 设置ViewPager滑动监听，滑动时更新状态
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A position outside the adapter's list is only logged here, and currentFragment
                // keeps its previous value.
                try {
                    // 取出当前页对应的Fragment
                    Fragment currentFragment=pagerAdapter.getFragments().get(position);
                    // 更新管理按钮状态
                    updateTabState(currentFragment);
                } catch (Exception e) {
                    MLog.e("ChatTopicGroupActivityDialog ","onPageSelected "+e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 默认显示最后一个页面（快捷语音或精选话题），如果都没有显示常用语
        selectDefaultTab();

        // 设置点击事件
        rootContainer.setOnClickListener(clickListener);
        llRoot.setOnClickListener(clickListener);
        tvManager.setOnClickListener(clickListener);
    }

    // 选择默认Tab
    public final void selectDefaultTab() {
        // When there are no pages this returns early and leaves currentFragment null.
        if (pagerAdapter.getFragments() == null || pagerAdapter.getFragments().isEmpty()) {
            return;
        }

        // 快捷语音或精选话题在数组中往后，所以反向遍历
        int defaultIndex = 0;

        // 从后向前查找快捷语音或精选话题页面
        for (int i = pagerAdapter.getFragments().size() - 1; i >= 0; i--) {
            // Scanning from the end picks the last voice or topic page. For example, [common,
            // topic, voice] stops at 2, [common, topic] stops at 1, and [common] finds nothing and
            // keeps 0.
            Fragment fragment =  pagerAdapter.getFragments().get(i);
            if (fragment instanceof QuickVoiceReplyFragment ||
                    fragment instanceof QuickChatTopicFragment) {
                defaultIndex = i;
                break;
            }
        }
        // Moving to page 0, which is already current, reports no page selection, so
        // currentFragment must be set here. For any other index, setCurrentItem fires
        // onPageSelected above, and that call runs updateTabState.
        if (defaultIndex == 0) {
            currentFragment = commonWordsFragment;
        }
        // 设置默认选中项
        viewPager.setCurrentItem(defaultIndex, true);
        tabLayout.onPageSelected(defaultIndex);
    }

    /**
     * 根据当前Fragment更新管理按钮的选中状态
     */
    public final void updateTabState(Fragment fragment) {
        // The manager button is marked selected only on the topic page. currentFragment takes the
        // stored field of the matching type rather than the argument, and any other type,
        // including null, counts as common words.
        if (fragment instanceof QuickVoiceReplyFragment) {
            // 快捷语音
            tvManager.setSelected(false);
            currentFragment = voiceReplyFragment;
        } else if (fragment instanceof QuickChatTopicFragment) {
            // 精选话题
            tvManager.setSelected(true);
            currentFragment = topicFragment;
        } else {
            // 常用语（默认）
            tvManager.setSelected(false);
            currentFragment = commonWordsFragment;
        }
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Giving ll_root a handler whose branch is empty means its taps are handled there and
            // do nothing.
            if (v.getId() == R.id.ll_root) {
                // 点击内容区域不做处理
            } else if(v.getId() == R.id.root_container){
                // Tapping root_container closes the dialog.
                finish();
            //点击管理按钮的处理
            }else if (v.getId() == R.id.tv_manager) {
                onManagerClick();
            }
        }
    };

    /**
     * 点击管理按钮的处理
     */
    public final void onManagerClick() {
        // The common-words and voice pages open a screen through the router and then close the
        // dialog. The topic page instead reloads page 1 of its current category, and the dialog
        // stays open.
        if (currentFragment instanceof QuickCommonWordsFragment) {
            // 常用语 - 跳转到管理常用语页面
            ServiceLocator.getRouter().openCommonWordsManager();
            finish();
        } else if (currentFragment instanceof QuickChatTopicFragment) {
            // 精选话题 - 发起重置功能
            QuickChatTopicFragment frg = (QuickChatTopicFragment) currentFragment;
            frg.reloadTopics();
        } else if (currentFragment instanceof QuickVoiceReplyFragment) {
            // 快捷语音 - 跳转到配置页面
            ServiceLocator.getRouter().openQuickReplySetting("");
            finish();
        }
    }
}
