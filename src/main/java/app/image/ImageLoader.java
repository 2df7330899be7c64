/*
 * Provides the app's image-loading facade over an app.api.ImageLoader engine chosen by index at
 * construction. The engine handles image-view loading, placeholders, circle crops, resource
 * images, bitmap download with or without cache, scaling, blurring and cache clearing. Most public
 * methods are thin routes to one engine call with fixed flags. Several of them short-circuit an
 * empty URL or null arguments first. onDestroy drops the engine, so the loader must not be used
 * after it.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import app.api.ApiLocator;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;

public class ImageLoader extends BasePresenter {
	/**
	 * The engine every method delegates to; it is set from ApiLocator in the constructor and
	 * nulled in onDestroy.
	 */
	public app.api.ImageLoader imageEngine = null;
	public ImageLoader(){
		// The default constructor passes -1 as the index to ApiLocator.getByIndex.
		this(-1);
	}
	public ImageLoader(int model) {
		super();
		imageEngine = ApiLocator.getByIndex(model);
	}
	@Override
	public void openNetwork() {

	}
	@Override
	public BaseView getIView() {
		return null;
	}
	@Override
	public void onCreate(Context context) {
	}
	@Override
	public void onDestroy() {
		imageEngine = null;
	}
	public void load(String imageUrl, ImageView imageView) {
		loadImage(imageUrl, imageView);
	}

	public void loadImage(String imageUrl, ImageView imageView){
		// Passes -1 as the placeholder id, the same value loadImageFromUrl and
		// loadImageWithListener use.
		loadImageResized(imageUrl,imageView,-1);
	}

	public void loadImageOriginal(String imageUrl, ImageView imageView){
		imageEngine.loadImage(imageUrl,imageView);
	}


    /**
     * 加载图片（直接显示占位图时）
     */
    public void loadImageResized(String imageUrl, ImageView imageView,int placeholderId){
		imageEngine.loadPlaceholderImage(imageUrl,imageView,placeholderId);
    }

	/**
	 * 只下载，不缓存
	 * @param requestDataCallback
	 */
	public void loadBitmapNoCache(String imageUrl, RequestDataCallback<Bitmap> requestDataCallback){
		// An empty or null URL invokes the callback at once with null on the caller's thread,
		// without touching the engine.
		if( TextUtils.isEmpty(imageUrl) ){
			requestDataCallback.dataCallback(null);
		} else {
			// The false flag is the only difference from loadBitmap, which passes true.
			imageEngine.downloadImage(imageUrl, false, requestDataCallback);
		}
	}

	/**
	 * @param requestDataCallback
	 */
	public void loadBitmap(String imageUrl, RequestDataCallback<Bitmap> requestDataCallback){
		if( TextUtils.isEmpty(imageUrl) ){
			requestDataCallback.dataCallback(null);
		} else {
			imageEngine.downloadImage( imageUrl, true, requestDataCallback);
		}
	}



    /**
     * 删除本地所有缓存
     */
    public void clearCache(){
		imageEngine.clearImageCache();
    }

	/**
	 *
	 * @param context
	 * @param bitmap
	 * @param radius  圆角大小
	 * @return
	 */
	@Deprecated
	public Bitmap transformBitmapSimple(Context context,Bitmap bitmap,int radius){
	 // Forwards to transformBitmap with maxSize 0.
	 return     transformBitmap(context, bitmap, radius, 0);
	}

	/**
	 *
	 * @param context
	 * @param bitmap
	 * @param radius  圆角大小
	 * @param maxSize  最长宽高
	 * @return
	 */
	@Deprecated
	public Bitmap transformBitmap(Context context,Bitmap bitmap,int radius, int maxSize) {
		return imageEngine.scaleBitmap(context, bitmap, radius, maxSize);
	}
	/**
	 *
	 * @param context
	 * @param bitmap
	 * @param blurRadius  模糊半径
	 * @param requestDataCallback
	 */
	public void blurBitmapAsync(Context context, Bitmap bitmap, int blurRadius, RequestDataCallback<Bitmap> requestDataCallback) {
		// Passes blurRadius as preferredWidth and 0 as preferredHeight to transformBitmapAsync.
		transformBitmapAsync(context, bitmap, blurRadius, 0, requestDataCallback);
	}

	/**
	 *
	 * @param context
	 * @param bitmap
	 * @param preferredWidth
	 * @param preferredHeight
	 * @param requestDataCallback
	 */
	public void transformBitmapAsync(Context context,Bitmap bitmap,int preferredWidth,int preferredHeight,RequestDataCallback<Bitmap> requestDataCallback) {
		// If the callback, bitmap or context is null, it returns without ever invoking the
		// callback, so callers get no result at all.
		if( null == requestDataCallback || null == bitmap || null == context ) {
			return;
		}
		imageEngine.blurBitmap(context, bitmap, preferredWidth, preferredHeight, requestDataCallback);
	}


	public void loadCachedImage(String imageUrl, ImageView imageView) {
		imageEngine.loadImage(imageUrl,imageView);
	}

	/**
	 * 加载图片
	 */
	public void loadImageFromUrl(String imageUrl, ImageView imageView) {
		loadImageInternal(imageUrl,imageView,-1,true,null);
	}

	public void loadCircleImage(String imageUrl, ImageView imageView, int placeholderResId) {
		// An empty URL falls back to the placeholder drawn through loadCircleResource, so the view
		// is filled either way.
		if (TextUtils.isEmpty(imageUrl)) {
			loadCircleResource(placeholderResId, imageView);
		} else {
			imageEngine.loadCircleImage(imageUrl, imageView);
		}
	}

	public void loadImageFromResource(int resourceId, ImageView imageView) {
		imageEngine.loadResourceImage(resourceId, imageView, -1);
	}

	public void loadImageWithPlaceholder(String imageUrl, ImageView imageView,int placeholderResId) {
		loadImageInternal(imageUrl,imageView,placeholderResId,true,null);
	}

	public void loadImageWithListener(String imageUrl, ImageView imageView,RequestDataCallback<Boolean> requestDataCallback) {
		loadImageInternal(imageUrl,imageView,-1,true,requestDataCallback);
	}

	public void loadImageWithCallback(String imageUrl, ImageView imageView,int placeholderResId,RequestDataCallback<Boolean> requestDataCallback) {
		// An empty URL calls back with null instead of TRUE or FALSE, and the engine is not
		// called.
		if(TextUtils.isEmpty(imageUrl)){
			requestDataCallback.dataCallback(null);
			return;
		}
		imageEngine.loadImageWithCallback(imageUrl,imageView,placeholderResId,requestDataCallback);
	}

	/**
	 *加载资源图片
	 */
	public void loadImageResource(int resourceId, ImageView imageView) {
		// Resource loaders differ only in the third engine argument: 0 here, 1 in
		// loadCircleResource, -1 in loadImageFromResource.
		imageEngine.loadResourceImage(resourceId,imageView,0);
	}

	public void loadCircleResource(int resourceId, ImageView imageView) {
		imageEngine.loadResourceImage(resourceId,imageView,1);
	}

	public final void loadImageInternal(String url, ImageView target, int placeholderResId,boolean isContainAnimation,RequestDataCallback<Boolean> callback) {
		// A null target is dropped silently; the callback, if any, is never invoked.
		if(null==target){
			return;
		}
		// Every caller in this class passes true for isContainAnimation; both of the following
		// flags are always false here.
		imageEngine.loadImageWithOptions(url, target, placeholderResId, isContainAnimation, false, false, callback);
	}
}
