/*
 * Static pass-throughs that hold no state: image loaders come from ImageLoaderRegistry, either by
 * index or as the default, and the AppHelper facade comes from AppManager.getInstance().
 */
package app.api;

import app.router2.AppManager;
import app.router2.ImageLoaderRegistry;

public class ApiLocator {
    public static ImageLoader getByIndex(int ch) {
        return ImageLoaderRegistry.getLoader(ch);
    }

    public static ImageLoader getDefault() {
        return ImageLoaderRegistry.getDefaultLoader();
    }

    public static AppHelper getAppFacade() {
        return AppManager.getInstance();
    }
}
