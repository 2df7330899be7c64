/*
 * Bottom-aligned activity dialog for choosing a voice-room background. It passes the
 * FamilyVoiceRoomP parameter to the presenter and submits it. onRoomModeLoaded then turns the
 * returned tabs into pager pages, one LantaRenSetBgFragmentHY per tab. A page asks for a preview
 * with customBus code 60, which shows the image over the pager with a back control. tv_back hides
 * the preview again. The dialog is registered on EventBus from onCreateContent until onDestroy,
 * and an Integer event of 52 closes it.
 */
package com.module.hy.voiceroom.dialog.setting.setbackground;

import app.adapter.DynamicPagerAdapter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.image.ImageLoader;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.RoomMode;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.VoiceRoomModeP;
import app.lantaren.decorate.FamilyRoomPresenter;
import app.lantaren.decorate.FamilyRoomView;
import com.flyco.tablayout.SlidingTabLayout;
import com.module.hy.voiceroom.R;

import java.util.List;

import listener.NormalClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LantaRenSetBackGroundActivityDialogHY extends BaseActivityDialog implements FamilyRoomView {

    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView previewImage;
    public DynamicPagerAdapter pagerAdapter;
    public List<TabMenu> tabs;
    public FamilyRoomPresenter presenter;
    public ImageLoader model;
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_bg) {
                finish();
            } else if (v.getId() == R.id.tv_back) {
                // Hiding both views and clearing the drawable returns the dialog to the tab list,
                // so the next preview starts from an empty image.
                setVisibility(R.id.tv_back, View.GONE);
                setVisibility(R.id.iv_bg_preview, View.GONE);
                previewImage.setImageDrawable(null);
            }
        }
    };

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_back, clickListener);
        setViewOnClick(R.id.view_top_bg, clickListener);
    }

    @Override
    public void customBus(Object object) {
        if (object instanceof CustomBus) {
            CustomBus customBus = (CustomBus) object;
            // 60 is the code LantaRenSetBgFragmentHY sends on preview, with a RoomMode as the
            // message.
            if (customBus.getWhat() == 60) {
                // The message is cast to RoomMode, so a code-60 bus carrying any other payload
                // throws.
                RoomMode mode = (RoomMode) customBus.getMsg();
                // model is created in getPresenter, so this relies on getPresenter having run
                // before a preview arrives.
                model.loadImageFromUrl(mode.getImage_url(), previewImage);
                setVisibility(R.id.tv_back, View.VISIBLE);
                setVisibility(R.id.iv_bg_preview, View.VISIBLE);
            }
        }
    }

    @Override
    public void onShow() {
        // Gravity and outside-tap dismissal are set before super.onShow.
        setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        super.onShow();
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_voice_room_set_background;
    }

    /**
     * Called only while registered in onCreateContent. Integer values other than 52 are ignored.
     */
    @Subscribe
    public void needFinish(Integer what) {
        if (what.intValue() == 52) {
            finish();
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        FamilyVoiceRoomP data = (FamilyVoiceRoomP) getParam();
        // Without a parameter the presenter never submits, so no tabs load and the pager stays
        // empty.
        if (null == data) {
            return;
        }
        presenter.setFamilyLantaRen(data);
        presenter.submit();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        previewImage = (ImageView) findViewById(R.id.iv_bg_preview);
        pagerAdapter = new DynamicPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setupWithViewPager(viewPager, tabLayout);
    }

    @Override
    public void onDestroy() {
        if (null != pagerAdapter) {
            pagerAdapter.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Creates the presenter and the image loader lazily on first call and returns the same
     * presenter afterwards.
     */
    @Override
    public FamilyRoomPresenter getPresenter() {
        if (null == presenter) {
            presenter = new FamilyRoomPresenter(this);
        }
        if (null == model) {
            model = new ImageLoader();
        }
        return presenter;
    }

    @Override
    public void onRoomModeLoaded(VoiceRoomModeP p) {
        tabs = p.getTabs();
        // Null or empty tabs, or no pager adapter yet, leave the current pages as they are.
        if (null == tabs || null == pagerAdapter || tabs.size() == 0) {
            return;
        }
        for (TabMenu tabMenu : tabs) {
            // Reuses a fragment the adapter already holds for this tab, so reloading tabs does not
            // create duplicate pages.
            Fragment fragment = pagerAdapter.findFragment(tabMenu);
            if (null == fragment) {
                // The room id comes from the data passed to the presenter in onAfterCreate.
                fragment = LantaRenSetBgFragmentHY.newInstance(tabMenu.getUrl(), tabMenu.getCode(), presenter.getFamilyLantaRen().getVoice_room_id());
            }
            tabMenu.setFragment(fragment);
        }
        pagerAdapter.setMenus(tabs);
    }
}
