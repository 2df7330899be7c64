package com.sylevik.nearby;

import com.app.fragment.SimpleCoreFragment;
import com.app.model.protocol.bean.TabMenu;

import k.i.w.i.m.nearby.P2pNearbyFragmentKiwi;

/** The home tab's nearby page: the same grid, location flow and paging as the video home's. */
public class HYNearbyFragment extends P2pNearbyFragmentKiwi {

    public static HYNearbyFragment newInstance(TabMenu tabMenu) {
        HYNearbyFragment instance = new HYNearbyFragment();
        SimpleCoreFragment.setParams(instance, tabMenu);
        return instance;
    }

    public void refreshList() {
        if (presenter != null) {
            presenter.refresh();
        }
    }
}
