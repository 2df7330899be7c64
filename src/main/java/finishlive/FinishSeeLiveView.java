package finishlive;

import app.view.BaseView;

import com.app.model.protocol.bean.Room;

/** The viewer's screen after a broadcast ended: the anchor's card and other rooms to watch. */
public interface FinishSeeLiveView extends BaseView {
    void bindRoom(Room room);

    void setFollowSelected(boolean selected);

    /** Shown when there is no recommended room; the grid is refreshed either way. */
    void setEmptyVisible(boolean show);

    void onItemSelected(int position);
}
