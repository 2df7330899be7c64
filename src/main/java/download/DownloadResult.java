package download;

import java.util.HashMap;
import java.util.Map;

/**
 * The values that came with a finished download or request, by name.
 */
public class DownloadResult {
    private final Map<String, Object> values = new HashMap<>();

    public DownloadResult put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** The value as an int; 0 when it is missing or not a number. */
    public int getInteger(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
