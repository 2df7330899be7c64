/*
 * Holds the image view and root view, each looked up once from an inflated banner item layout;
 * either field is null if that layout lacks the id.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.R;

public class BannerViewHolder extends RecyclerView.ViewHolder{

    public ImageView image;
    public View root;

    public BannerViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_image);
        root = itemView.findViewById(R.id.banner_root);
    }
}
