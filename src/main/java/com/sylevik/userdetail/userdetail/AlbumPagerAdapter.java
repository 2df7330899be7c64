/*
 * Supplies one ImageView page per album entry to a ViewPager, loading each image from its file URL
 * or falling back to a fixed placeholder. Clicks report the page position to an optional listener,
 * and setAlbums swaps the list and forces every page to be rebuilt.
 */
package com.sylevik.userdetail.userdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Album;
import com.sylevik.userdetail.R;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class AlbumPagerAdapter extends PagerAdapter {

    private  OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private Context context;
    private ImageLoader imageLoader;
    private List<Album> albums;

    public AlbumPagerAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader= new ImageLoader(-1);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView that instantiateItem returns, so comparing identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String imgUrl = albums.get(position).getFile_url();
        // Empty or null URLs get the placeholder directly instead of a load request.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoader.loadImageWithPlaceholder(imgUrl, img, R.mipmap.bg_user_detail_hy);
        }else {
            img.setImageResource(R.mipmap.bg_user_detail_hy);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is read at click time, so a listener set after the page was created
                // still receives the click.
                if (listener != null) listener.onItemClick(position);
            }
        });
        container.addView(img);
        return img;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the notifyDataSetChanged call in setAlbums destroy and recreate
        // every page, so replaced albums appear instead of stale images.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
