package finishlive;

import app.view.BaseView;

import com.app.model.protocol.bean.Room;

/** The anchor's end-of-live screen as its presenter drives it. */
public interface DynamicDataSource extends BaseView {
    void bindRoom(Room room);

    /** Whether the room had no contributors (then the list's title is hidden). */
    void setContributeVisible(boolean empty);

    /** A contributor in the list was tapped. */
    void onItemClick(int position);
}
