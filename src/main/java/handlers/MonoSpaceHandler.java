/*
 * Sets the tag's text in the monospace font family, changing nothing else.
 */
package handlers;

import style.Style;

public class MonoSpaceHandler extends StyledTextHandler {

    public MonoSpaceHandler() {
        super(new Style().setFontFamily("monospace"));
    }
}
