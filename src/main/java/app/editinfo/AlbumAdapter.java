/*
 * Shows the user's album as a horizontal row of thumbnails inside the album section of the
 * edit-info list. It reads the album list from the shared EditInfoPresenter on every count and
 * bind. Each thumbnail loads its preview image, gets a review badge by status, and hands clicks
 * back to the presenter.
 */
package app.editinfo;

import app.adapter.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;

import app.adapter.BaseRecyclerAdapter;

import app.image.ImageLoader;

import com.app.model.protocol.bean.Album;
import com.sylevik.editinfo.auth.R;

public class AlbumAdapter extends BaseRecyclerAdapter {
    private EditInfoPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Position of the album section in the outer list, not of a thumbnail; every thumbnail click
     * reports this value.
     */
    private int position;

    public AlbumAdapter(EditInfoPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
        imageLoader = new ImageLoader(R.mipmap.icon_home_default);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_edit_album_sylevik;
    }

    @Override
    public int getItemCount() {
        // A null album list counts as zero items, and bindItem returns early on the same
        // condition.
        return presenter.getAlbums() == null ? 0 : presenter.getAlbums().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int itemPosition) {
        if (presenter.getAlbums() == null) {
            return;
        }
        Album album = (Album) presenter.getAlbums().get(itemPosition);
        ImageView iv = (ImageView) holder.findView(R.id.iv_image);
        // The scheme of the file URL picks the loader, while the preview URL is what actually gets
        // loaded.
        if (album.getFile_url().startsWith("http://") || album.getFile_url().startsWith("https://")) {
            imageLoader.loadImageFromUrl(album.getPreview_url(), iv);
        } else {
            imageLoader.loadImageOriginal(album.getPreview_url(), iv);
        }
        holder.setVisibility(R.id.iv_image, View.VISIBLE);
        // Status 0 shows the in-review badge, 1 and 2 hide it, and any other value leaves the
        // badge as it was.
        if (album.getStatus() == 0) {
            holder.setVisibility(R.id.iv_image_in_review, View.VISIBLE);
        } else if (album.getStatus() == 1) {
            holder.setVisibility(R.id.iv_image_in_review, View.GONE);
        } else if (album.getStatus() == 2) {
            holder.setVisibility(R.id.iv_image_in_review, View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onItemClick(AlbumAdapter.this.position);
            }
        });
    }
}
