package roomlist;

import Ke219.uZ0_2;

import java.util.List;

import live.roomlist.LiveRoomListView;

/** The live list tab: a page of rooms under a banner slider. */
public interface LiveListView extends LiveRoomListView {
    void showItems(List items);

    /** True when the screen handled the banner tap itself, so it doesn't open the banner's URL. */
    default boolean adSliderClick(uZ0_2 slider) {
        return false;
    }
}
