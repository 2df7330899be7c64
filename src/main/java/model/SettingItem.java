package model;

/**
 * One entry of the voice-room settings sheet: a section title (key "title", spanning the whole
 * row) or a setting with its icon, and a second icon for its selected state.
 */
public class SettingItem {
    private final String title;
    private final int icon;
    private final int selectedIcon;
    private boolean selected;
    private final String key;
    private final int textSize;
    private final String extra;

    public SettingItem(String title, int icon, int selectedIcon, boolean selected, String key, int textSize, String extra) {
        this.title = title;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.selected = selected;
        this.key = key;
        this.textSize = textSize;
        this.extra = extra;
    }

    public SettingItem(String title, int icon, int selectedIcon, boolean selected, String key) {
        this(title, icon, selectedIcon, selected, key, 12, null);
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isTitle() {
        return "title".equals(key);
    }

    public boolean isFullSpan() {
        return isTitle();
    }
}
