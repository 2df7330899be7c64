/*
 * Turns either album entries or a URL array into one list of URLs at construction, then shows one
 * full-size, fit-centered ImageView page per URL. A tap on any page calls the finish callback, if
 * one was given.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures of the preview pager, from an album or from plain URLs. A tap on a picture
 * closes the preview.
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.PageHolder> {

    public interface OnFinishCallback {
        void onFinish();
    }

    /**
     * Filled only by the constructors, so the page count stays fixed for the adapter's life.
     */
    private final List<String> urls = new ArrayList<>();
    private final OnFinishCallback finishCallback;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public ImagePagerAdapter(List<Album> albums, OnFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
        // Albums contribute their file URLs in album order.
        for (Album album : albums) {
            urls.add(album.getFile_url());
        }
    }

    public ImagePagerAdapter(String[] pictureUrls, OnFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
        for (String url : pictureUrls) {
            urls.add(url);
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(ImageView itemView) {
            super(itemView);
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Set once per created view, since every page closes the preview the same way.
        imageView.setOnClickListener(v -> {
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
        });
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // A recycled page view simply gets the new position's URL loaded into it.
        imageLoader.loadImage(urls.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
