package app.image;

import getDynamics.Lifecycle;
import getDynamics.RequestManagerTreeNode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.app.presenter.GlideOptions;
import com.app.presenter.GlideRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import request.BaseRequestOptions;
import resource.DecodedResource;

/**
 * Each override narrows the superclass result to GlideRequest by casting it. Each cast holds only
 * if the superclass actually built a GlideRequest.
 */
public  class  AppGlideRequests extends RequestManager{
    public AppGlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public GlideRequest<Drawable> tO2(){
        return (GlideRequest<Drawable>) super.tO2();
    }

    @Override
    public GlideRequest<Bitmap> uJ1() {
        return (GlideRequest<Bitmap>) super.uJ1();
    }

    public GlideRequest<DecodedResource> asBytes() {
        return (GlideRequest<DecodedResource>) super.Up3();
    }

    public GlideRequest<Drawable> loadFromResourceId(Integer resourceId){
        return (GlideRequest<Drawable>) super.gN11(resourceId);
    }


    public GlideRequest<Drawable> loadUri(Uri uri) {
        return (GlideRequest<Drawable>) super.fm9(uri);
    }
    @Override
    public void TO17(BaseRequestOptions requestOptions) {
        // Options of any other type are first passed to uZ0 on a new GlideOptions. That way the
        // superclass receives a GlideOptions on both paths.
        if (requestOptions instanceof GlideOptions) {
            super.TO17(requestOptions);
        } else {
            super.TO17(new GlideOptions().uZ0(requestOptions));
        }
    }

    public GlideRequest<Drawable> loadFile(File file){
        return (GlideRequest<Drawable>) super.Rw10(file);
    }

    @Override
    public GlideRequest<Drawable> Uv12(String resourceId) {
        return (GlideRequest<Drawable>) super.Uv12(resourceId);

    }

    /**
     * Constructs the GlideRequest here instead of calling super. The casts in the other methods
     * succeed only if the superclass creates its requests through this factory.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> uZ0(
            Class<ResourceType> resourceClass) {
        return new GlideRequest<>(GB5, this, resourceClass, TE6);
    }

    @Override
    public GlideRequest<Drawable> YI8(Drawable drawable) {
        return (GlideRequest<Drawable>) super.YI8(drawable);
    }


}
