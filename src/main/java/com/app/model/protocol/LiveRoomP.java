/*
 * Response holding a page of Room entries plus Banner and TabMenu lists. The room list and
 * selectIndex can be set after parsing, and selectIndex is a plain int that reads 0 until
 * something sets it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TabMenu;
import java.util.List;

public class LiveRoomP extends BaseProtocol {
    private List<Room> rooms;
    private List<Banner> banners;
    private List<TabMenu> tabs;
    private int selectIndex;

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<TabMenu> getTabs() {
        return tabs;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }
}
