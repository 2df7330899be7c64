/*
 * NearbyAdapter's grid cards, bound to a P2pRecommendPresenter's user list.
 */
package p2p;

import nearbylist.NearbyAdapter;

public class P2pRecommendAdapter extends NearbyAdapter {

    public P2pRecommendAdapter(P2pRecommendPresenter presenter) {
        super(presenter);
    }
}
