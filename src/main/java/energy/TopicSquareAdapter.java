package energy;

import nearbylist.NearbyView;

/** The screen of the positive-energy tab, told when a page of its list has arrived. */
public interface TopicSquareAdapter extends NearbyView {
    void onListLoaded(boolean isEmpty);

    @Override
    default void onItemClick(int position) {
    }

    @Override
    default void onRequestFinished(boolean empty) {
        onListLoaded(empty);
    }
}
