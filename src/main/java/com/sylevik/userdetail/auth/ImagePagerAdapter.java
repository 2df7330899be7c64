/*
 * Pages through a user's album photos, building one center-cropped ImageView per page that shows
 * the photo or a fallback background. Each page view is also its own key object: instantiateItem
 * adds it to the container and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it again. setAlbums swaps the list and, because getItemPosition always returns
 * POSITION_NONE, every existing page is rebuilt after the refresh.
 */
package com.sylevik.userdetail.auth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ImageLoader;
import app.pager.BasePagerAdapter;

import com.app.model.protocol.bean.Album;
import com.sylevik.userdetail.R;

import java.util.List;

public class ImagePagerAdapter extends BasePagerAdapter {

    private List<Album> albums;
    private Context context;
    private ImageLoader imageLoader;
    private ImageClickListener listener;
    public interface ImageClickListener {
        void onImageClick(int position);
    }
    public ImagePagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = new ImageLoader(-1);
    }

    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null album list means no pages.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position indexes straight into albums, so the list should only be replaced through
        // setAlbums, which triggers the rebuild.
        Album photo = albums.get(position);
        String url = photo.getFile_url();
        // A null or empty URL skips loading and shows the background resource directly. Otherwise
        // the same resource serves as the placeholder while the photo loads.
        if(!TextUtils.isEmpty(url)){
            imageLoader.loadImageWithPlaceholder(url,imageView, R.mipmap.bg_user_detail_au);
        } else {
            imageView.setImageResource(R.mipmap.bg_user_detail_au);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and taps before setListener are dropped. The captured
                // final position makes each page report its own index.
                if (listener != null) {
                    listener.onImageClick(position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as stale makes notifyDataSetChanged destroy all pages and recreate
        // them from the current list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
