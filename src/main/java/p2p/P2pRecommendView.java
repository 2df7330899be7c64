/*
 * Routes NearbyView's item tap and load-finished callbacks to onUserClick and onUsersLoaded, so
 * implementers write only those two.
 */
package p2p;

import nearbylist.NearbyView;

public interface P2pRecommendView extends NearbyView {
    void onUserClick(int position);

    void onUsersLoaded(boolean isEmpty);

    @Override
    default void onItemClick(int position) {
        onUserClick(position);
    }

    @Override
    default void onRequestFinished(boolean empty) {
        onUsersLoaded(empty);
    }
}
