/*
 * Loads images into views, downloads and clears caches with Glide, and blurs, scales and rounds
 * bitmaps itself. View loads first pass through with(), which drops the request when the view is
 * null or its Activity is finishing or destroyed. Bitmap results always reach the caller through
 * deliver, which picks the result code from whether the bitmap is null and hops to the main thread
 * through onMain. Drawable loads report through the listener built by report. The blur shrinks the
 * bitmap and then runs two sliding-window box passes, first along rows and then along columns.
 */
package app.router2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * app.api.ImageLoader over Glide. Results go to dataCallback(200, value) or, on failure,
 * dataCallback(-1, null), on the main thread. A placeholder id of 0 or less means none.
 */
final class GlideImageLoader implements app.api.ImageLoader {
    private static final int OK = 200;
    private static final int FAILED = -1;

    @Override
    public void loadImage(String imageUrl, ImageView imageView) {
        // When with() returns null the load is skipped silently, and no callback is ever called
        // for it.
        RequestManager glide = with(imageView);
        if (glide != null) {
            glide.load(imageUrl).into(imageView);
        }
    }

    @Override
    public void loadCircleImage(String imageUrl, ImageView imageView) {
        RequestManager glide = with(imageView);
        if (glide != null) {
            glide.load(imageUrl).circleCrop().into(imageView);
        }
    }

    @Override
    public void loadImageWithCallback(String imageUrl, ImageView imageView, int placeholderResId, RequestDataCallback<Boolean> callback) {
        RequestManager glide = with(imageView);
        if (glide != null) {
            // The listener from report turns Glide's success or failure into dataCallback(200,
            // true) or dataCallback(-1, false). No callback fires if with() returned null.
            placeholder(glide.load(imageUrl), placeholderResId).listener(report(callback)).into(imageView);
        }
    }

    @Override
    public void blurBitmap(Context context, final Bitmap bitmap, final int radius, final int scale, final RequestDataCallback<Bitmap> callback) {
        // Each call starts its own thread. Any RuntimeException from blur becomes a null result,
        // which deliver reports as -1.
        Thread worker = new Thread(() -> {
            Bitmap result = null;
            try {
                result = blur(bitmap, radius, scale);
            } catch (RuntimeException e) {
                result = null;
            }
            deliver(callback, result);
        }, "blur");
        worker.start();
    }

    @Override
    public void downloadImage(final String imageUrl, final boolean allowDiskCache, final RequestDataCallback<Bitmap> callback) {
        final Context context = RuntimeData.getInstance().getContext();
        // Without an application context, failure is reported at once and no request is made.
        if (context == null) {
            deliver(callback, null);
            return;
        }
        // The Glide request is built and started on the main thread. The single flag drives both
        // caches: false skips the memory cache and disables the disk cache.
        onMain(() -> Glide.with(context).asBitmap().load(imageUrl)
                .skipMemoryCache(!allowDiskCache)
                .diskCacheStrategy(allowDiskCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        deliver(callback, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        deliver(callback, null);
                    }

                    // Nothing is released here, because the bitmap has already been handed to the
                    // callback.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                }));
    }

    /** circle 1 crops the image to a circle. */
    @Override
    public void loadResourceImage(int resourceId, ImageView imageView, int circle) {
        RequestManager glide = with(imageView);
        if (glide == null) {
            return;
        }
        // Any circle value other than 1 loads the resource uncropped.
        RequestBuilder<Drawable> request = glide.load(resourceId);
        (circle == 1 ? request.circleCrop() : request).into(imageView);
    }

    @Override
    public void clearImageCache() {
        final Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Glide's memory cache is cleared on the main thread, and its disk cache is cleared on a
        // separate thread, as Glide requires.
        onMain(() -> Glide.get(context).clearMemory());
        new Thread(() -> Glide.get(context).clearDiskCache(), "glide-clear").start();
    }

    @Override
    public void loadPlaceholderImage(String imageUrl, ImageView imageView, int placeholderResId) {
        RequestManager glide = with(imageView);
        if (glide != null) {
            placeholder(glide.load(imageUrl), placeholderResId).into(imageView);
        }
    }

    /** Scales the bitmap down so that its longer side is at most maxSize, then rounds its corners by radius. */
    @Override
    public Bitmap scaleBitmap(Context context, Bitmap bitmap, int radius, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        // When neither scaling nor rounding applies, the same bitmap object is returned.
        Bitmap out = bitmap;
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The scale factor keeps the aspect ratio, and Math.max(1, …) keeps each side at least one
        // pixel. For example, 1000x500 with maxSize 200 gives f=0.2 and 200x100, and 1000x3 gives
        // 200x1, since 0.6 rounds to 1.
        if (maxSize > 0 && longer > maxSize) {
            float f = maxSize / (float) longer;
            out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                    Math.max(1, Math.round(bitmap.getHeight() * f)), true);
        }
        if (radius > 0) {
            // The bitmap is drawn through a clamped shader into a new ARGB_8888 bitmap, so pixels
            // outside the rounded rectangle stay transparent.
            Bitmap rounded = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(out, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(rounded).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radius, radius, paint);
            out = rounded;
        }
        return out;
    }

    /** The flags as app.image.ImageLoader passes them: cross-fade, skip the memory cache, skip the disk cache. */
    @Override
    public void loadImageWithOptions(String imageUrl, ImageView imageView, int placeholderResId,
                                     boolean crossFade, boolean skipMemoryCache, boolean skipDiskCache,
                                     RequestDataCallback<Boolean> callback) {
        RequestManager glide = with(imageView);
        if (glide == null) {
            return;
        }
        // Skipping the disk cache maps to DiskCacheStrategy.NONE, and otherwise AUTOMATIC is used.
        RequestBuilder<Drawable> request = placeholder(glide.load(imageUrl), placeholderResId)
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);
        // Without cross-fade, dontAnimate turns off Glide's default transition.
        request = crossFade ? request.transition(DrawableTransitionOptions.withCrossFade()) : request.dontAnimate();
        request.listener(report(callback)).into(imageView);
    }

