/*
 * Serves a VideoCallListener from two sources: banners from the banner API under the p2p_video
 * placement, and user pages from the fixed video list URL. Every request answers the view, with
 * null on failure. A preference flag kept per account records the guide state.
 */
package video;

import app.api.ApiService;
import app.api.ServiceLocator;
import app.api.UserDynamicApi;
import app.image.BaseUserActivity;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.UserListP;
import com.app.util.SPManager;

/**
 * Loads the video-date tab: its banners and its first user page (whose tabs build the pager), and
 * remembers per user whether the first-use guide was shown.
 */
public class VideoPresenter extends BaseUserActivity {
    public static final String VIDEO_LIST_URL = "/api/user_search/video_category/1";
    public VideoCallListener view;
    public UserDynamicApi userApi;
    public ApiService bannerApi;

    public VideoPresenter(VideoCallListener view) {
        this.view = view;
        this.userApi = ServiceLocator.getUserDynamicApi();
        this.bannerApi = ServiceLocator.getApiService();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadBanners() {
        bannerApi.fetchBanners("p2p_video", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP p) {
                // A failed check or an unsuccessful response still calls the view, with null, so
                // the view is answered in every case.
                if (checkCallbackData(p, false) && p.isSuccess()) {
                    view.onBannersLoaded(p.getBanners());
                } else {
                    view.onBannersLoaded(null);
                }
            }
        });
    }

    public void refresh() {
        // A fresh UserListP asks for the first page. Unlike the banner request, this callback is
        // built with this presenter.
        userApi.searchUsers(VIDEO_LIST_URL, new UserListP(), new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP p) {
                if (checkCallbackData(p, false) && p.getError() == CoreProtocol.ERROR_NONE) {
                    view.onUserListLoaded(p);
                } else {
                    view.onUserListLoaded(null);
                }
            }
        });
    }

    private String guideKey() {
        // Keyed by the current user's id, e.g. user 42 gives p2p_video_guide_shown_42, so each
        // account on the device keeps its own flag.
        return "p2p_video_guide_shown_" + getCurrentUser().getId();
    }

    public boolean isGuideShown() {
        // False when the key was never written for this account.
        return SPManager.getInstance().getBoolean(guideKey(), false);
    }

    public void setGuideShown(boolean shown) {
        SPManager.getInstance().putBoolean(guideKey(), shown);
    }
}
