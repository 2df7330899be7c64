/*
 * A null check offered as a static helper.
 */
package util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
