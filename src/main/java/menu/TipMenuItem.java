package menu;

/** One entry of a long-press tip menu: type is the action key handed back on click, title the text shown. */
public class TipMenuItem {
    private final String type;
    private final String title;

    public TipMenuItem(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
