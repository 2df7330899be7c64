/*
 * Keeps a paged live-room list and a separate follow list for one view, loading them through the
 * room and category APIs and rendering results through the view. refresh clears the page marker,
 * so the next paging response is treated as a first page, which resets the list, the banners and
 * the expiry-driven auto refresh. loadMore fetches the following pages until the last one is
 * reached. Clicks turn a list position into a LiveRoomP carrying the room list and the selected
 * index, which is handed to the presenter from getPresenterOrNull. The lock field guards the
 * shared room list and page data.
 */
package live.roomlist;

import app.api.LiveRoomApi;
import app.api.ServiceLocator;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.app.util.MLog;
import com.app.util.MReentrantLock;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import json.JsonUtil;
import app.image.BasePresenter;

public class LiveRoomListPresenter extends app.image.BaseUserActivity {

    public LiveRoomListView view;
    public LiveRoomApi repository;
    public String category = "";
    /**
     * Held while rooms and pageData are read or replaced in the paging callback and while click
     * payloads are built.
     */
    public MReentrantLock lock;

    public List<Room> rooms;
    public List<Room> followRooms; // 关注列表
    public LiveRoomP pageData;

    public LiveRoomP followResult;

    /**
     * Any message on this handler triggers refresh. scheduleAutoRefresh uses message code 0 so it
     * can drop an earlier pending refresh.
     */
    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refresh();
        }
    };

    public LiveRoomListPresenter(LiveRoomListView view) {
        this.view = view;
        lock = new MReentrantLock(true);
        pageData = new LiveRoomP();
        new LiveRoomP();
        rooms = new ArrayList<>();
        followRooms = new ArrayList<>();
        repository = ServiceLocator.getLiveRoomApi();
        ServiceLocator.getMainApi();
    }

    public List<Room> getFollowRooms() {
        return followRooms;
    }
    public Room getFollowRoom(int position) {
        if (followRooms != null && followRooms.size() > position && position >= 0) {
            return followRooms.get(position);
        }

        return null;
    }

    public void openRoom(int position) {
        Room room = getFollowRoom(position);

        // the first entry of the follow list is the title row
        List<Room> roomList = followRooms.subList(1, followRooms.size());

        if (room == null) {
            return;
        }
        lock.lock();
        LiveRoomP new_p = new LiveRoomP();
        // Positions count the title row, so the index is shifted by one to match roomList. With
        // [title, A, B], tapping position 2 selects index 1, which is room B.
        new_p.setSelectIndex(position - 1);
        new_p.setRooms(roomList);
        // Serializing and parsing back builds a LiveRoomP whose room list is rebuilt from JSON
        // instead of pointing at the view returned by subList.
        new_p = JsonUtil.parseObject(JsonUtil.toJSONString(new_p), LiveRoomP.class);
        lock.unlock();
        getPresenterOrNull().openLiveRoom(new_p);
    }

    public Room getRoom(int position) {
        if (rooms != null && rooms.size() > position && position >= 0) {
            return rooms.get(position);
        }

        return null;
    }

    public void onRoomClick(int position) {
        Room room = getRoom(position);
        if (room == null) {
            return;
        }
        if (rooms == null || rooms.size() == 0){
            return;
        }
        lock.lock();
        MLog.d("live", "item click " + position);
        LiveRoomP new_p = new LiveRoomP();
        new_p.setSelectIndex(position);
        new_p.setRooms(rooms);
        String v = JsonUtil.toJSONString(new_p);
        MLog.d("devlog", " v:" + v);
        // Same JSON round trip as in openRoom, done while holding the lock that the paging
        // callback also takes.
        new_p = JsonUtil.parseObject(v, LiveRoomP.class);
        lock.unlock();
        getPresenterOrNull().openLiveRoom(new_p);
    }

    public RequestDataCallback<LiveRoomP> pagingCallback = new RequestDataCallback<LiveRoomP>(false, true, this) {
        @Override
        public void dataCallback(LiveRoomP p) {
            // The loading indicator is ended for every response, including failures.
            view.requestDataFinish();
            if (LiveRoomListPresenter.this.checkCallbackData(p, false)) {
                if (p.getError() == CoreProtocol.ERROR_NONE) {
                    lock.lock();
                    // A null room list in pageData marks a first page after refresh. The old rooms
                    // are dropped, the expiry is stored, auto refresh is rescheduled and banners
                    // are shown.
                    if (pageData.getRooms() == null) {
                        rooms.clear();
                        setExpiredAt(p.getExpired_at());
                        scheduleAutoRefresh();
                        view.showBanners(p.getBanners());
                    }
                    // A page number equal to the one already held means a repeated response, which
                    // is ignored. The lock must be released here because the method returns early.
                    if (pageData.getRooms() != null && pageData.getCurrent_page() == p.getCurrent_page()) {
                        MLog.i("live", "get data callback");
                        lock.unlock();
                        return;
                    }
                    pageData = p;
                    if (p.getRooms() != null) {
                        rooms.addAll(p.getRooms());
                    }
                    lock.unlock();
                    view.showTabs(p.getTabs());
                    view.showRooms(rooms);
                } else {
                    view.showToast(p.getError_reason());
                }

            }

            // In a follow category, the follow list is reloaded after every paging response,
            // whatever its outcome.
            if (category != null && category.contains("follow")) {
                loadFollowRooms();
            }

        }
    };

    public RequestDataCallback<LiveRoomP> followCallback = new RequestDataCallback<LiveRoomP>(this) {
        @Override
        public void dataCallback(LiveRoomP p) {

            view.requestDataFinish();
            if (LiveRoomListPresenter.this.checkCallbackData(p, false)) {
                if (p.isSuccess()) {
                    followRooms.clear();
                    followResult = p;
                    if (p.getRooms() != null) {
                        followRooms.addAll(p.getRooms());
                    }
                    // Only a non-empty follow list gets the title row at index 0. An empty one
                    // stays empty, so the adapter shows no rows.
                    if (followRooms.size() > 0) {
                        Room title = new Room();
                        title.setIsTitle(true);
                        followRooms.add(0, title);
                    }
                    view.showRooms(rooms);
                } else {
                    view.showToast(p.getError_reason());
                }
            }
        }
    };

    public void finishRefreshDelayed() {
        // Ends the loading state after a 200 ms delay; loadMore uses this when there is no further
        // page to fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    public void setCategory(String category) {
        this.category = category;
    }

    public void scheduleAutoRefresh() {
        // getExpiredAt is in seconds; an expiry 30 s ahead gives a delayMs of 30000. Zero means no
        // expiry, and an expiry more than one hour ahead skips scheduling. Anything under 10 s,
        // including an expiry already past, is raised to 10 s.
        long expiredAt = getExpiredAt() * 1000L;
        long delayMs = expiredAt - System.currentTimeMillis();
        if (expiredAt == 0) {
            return;
        }
        if (delayMs > 1 * 3600 * 1000) {
            return;
        }
        if (delayMs < 1000 * 10)
            delayMs = 1000 * 10;
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, delayMs);
    }

    public void cancelAutoRefresh() {
        refreshHandler.removeMessages(0);
    }

    /**
     * Applies a page handed in by the caller like a paging response, but without the lock, the
     * status check or the repeated-page check. It reschedules auto refresh after each page it
     * applies.
     */
    public void onPageLoaded(LiveRoomP p) {
        if (p == null) {
            return;
        }
        setExpiredAt(p.getExpired_at());
        if (pageData.getRooms() == null) {
            rooms.clear();
        }
        pageData = p;
        view.showBanners(p.getBanners());
        if(p.getRooms() != null && p.getRooms().size() > 0){
            rooms.addAll(p.getRooms());
        }
        view.showRooms(rooms);
        scheduleAutoRefresh();
    }


    public LiveRoomP getCurrentPage() {
        return pageData;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void loadMore() {
        // On the last page nothing is requested and only the loading state is closed.
        if (pageData.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            // An empty category loads the general list. Otherwise the category API is used with
            // the same page data and callback.
            if (TextUtils.isEmpty(category)) {
                repository.updateLiveRoom(pageData, pagingCallback);
            } else {
                ServiceLocator.getCategoryApi().loadCategoryRooms(category, pageData, pagingCallback);
            }
        }
    }

    public void refresh() {
        // Clearing the rooms of pageData is what makes pagingCallback treat the response as a
        // first page.
        pageData.setRooms(null);
        if (TextUtils.isEmpty(category)) {
            repository.updateLiveRoom(pageData, pagingCallback);
        } else {
            ServiceLocator.getCategoryApi().loadCategoryRooms(category, pageData, pagingCallback);
        }
    }

    public void loadFollowRooms() {
        repository.getLiveRoomInfo(followCallback);
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
