/*
 * A plain holder whose constructors set the title, key, colour, icon, subtitle and data, with
 * setters for the rest. Several getters are aliases: getText for the title, getType and getTag for
 * the key, and getValue for the data.
 */
package dialog;

/**
 * One choice in a list of actions: its title, the key its listener tells it by, a text colour
 * (-1: the default), an icon (0: none), a price after the title, a tip under it, and any object
 * it acts on.
 */
public class DialogItem {
    private String title;
    private String key;
    /**
     * Constructors that take no colour leave it at −1.
     */
    private int color = -1;
    private int iconRes;
    private Object data;
    private String tip;
    private String subtitle;
    private String priceText;

    /**
     * The key defaults to the title, so new DialogItem("Report") has the key "Report" and is told
     * apart by its text.
     */
    public DialogItem(String title) {
        this.title = title;
        this.key = title;
    }

    /**
     * This constructor does not chain to the title-only one, so the key is exactly the one given.
     */
    public DialogItem(String title, String key, int color) {
        this.title = title;
        this.key = key;
        this.color = color;
    }

    public DialogItem(String title, String key, int color, Object data) {
        this(title, key, color);
        this.data = data;
    }

    public DialogItem(String title, int color) {
        this(title);
        this.color = color;
    }

    public DialogItem(String title, int color, int iconRes) {
        this(title);
        this.color = color;
        this.iconRes = iconRes;
    }

    /**
     * As with the other title-based constructors, the key stays equal to the title.
     */
    public DialogItem(String title, int color, String subtitle) {
        this(title);
        this.color = color;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return key;
    }

    public String getTag() {
        return key;
    }

    /**
     * Changes the key that getKey, getType and getTag all return.
     */
    public void setType(String key) {
        this.key = key;
    }

    public int getColor() {
        return color;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public Object getData() {
        return data;
    }

    public Object getValue() {
        return data;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