    private static RequestManager with(ImageView view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Glide rejects loads tied to a destroyed Activity, so such views get no request. Contexts
        // that aren't Activities pass straight through.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(view);
    }

    private static RequestBuilder<Drawable> placeholder(RequestBuilder<Drawable> request, int resId) {
        // The same resource serves as both the placeholder and the error image. An id of 0 or less
        // adds neither.
        return resId > 0 ? request.placeholder(resId).error(resId) : request;
    }

    private static RequestListener<Drawable> report(final RequestDataCallback<Boolean> callback) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.dataCallback(FAILED, false);
                }
                // Returning false lets Glide still put the image or the error drawable into the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.dataCallback(OK, true);
                }
                return false;
            }
        };
    }

    private static void deliver(final RequestDataCallback<Bitmap> callback, final Bitmap bitmap) {
        if (callback != null) {
            // A null bitmap becomes code -1, and any other bitmap becomes 200. A null callback
            // means nothing is posted.
            onMain(() -> callback.dataCallback(bitmap == null ? FAILED : OK, bitmap));
        }
    }

    private static void onMain(Runnable task) {
        // Tasks run inline when already on the main thread, so a callback may fire before the
        // calling method returns. Otherwise they are posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** Box blur (a horizontal and a vertical pass) of the bitmap first shrunk by scale. */
    static Bitmap blur(Bitmap source, int radius, int scale) {
        // A scale below 1 counts as 1. For example, 300x200 with scale 4 becomes 75x50. The copy
        // gives a mutable ARGB_8888 bitmap, so setPixels can write into it.
        int s = Math.max(1, scale);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / s),
                Math.max(1, source.getHeight() / s), true).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the shrunk copy without blurring it.
        if (radius < 1) {
            return small;
        }
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        int[] pass = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // The row pass writes from pixels into pass, and the column pass writes back into pixels,
        // which then fills the bitmap.
        boxPass(pixels, pass, w, h, radius, true);
        boxPass(pass, pixels, w, h, radius, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Every output pixel is the channel sum over a window of n = 2r+1 samples, divided by n.
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // The first window covers -r..r with indices clamped to the edge, so the first pixel
            // counts r+1 times. With r=1 the window sums p0, p0 and p1.
            for (int k = -r; k <= r; k++) {
                int p = in[at(line, Math.min(Math.max(k, 0), len - 1), w, horizontal)];
                // The >>> shift keeps alpha in 0..255. Each channel sum stays at most 255·n.
                a += p >>> 24;
                red += (p >> 16) & 255;
                green += (p >> 8) & 255;
                blue += p & 255;
            }
            // After writing output i, the window slides to i+1. It adds sample i+r+1, clamped to
            // the last index, and drops sample i-r, clamped to 0, which keeps the edge pixels
            // repeated.
            for (int i = 0; i < len; i++) {
                out[at(line, i, w, horizontal)] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
                int add = in[at(line, Math.min(i + r + 1, len - 1), w, horizontal)];
                int drop = in[at(line, Math.max(i - r, 0), w, horizontal)];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 255) - ((drop >> 16) & 255);
                green += ((add >> 8) & 255) - ((drop >> 8) & 255);
                blue += (add & 255) - (drop & 255);
            }
        }
    }

    /**
     * A horizontal line is row `line`, indexed line*w+i. A vertical line is column `line`, indexed
     * i*w+line.
     */
    private static int at(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
