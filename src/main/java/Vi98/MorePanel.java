package Vi98;

import adapter.MorePanelAdapter;

/** The chat input bar's "more" panel. */
public final class MorePanel {
    private MorePanel() {
    }

    /** Gets the type of the tapped "more" item. */
    public interface TopicSquareAdapter extends MorePanelAdapter.OnItemClickListener {
        void onItemClick(String type);

        @Override
        default void onClick(String type) {
            onItemClick(type);
        }
    }
}
