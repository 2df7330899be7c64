package cache;

import app.api.ApiLocator;

/**
 * Hands an object from one screen to the next through the app's in-memory value cache.
 */
public class ObjectCache {
    private static final ObjectCache INSTANCE = new ObjectCache();

    public static ObjectCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        ApiLocator.getAppFacade().putCacheValue(key, value);
    }
}
