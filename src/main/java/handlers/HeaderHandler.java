package handlers;

import style.Style;
import style.StyleValue;

public class HeaderHandler extends StyledTextHandler {

    /** Both sizes are in em: the font size and the space left below the header. */
    public HeaderHandler(float size, float margin) {
        super(new Style()
                .setFontSize(new StyleValue(size, StyleValue.Unit.EM))
                .setFontWeight(Style.FontWeight.BOLD)
                .setDisplayStyle(Style.DisplayStyle.BLOCK)
                .setMarginBottom(new StyleValue(margin, StyleValue.Unit.EM)));
    }
}
