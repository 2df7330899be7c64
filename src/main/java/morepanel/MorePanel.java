package morepanel;

import adapter.MorePanelAdapter;

/** The listener names chat screens give the chat input's "more" grid listener. */
public class MorePanel {

    public interface ItemClickListener extends MorePanelAdapter.ItemClickListener {
    }

    public interface MorePanelItemListener extends MorePanelAdapter.ItemClickListener {
    }

    public interface TopicSquareAdapter extends MorePanelAdapter.OnItemClickListener {
        void onItemClick(String type);

        @Override
        default void onClick(String type) {
            onItemClick(type);
        }
    }
}
