package base;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/** app.image.ImageLoader under the names the room screens call. */
public class ImageLoader extends app.image.ImageLoader {
    public void displayImage(String url, ImageView imageView, int placeholderResId) {
        loadImageWithPlaceholder(url, imageView, placeholderResId);
    }

    public void blurAsync(Context context, Bitmap bitmap, int radius, RequestDataCallback<Bitmap> callback) {
        blurBitmapAsync(context, bitmap, radius, callback);
    }

    /** A soft blur: the picture scaled down by 4 per radius step and back up. */
    public Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int factor = 4 * Math.max(1, radius);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
