package util;

public final class StringUtil {
    private StringUtil() {
    }

    /** Null, empty or only blanks. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
