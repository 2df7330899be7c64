package livetabs;

import app.view.BaseView;

import com.app.model.protocol.LiveRoomP;

public interface LiveTabsView extends BaseView {
    /** The live tabs from the server, or null when they could not be loaded. */
    void onRoomLoaded(LiveRoomP liveRoomP);
}
