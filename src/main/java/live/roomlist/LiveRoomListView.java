package live.roomlist;

import app.view.BaseView;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/** A page of live rooms: its banners, the tabs the server sent with it and the rooms so far. */
public interface LiveRoomListView extends BaseView {
    void showBanners(List<Banner> banners);

    default void showTabs(List<TabMenu> tabs) {
    }

    void showRooms(List<Room> rooms);
}
