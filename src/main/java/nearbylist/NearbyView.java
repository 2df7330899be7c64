/*
 * Callbacks NearbyPresenter and NearbyAdapter use to report taps, finished loads and paging end.
 */
package nearbylist;

import app.view.BaseView;

public interface NearbyView extends BaseView {
    void onItemClick(int position);

    void onRequestFinished(boolean empty);

    void requestDataFinish(boolean lastPage);
}
