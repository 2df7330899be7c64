package p2p;

import app.view.BaseView;

public interface P2pRecommendView extends BaseView {
    void onUserClick(int position);

    void onUsersLoaded(boolean isEmpty);

    void requestDataFinish(boolean lastPage);
}
