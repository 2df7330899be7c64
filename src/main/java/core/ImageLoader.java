package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.model.net.RequestDataCallback;

/** The app's image loader with a round image from a URL (a resource while it has none) and a blur. */
public class ImageLoader extends app.image.ImageLoader {

    public ImageLoader(int model) {
        super(model);
    }

    public void loadCircleResource(String url, ImageView imageView, int placeholderResId) {
        if (TextUtils.isEmpty(url)) {
            loadCircleResource(placeholderResId, imageView);
        } else {
            imageEngine.loadCircleImage(url, imageView);
        }
    }

    public void transformBitmapAsync(Context context, Bitmap bitmap, int radius, RequestDataCallback<Bitmap> callback) {
        blurBitmapAsync(context, bitmap, radius, callback);
    }
}
