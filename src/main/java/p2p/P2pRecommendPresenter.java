package p2p;

import android.text.TextUtils;

import nearbylist.NearbyPresenter;

/** The nearby grid's paging, from the tab's list address or the video category 1 list without one. */
public class P2pRecommendPresenter extends NearbyPresenter {

    public P2pRecommendPresenter(P2pRecommendView view) {
        super(view);
        setUrl(null);
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(TextUtils.isEmpty(url) ? "/api/user_search/video_category/1" : url);
    }

    public void refreshUsers() {
        refresh();
    }

    public void loadMoreUsers() {
        loadMore();
    }
}
