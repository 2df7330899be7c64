package com.sylevik.night;

import com.app.fragment.SimpleCoreFragment;
import com.app.model.protocol.bean.TabMenu;

import k.i.w.i.m.recommend.P2pRecommendFragmentKiwi;

/** The home tab's night-chat page: a grid of the users the tab's address lists. */
public class HYNightFragment extends P2pRecommendFragmentKiwi {

    public static HYNightFragment newInstance(TabMenu menu) {
        HYNightFragment instance = new HYNightFragment();
        SimpleCoreFragment.setParams(instance, menu);
        return instance;
    }
}
