/*
 * Lists live rooms for one tab in a two-column grid. A header above the list holds a banner
 * slider, an empty-state message and a grid of recommended rooms. The fragment acts as the
 * LiveListView of a LiveRoomListPresenter, which holds the rooms, the followed or recommended
 * rooms and the paging state, and which calls back showRooms, showBanners and showItems.
 * onCreateContent builds the views, and onFirstLoad then sets the category from the tab URL and
 * either replays cached data or refreshes. Pull-to-refresh and load-more go straight to the
 * presenter. Auto-refresh is scheduled on resume and cancelled on pause or when the fragment
 * becomes invisible.
 */
package k.i.w.i.m.live.livelist;

import app.image.BasePresenter;

import app.api.ApiLocator;

import roomlist.LiveListAdapter;
import roomlist.LiveListView;
import roomlist.LiveListViewDefaults;
import live.roomlist.LiveRoomListPresenter;
import live.roomlist.RoomListAdapter;

import ui.SvgaLoader;

import Ke219.uZ0_2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.activity.ScrollListenerFragment;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SpaceItemDecorationK;
import com.app.views.WGridLayoutManager;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DiscoverySliderView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import k.i.w.i.m.live.R;

public class LiveListFragmentKiwi extends ScrollListenerFragment implements LiveListView {

    public BaseFragment parentFragment;
    public RoomListAdapter recommendAdapter;
    public LiveListAdapter liveAdapter;
    public SwipeRecyclerView recyclerView;
    public LiveRoomListPresenter presenter;
    public boolean hasResumed = false;
    public View headerView;
    public TextView emptyView;
    public TabMenu tabMenu;
    public SliderLayout bannerSlider;

