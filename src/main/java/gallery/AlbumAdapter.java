/*
 * Shows the presenter's album list as a grid and feeds taps and drags back to it. Row count, row
 * content and the move rules all read the presenter's list, so the adapter keeps no copy of its
 * own. A drag first reorders that list through moveAlbum and then tells the grid, and a tap hands
 * the row's position to the presenter's view.
 */
package gallery;

import android.text.TextUtils;
import android.view.View;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseViewHolder;

import com.app.model.protocol.bean.Album;
import com.sylevik.m.album.R;

import drag.DragCallback;
import listener.NormalClickListener;

/**
 * The own album grid: the pictures, then an add cell while there is room for more. Pictures can
 * be dragged to another place.
 */
public class AlbumAdapter extends BaseRecyclerAdapter<BaseViewHolder> implements DragCallback.Movable {
    private final AlbumPresenter presenter;

    public AlbumAdapter(AlbumPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_album_hy;
    }

    @Override
    public int getItemCount() {
        int count = presenter.getAlbums().size();
        // One extra row for the add cell while there is room for more: with a cap of 9, 4 pictures
        // give 5 rows and 9 pictures give 9.
        return count < presenter.getMaxCount() ? count + 1 : count;
    }

    @Override
    public void onViewHolderCreated(final BaseViewHolder holder) {
        super.onViewHolderCreated(holder);
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // A negative position means the holder no longer stands for a row, so the tap is
                // dropped.
                if (holder.getAdapterPosition() >= 0) {
                    presenter.getView().onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Any position past the last picture is the add cell.
        boolean add = position >= presenter.getAlbums().size();
        holder.setVisibility(R.id.iv_add, add ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_image, add ? View.GONE : View.VISIBLE);
        if (add) {
            return;
        }
        Album album = presenter.getAlbum(position);
        // Prefers the preview address and falls back to the full file when the preview is empty.
        String url = TextUtils.isEmpty(album.getPreview_url()) ? album.getFile_url() : album.getPreview_url();
        holder.loadImageWithPlaceholder(R.id.iv_image, url, R.mipmap.icon_home_default);
    }

    @Override
    public boolean canMove(int position) {
        // Only picture rows move; the add cell sits at a position equal to the list size and is
        // refused.
        return position >= 0 && position < presenter.getAlbums().size();
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The list is reordered before the grid is told, so rows bound afterwards read the new
        // order.
        presenter.moveAlbum(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
