package menu;

import adapter.MorePanelAdapter;

/** The chat input bar's "more" menu. */
public final class InputMenu {
    private InputMenu() {
    }

    /** Gets the type of the tapped "more" item. */
    public interface InputMenuListener extends MorePanelAdapter.ItemClickListener {
        void onMenuClick(String type);

        @Override
        default void onItemClick(String type) {
            onMenuClick(type);
        }
    }
}
