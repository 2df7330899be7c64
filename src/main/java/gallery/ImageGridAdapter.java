/*
 * Binds a list of pictures to a grid, one cell each, and reports a tapped cell's index to an
 * optional listener. The list is kept by reference, and a null list gives an empty grid.
 */
package gallery;

import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Album;
import com.sylevik.m.dynamiclist_auth.R;

import java.util.List;

import listener.NormalClickListener;

/**
 * The picture grid of one dynamic; a tap reports the picture's index.
 */
public class ImageGridAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Receives the index of the tapped picture within the list.
     */
    public interface ImageGridItemListener {
        void onItemClick(int picIndex);
    }

    private final List<Album> images;
    private ImageGridItemListener itemListener;

    public ImageGridAdapter(List<Album> images) {
        this.images = images;
    }

    public void setItemListener(ImageGridItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Another name for setItemListener; both replace the single listener.
     */
    public void setOnItemClickListener(ImageGridItemListener itemListener) {
        setItemListener(itemListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_image_grid;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Without a listener taps are dropped; a negative position means the holder no
                // longer stands for a row.
                if (itemListener != null && holder.getAdapterPosition() >= 0) {
                    itemListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Shows the picture's image_url, with the placeholder until it loads.
        holder.loadImageWithPlaceholder(R.id.iv_image, images.get(position).getImage_url(), R.mipmap.icon_home_default);
    }
}
