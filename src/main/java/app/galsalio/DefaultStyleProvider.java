package app.galsalio;

import android.graphics.Typeface;

/**
 * Knows the system families sans-serif, serif and monospace; any other name gets the fallback.
 */
public class DefaultStyleProvider implements StyleProvider {

    private final TagStyle sansSerif = new TagStyle("sans-serif", Typeface.SANS_SERIF);
    private final TagStyle serif = new TagStyle("serif", Typeface.SERIF);
    private final TagStyle monospace = new TagStyle("monospace", Typeface.MONOSPACE);

    public DefaultStyleProvider() {
        monospace.monoTypeface = Typeface.MONOSPACE;
    }

    @Override
    public TagStyle getDefaultStyle() {
        return sansSerif;
    }

    @Override
    public TagStyle getFallbackStyle() {
        return sansSerif;
    }

    /** Takes a CSS-like list such as "Courier, monospace"; the first known family wins. */
    @Override
    public TagStyle getStyle(String name) {
        if (name != null) {
            for (String part : name.split(",")) {
                String family = part.trim().replace("\"", "").replace("'", "");
                for (TagStyle style : new TagStyle[] { sansSerif, serif, monospace }) {
                    if (style.getTagName().equalsIgnoreCase(family)) {
                        return style;
                    }
                }
            }
        }
        return getFallbackStyle();
    }
}
