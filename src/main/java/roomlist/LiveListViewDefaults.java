package roomlist;

import com.app.model.protocol.bean.Room;

import java.util.List;

public final class LiveListViewDefaults {
    private LiveListViewDefaults() {
    }

    /** Shows items (rooms) as the list's rooms. */
    @SuppressWarnings("unchecked")
    public static void fillItems(LiveListView view, List items) {
        view.showRooms((List<Room>) items);
    }
}
