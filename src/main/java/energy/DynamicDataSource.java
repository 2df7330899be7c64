/*
 * Gives NearbyPresenter's paging and user-list calls the names the positive-energy tab uses; each
 * method only forwards, with a TopicSquareAdapter as the view.
 */
package energy;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

import java.util.List;

import nearbylist.NearbyPresenter;

/** The positive-energy tab's users, paged as the nearby grid pages them. */
public class DynamicDataSource extends NearbyPresenter {

    public DynamicDataSource(TopicSquareAdapter view) {
        super(view);
    }

    public UserListP getListData() {
        return getUserListP();
    }

    public List<User> getUserList() {
        return getUsers();
    }

    public void refreshData() {
        refresh();
    }

    public void loadMoreData() {
        loadMore();
    }
}
