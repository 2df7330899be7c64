/*
 * Declares image loading into ImageViews plus bitmap blur, download, scaling and cache clearing;
 * blurBitmap, downloadImage and the two callback loaders report through a RequestDataCallback,
 * while scaleBitmap returns its Bitmap directly.
 */
package app.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

public interface ImageLoader {
    void loadImage(String imageUrl, ImageView imageView);
    void loadCircleImage(String imageUrl, ImageView imageView);
    /**
     * The Boolean callback reports the load outcome; loadImageWithOptions below is this same call
     * with three extra boolean flags.
     */
    void loadImageWithCallback(String imageUrl, ImageView imageView, int targetSize, RequestDataCallback<Boolean> callback);
    void blurBitmap(Context context, Bitmap bitmap, int radius, int scale, RequestDataCallback<Bitmap> callback);
    void downloadImage(String imageUrl, boolean allowDiskCache, RequestDataCallback<Bitmap> callback);
    void loadResourceImage(int resourceId, ImageView imageView, int placeholderResId);
    void clearImageCache();
    void loadPlaceholderImage(String imageUrl, ImageView imageView, int placeholderResId);
    Bitmap scaleBitmap(Context context, Bitmap bitmap, int maxWidth, int maxHeight);
    void loadImageWithOptions(String imageUrl, ImageView imageView, int targetSize,
                              boolean skipMemoryCache, boolean allowDiskCache,
                              boolean crossFade, RequestDataCallback<Boolean> callback);
}
