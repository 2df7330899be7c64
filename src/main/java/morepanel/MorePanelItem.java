package morepanel;

/** One entry of the chat input's "more" grid; type is what a tap reports. */
public class MorePanelItem {
    private final String type;
    private final String title;
    private final int iconRes;

    public MorePanelItem(String type, String title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
