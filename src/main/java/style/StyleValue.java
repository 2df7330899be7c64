/*
 * A length or size: a number with its unit (pixels, em or percent), both fixed at construction.
 */
package style;

public class StyleValue {

    public enum Unit { PX, EM, PERCENTAGE }

    public final float value;
    public final Unit unit;

    public StyleValue(float value, Unit unit) {
        this.value = value;
        this.unit = unit;
    }
}
