/*
 * Narrows Glide's RequestManager so that builders come back typed as the app's GlideRequest and
 * options are held as GlideOptions. as creates every GlideRequest directly. The other asX and
 * loadX methods call the superclass and cast its result. Glide's RequestManager builds those
 * results through as, so the casts match the object that as returned.
 */
package app.image;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.app.presenter.GlideOptions;
import com.app.presenter.GlideRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public  class  AppGlideRequests extends RequestManager{
    public AppGlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public GlideRequest<Drawable> asDrawable(){
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * Despite the name, this builds a GIF request through asGif.
     */
    public GlideRequest<GifDrawable> asBytes() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * A boxed Integer is passed, so a null id reaches Glide's load unchanged rather than failing
     * on unboxing.
     */
    public GlideRequest<Drawable> loadFromResourceId(Integer resourceId){
        return (GlideRequest<Drawable>) super.load(resourceId);
    }


    public GlideRequest<Drawable> loadUri(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }
    @Override
    public void setRequestOptions(RequestOptions requestOptions) {
        // Options of any other type are first passed to apply on a new GlideOptions. That way the
        // superclass receives a GlideOptions on both paths.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    public GlideRequest<Drawable> loadFile(File file){
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public GlideRequest<Drawable> load(String resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);

    }

    /**
     * This is the single place where GlideRequest instances are created, using the glide and
     * context fields inherited from RequestManager.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }


}
