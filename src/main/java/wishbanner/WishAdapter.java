/*
 * Supplies the banner's pages from a list of WishBanner items. Each holder looks up its views
 * once, and binding loads the wish image from its URL and sets the progress text.
 */
package wishbanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.app.model.protocol.bean.WishBanner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import k.i.w.i.m.live.R;

/** The pages of the anchor's wish banner: each wish's picture and its progress. */
public class WishAdapter extends BannerAdapter<WishBanner, WishAdapter.Holder> {
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public WishAdapter(List<WishBanner> banners) {
        super(banners);
    }

    @Override
    public Holder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's RecyclerView adds the view itself; the parent
        // is passed so the layout params resolve against it.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_banner, parent, false));
    }

    @Override
    public void onBindView(Holder holder, WishBanner data, int position, int size) {
        imageLoader.loadImageFromUrl(data.getImage_url(), holder.imageView);
        holder.progressView.setText(data.getProgress_text());
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView progressView;

        Holder(View itemView) {
            super(itemView);
            // The views are looked up once here, so onBindView only sets their content.
            imageView = itemView.findViewById(R.id.iv_wish);
            progressView = itemView.findViewById(R.id.tv_wish_progress);
        }
    }
}
