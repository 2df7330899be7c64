package app.router2;

import app.api.ImageLoader;

/** Every engine index is served by the one Glide-backed loader. */
public final class ImageLoaderRegistry {
    private static final ImageLoader GLIDE = new GlideImageLoader();

    public static ImageLoader getLoader(int index) {
        return GLIDE;
    }

    public static ImageLoader getDefaultLoader() {
        return GLIDE;
    }
}
