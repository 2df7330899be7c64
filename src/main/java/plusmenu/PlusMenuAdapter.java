package plusmenu;

import adapter.MorePanelAdapter;

/** The chat input's "+" grid as a room screen listens to it. */
public class PlusMenuAdapter {
    public interface PlusMenuCallback extends MorePanelAdapter.ItemClickListener {
        void onItemSelected(String type);

        @Override
        default void onItemClick(String type) {
            onItemSelected(type);
        }
    }
}
