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
}