    /**
     * The tab menu is stored as fragment params. onCreateContent reads it back with getParams, and
     * onFirstLoad and showRooms need it.
     */
    public static LiveListFragmentKiwi newInstance(TabMenu tabMenu) {
        LiveListFragmentKiwi f = new LiveListFragmentKiwi();
        f.setParams(tabMenu);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The parent is captured only once, and only when it is a BaseFragment.
        if (parentFragment == null && getParentFragment() instanceof BaseFragment) {
            parentFragment = (BaseFragment) getParentFragment();
        }
        tabMenu = getParams(TabMenu.class);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_livelist_kiwi);
        // The inherited refresh layout is assigned before initRecyclerView. finishRefresh and
        // finishRefreshLayout test it for null.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initRecyclerView has created the header slider.
        if (bannerSlider != null)
            bannerSlider.aR14();
    }

    @Override
    public void onFirstLoad() {
        className = "LiveListFragment";
        super.onFirstLoad();
        // The presenter must exist before setCategory is called and before a page is delivered or
        // refreshed.
        if (presenter == null) {
            getPresenter();
        }
        LiveRoomP data = null;
        if (tabMenu != null) {
            presenter.setCategory(tabMenu.getUrl());
            // Only the selected tab replays the cached "room_tabs" value. For example, an
            // unselected tab, or a selected tab with nothing cached, leaves data null and falls
            // through to reloadRooms, which shows progress and refreshes.
            if (tabMenu.isIs_select()) {
                data = (LiveRoomP) ApiLocator.getAppFacade().readCachedValue("room_tabs", true);
            }
        }
        if (data != null) {
            presenter.onPageLoaded(data);
        } else {
            reloadRooms();
        }
    }


    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // When the fragment becomes visible with an expired session, it reloads, scrolls to the
        // top if rooms exist, and then calls finishRefresh(false). That call takes the else branch
        // and calls presenter.refresh() again.
        if (presenter != null && presenter.isSessionExpired() && isVisible) {
            reloadRooms();
            if (recyclerView != null && liveAdapter != null && presenter.getRooms().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            finishRefresh(false);
        } else if (!isVisible) {
            if (presenter != null) {
                presenter.cancelAutoRefresh();
            }
        }
    }

    public void finishRefresh(boolean interval) {
        // autoRefresh runs only when the layout exists and the interval flag is true. Every other
        // case, including a missing layout with a true flag, calls presenter.refresh() directly.
        if (smartRefreshLayout != null && interval) {
            smartRefreshLayout.autoRefresh();
        } else {
            presenter.refresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refresh();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new LiveRoomListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached "tab_live" flag defaults to false. Because hasResumed is set only after the
        // check, the first resume never schedules. Auto-refresh starts from the second resume on,
        // and only while the flag is true.
        Boolean tab_live = (Boolean) presenter.getAppController().getCachedValue("tab_live", false);
        if (tab_live != null && tab_live && hasResumed) {
            presenter.scheduleAutoRefresh();
        }
        hasResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.cancelAutoRefresh();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The scroll listener is attached to the list built in initRecyclerView, so that must have
        // run first.
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void showItems(List items) {
        LiveListViewDefaults.fillItems(LiveListFragmentKiwi.this, items);
    }

    @Override
    public void showBanners(List<Banner> banners) {
        if (bannerSlider == null)
            return;
        // An empty banner list hides the slider. Each banner gets its own slider view, which
        // stores its index and redirect URL for the click listener. A single banner additionally
        // gets the jm15 call and an invisible indicator.
        bannerSlider.YI8();
        if (banners != null && banners.size() > 0) {
            bannerSlider.setVisibility(View.VISIBLE);
            for (int i = 0; i < banners.size(); i++) {
                uZ0_2 banner = new DiscoverySliderView(getActivity());
                banner.YI8(banners.get(i).getImage_url()).TJ13(ImageView.ScaleType.FIT_XY);
                banner.Rw10(bannerClickListener);
                banner.gN11(i);
                banner.Uv12(banners.get(i).getRedirect_url());
                bannerSlider.Up3(banner);
            }
        } else {
            bannerSlider.setVisibility(View.GONE);
        }
        if (banners != null && banners.size() == 1) {
            bannerSlider.jm15();
            bannerSlider.setIndicatorVisibility(PagerIndicator.uJ1_2.Invisible);
        }
    }

    public uZ0_2.tO2_2 bannerClickListener = new uZ0_2.tO2_2() {
        @Override
        public void uZ0(uZ0_2 slider) {
            // An empty URL ignores the click. If adSliderClick returns true it takes the click,
            // and the router is not used.
            String url = slider.TE6();
            if (!TextUtils.isEmpty(url)) {
                if (LiveListFragmentKiwi.this.adSliderClick(slider)) {
                    return;
                }
                presenter.getAppController().getRouter().openUrl(url);
                MLog.i("marlo", "点击位置:" + slider.GB5());
            }
        }
    };

    /**
     * Progress is shown before refreshing so the user sees loading until the presenter delivers
     * rooms.
     */
    public void reloadRooms() {
        showProgress();
        presenter.refresh();
    }


    public final void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator and a fixed size, notifyDataSetChanged redraws without animations
        // or size re-measurement.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        // Rooms marked as titles span both columns and all others take one. For example, a title
        // row at some position becomes a full-width header, and the next two rooms share the
        // following row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Room item = presenter.getRoom(position);
                if (item != null && item.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        liveAdapter = new LiveListAdapter(getActivity(), presenter);
        recyclerView.setAdapter(liveAdapter);
        // The header is inflated with the list as its parent for layout params but is not
        // attached. addHeaderView then places it above the list items.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_banner_kiwi, recyclerView, false);
        recyclerView.addHeaderView(headerView);
        emptyView = (TextView) headerView.findViewById(R.id.tv_empty);
        bannerSlider = (SliderLayout) headerView.findViewById(R.id.slider);
        // The slider stays hidden until showBanners receives at least one banner.
        bannerSlider.setVisibility(View.GONE);
        ViewGroup.LayoutParams sliderParams = bannerSlider.getLayoutParams();
        bannerSlider.setLayoutParams(sliderParams);
        initRecommendView();
    }


    @Override
    public void showRooms(List<Room> roomList) {
        // A null or empty list shows the header's empty message. The last-page flag tells the base
        // class whether load-more should stay enabled.
        setVisibility(emptyView, (roomList == null || roomList.isEmpty()) ? View.VISIBLE : View.GONE);
        requestDataFinish(presenter.getCurrentPage().isLastPaged());
        if (tabMenu != null) {
            // Tabs whose URL contains "follow" show the follow empty image and message and refresh
            // the recommended grid. Other tabs show the generic empty image and message.
            if (tabMenu.getUrl().contains("follow")) {
                SvgaLoader.showEmptyImage((TextView) findViewById(R.id.tv_empty), R.mipmap.icon_follow_live_empty);
                setText(emptyView, "你关注的主播还未开播，看看推荐吧！");
                if (recommendAdapter != null) {
                    recommendAdapter.notifyDataSetChanged();
                }
            } else {
                SvgaLoader.showEmptyImage((TextView) findViewById(R.id.tv_empty), R.mipmap.icon_live_list_empty_kiwi);
                setText(emptyView, "暂时没人直播");
            }
        }
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }


    public final void initRecommendView() {
        RecyclerView rvRecommendLive = (RecyclerView) findViewById(R.id.rv_recommend);
        rvRecommendLive.setHasFixedSize(true);
        recommendAdapter = new RoomListAdapter(getActivity(), presenter);
        rvRecommendLive.setAdapter(recommendAdapter);
        GridLayoutManager layoutManager = new WGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The recommended grid reads presenter.getFollowRoom, while the main list reads
                // getRoom. Each span lookup must use the same source as its own adapter.
                Room room = presenter.getFollowRoom(position);
                if (room != null && room.isTitle()) {
                    return 2;
                }
                return 1;
            }
        });
        rvRecommendLive.setLayoutManager(layoutManager);
        // Both spacing values are 2.5 dp converted to pixels, with zero as the first argument.
        rvRecommendLive.addItemDecoration(new SpaceItemDecorationK(0, DisplayHelper.dp2px(2.5f), DisplayHelper.dp2px(2.5f)));
    }

    /**
     * Unlike finishRefresh, this method does nothing when the refresh layout is missing.
     */
    public void finishRefreshLayout() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

}
