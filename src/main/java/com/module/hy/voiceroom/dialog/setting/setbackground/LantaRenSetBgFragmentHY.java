/*
 * One tab page of room backgrounds in a two-column grid, with pull-to-refresh and load-more.
 * newInstance packs the URL, tab type and room id into arguments, and onCreateContent copies them
 * into the presenter and fields. Data is requested on first load, each time the page becomes
 * visible, and on refresh. onHistoriesLoaded takes the selected entry and passes the list to the
 * adapter. Adapter callbacks apply a mode through SetRoomModeDialog, send a preview to the host,
 * or record a selection. The confirm view deletes the selected entry, then closes the host
 * activity 300 ms after the deletion is reported.
 */
package com.module.hy.voiceroom.dialog.setting.setbackground;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RoomMode;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.module.hy.voiceroom.R;
import com.module.hy.voiceroom.adapter.VoiceRoomModeAdapterHY;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import dialog.SetRoomModeDialog;

import app.lantaren.decorate.DecorateHistoryPresenter;
import app.lantaren.decorate.DecorateHistoryView;

import listener.NormalClickListener;

public class LantaRenSetBgFragmentHY extends BaseFragment implements DecorateHistoryView {
    public DecorateHistoryPresenter presenter;
    public RecyclerView recyclerView;
    public VoiceRoomModeAdapterHY adapter;
    public RoomMode selectedMode;
    public TextView confirmView;
    public String tabType;
    /**
     * Links the adapter to this fragment's actions. Selection is kept here in selectedMode, not in
     * the adapter.
     */
    public VoiceRoomModeAdapterHY.OnModeListener modeListener = new VoiceRoomModeAdapterHY.OnModeListener() {

        @Override
        public void onApply(RoomMode roomMode) {
            // Uses the room id taken from the arguments and the chosen mode's id.
            new SetRoomModeDialog(getContext(), presenter.getRoomId(), roomMode.getId()).show();
        }

        @Override
        public void onPreview(RoomMode roomMode) {
            // Code 60 must match what LantaRenSetBackGroundActivityDialogHY.customBus checks. The
            // host activity must be a BaseActivity.
            CustomBus bus = new CustomBus(60, "", roomMode);
            ((BaseActivity) getActivity()).customBus(bus);
        }

        @Override
        public void onSelect(RoomMode roomMode) {
            selectedMode = roomMode;
            // Redraws the whole list after the selection changes.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The keys must match the ones read in onCreateContent. A missing room id is later read as 0.
     */
    public static LantaRenSetBgFragmentHY newInstance(String url, String type, int roomId) {
        LantaRenSetBgFragmentHY fragmentOne = new LantaRenSetBgFragmentHY();
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("tab_type", type);
        bundle.putInt("lantaren_id", roomId);
        fragmentOne.setArguments(bundle);
        return fragmentOne;
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // Refresh and load-more both report to this fragment, which forwards them to the
        // presenter.
        if (null != smartRefreshLayout) {
            smartRefreshLayout.setOnRefreshLoadMoreListener(this);
            smartRefreshLayout.setEnableLoadMore(true);
            smartRefreshLayout.setEnableRefresh(true);
        }
        // The listener is attached on every tab, but the confirm view is made visible only on the
        // "available" tab.
        confirmView.setOnClickListener(clickListener);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads from the start each time the page becomes visible, as well as on first load.
        if (isVisible) {
            presenter.submitDecorates();
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        presenter.submitDecorates();
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // recyclerView is looked up in onCreateContent, so this runs only after that has found the
        // views.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(5.0F), 0, 1));
        recyclerView.setAdapter(adapter = new VoiceRoomModeAdapterHY(activity));
        adapter.setModeListener(modeListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_voice_room_set_bg_hy);
        // Without arguments no views are looked up and the presenter gets no URL or room id.
        if (null == getArguments()) {
            return;
        }
        presenter.setHistoryUrl(getArguments().getString("url_key"));
        tabType = getArguments().getString("tab_type");
        presenter.setRoomId(getArguments().getInt("lantaren_id", 0));
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only the "available" tab shows the confirm view, so deletion is reachable only there.
        if (TextUtils.equals("available", tabType)) {
            confirmView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.submitDecorates();
    }

    @Override
    public DecorateHistoryPresenter getPresenter() {
        if (null == presenter) {
            presenter = new DecorateHistoryPresenter(this);
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // The last page switches the footer to its no-more-data state. Otherwise loading simply
        // ends so the next page can be requested.
        if (presenter.getRoomMode().isLastPaged()) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onHistoriesLoaded() {
        // If several entries are marked selected the last one wins. If none is, selectedMode keeps
        // its previous value.
        for (RoomMode mode : presenter.getHistories()) {
            if (mode.isIs_selected()) {
                selectedMode = mode;
            }
        }
        if (null != adapter) {
            adapter.setData(presenter.getHistories(), tabType);
        }
    }

    @Override
    public void onHistoryDeleted() {
        // The close is posted 300 ms later on the confirm view. The null check covers a fragment
        // that has lost its activity by then.
        confirmView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != activity) {
                    activity.finish();
                }
            }
        }, 300L);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                // With nothing selected, a confirm tap does nothing.
                if (null != selectedMode) {
                    presenter.deleteHistory(selectedMode.getId());
                }
            }
        }
    };
}
