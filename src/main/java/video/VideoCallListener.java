package video;

import app.view.BaseView;

import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Banner;

import java.util.List;

/** The video-date tab: told its user list (with the tabs to show) and its banners. */
public interface VideoCallListener extends BaseView {
    void onUserListLoaded(UserListP userListP);

    void onBannersLoaded(List<Banner> banners);
}
