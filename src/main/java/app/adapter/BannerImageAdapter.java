/*
 * Feeds a list of Banner items to the banner view and loads each banner's image URL into the
 * holder's image view through an ImageLoader owned by the adapter. The item layout is picked by a
 * style string that is set at construction and read only when holders are created. setData swaps
 * the whole contents of the backing list and asks for a full redraw.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.R;
import com.app.model.protocol.bean.Banner;
import com.youth.banner.adapter.BannerAdapter;

import app.image.ImageLoader;

import java.util.List;

public class BannerImageAdapter extends BannerAdapter<Banner, BannerViewHolder> {

    public ImageLoader imageLoader;
    public String style;

    /**
     * Replaces the contents of the inherited list in place instead of the reference, so the base
     * adapter keeps reading the same list object; a null argument fails in addAll.
     */
    public void setData(List<Banner> banners) {
        this.mDatas.clear();
        this.mDatas.addAll(banners);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindView(BannerViewHolder holder, Banner banner, int position, int size) {
        this.imageLoader.loadImageFromUrl(banner.getImage_url(), holder.image);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view;
        // "person" picks the person layout. "normal", any other string, or a null style (the
        // one-argument constructor never sets it) all fall back to item_banner.
        if (TextUtils.equals(this.style, "normal")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        } else if (TextUtils.equals(this.style, "person")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person_banner, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        }

        return new BannerViewHolder(view);
    }

    public BannerImageAdapter(List<Banner> bannerList, String style) {
        super(bannerList);
        this.style = style;
        this.imageLoader = new ImageLoader(-1);
    }

    public BannerImageAdapter(List<Banner> bannerList) {
        super(bannerList);
        this.imageLoader = new ImageLoader(-1);
    }
}
