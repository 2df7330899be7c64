package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;

/** Live rooms of one category (a tab of the live home), page by page. */
public interface CategoryApi {
    /** page is the last page held (rooms null: the first page). */
    void loadCategoryRooms(String category, LiveRoomP page, RequestDataCallback<LiveRoomP> cb);
}
